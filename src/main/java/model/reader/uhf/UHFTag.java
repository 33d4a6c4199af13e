/*
 * Holds one UHF tag reading as passed to the constructor (EPC bytes, antenna, length, card count
 * and status code) and reads it back through getters. getErrorText turns the status code into a
 * readable message.
 */
package model.reader.uhf;

/**
 * 
 * Represents an UHF tag
 *
 */
public class UHFTag {

	private byte[] pEPCList;
	private byte antenna;
	private int totalLength;
	private int cardNum;
	private int error;
	
	public UHFTag(byte[] pEPCList, byte antenna, int totalLength, int cardNum, int error){
		// The array is kept by reference, so the caller and getpEPCList share the same bytes.
		this.pEPCList = pEPCList;
		this.antenna = antenna;
		this.totalLength = totalLength;
		this.cardNum = cardNum;
		this.error = error;
	}
	
	public byte[] getpEPCList() {
		return pEPCList;
	}

	public byte getAntenna() {
		return antenna;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public int getCardNum() {
		return cardNum;
	}

	public int getError() {
		return error;
	}


	public String getErrorText() {
		// Only codes 0x01, 0x02 and 0xF8 are described here; any other code is passed on to
		// UHFReaderException.getErrorText.
		switch (error) {
		case 0x01:
			return "Inventory completed, tag data will be delivered.";
		case 0x02:
			return "Inventory timeout, operation is aborted, inquired tag data will be delivered.";
		case 0xF8:
			return "Error occurred in antenna check, the target antenna might be disconnected.";

		default:
			return UHFReaderException.getErrorText(error);
		}
	}
}
