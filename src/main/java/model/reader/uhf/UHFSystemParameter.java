/*
 * Carries the results of UHFReader.getSystemParameter, where each field is the one-element array
 * the device call filled in. The getters return those arrays themselves, so callers read the value
 * at index 0, and a write through a returned array changes this object.
 */
package model.reader.uhf;

public class UHFSystemParameter {

	/**
	 * Every field keeps the array reference passed to the constructor. Nothing is copied or
	 * length-checked.
	 */
	private byte[] readMode;
	private byte[] accuracy;
	private byte[] repCondition;
	private byte[] repPauseTime;
	private byte[] readPauseTim;
	private byte[] tagProtocol;
	private byte[] maskMem;
	private byte[] maskAdr;
	private byte[] maskLen;
	/**
	 * getSystemParameter allocates only one byte here, so at most one byte of mask data is
	 * available.
	 */
	private byte[] maskData;
	private byte[] triggerTime;
	private byte[] adrTID;
	private byte[] lenTID;

	public UHFSystemParameter(byte[] readMode, byte[] accuracy, byte[] repCondition, byte[] repPauseTime, byte[] readPauseTim, byte[] tagProtocol, byte[] maskMem,
			byte[] maskAdr, byte[] maskLen, byte[] maskData, byte[] triggerTime, byte[] adrTID, byte[] lenTID) {
		this.readMode = readMode;
		this.accuracy = accuracy;
		this.repCondition = repCondition;
		this.repPauseTime = repPauseTime;
		this.readPauseTim = readPauseTim;
		this.tagProtocol = tagProtocol;
		this.maskMem = maskMem;
		this.maskAdr = maskAdr;
		this.maskLen = maskLen;
		this.maskData = maskData;
		this.triggerTime = triggerTime;
		this.adrTID = adrTID;
		this.lenTID = lenTID;
	}

	public byte[] getReadMode() {
		return readMode;
	}

	public byte[] getAccuracy() {
		return accuracy;
	}

	public byte[] getRepCondition() {
		return repCondition;
	}

	public byte[] getRepPauseTime() {
		return repPauseTime;
	}

	public byte[] getReadPauseTim() {
		return readPauseTim;
	}

	public byte[] getTagProtocol() {
		return tagProtocol;
	}

	public byte[] getMaskMem() {
		return maskMem;
	}

	public byte[] getMaskAdr() {
		return maskAdr;
	}

	public byte[] getMaskLen() {
		return maskLen;
	}

	public byte[] getMaskData() {
		return maskData;
	}

	public byte[] getTriggerTime() {
		return triggerTime;
	}

	public byte[] getAdrTID() {
		return adrTID;
	}

	public byte[] getLenTID() {
		return lenTID;
	}
}
