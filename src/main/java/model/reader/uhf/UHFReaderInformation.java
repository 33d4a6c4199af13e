/*
 * Holds the values that UHFReader.getReaderInformation reads from the device: one byte per setting
 * plus a version array. The constructor stores the values, the getters return them, and toString
 * renders a multi-line summary of some of them.
 */
package model.reader.uhf;

public class UHFReaderInformation {

	/**
	 * Stored as passed, not copied. toString reads indexes 0 and 1, so it needs at least two
	 * entries.
	 */
	private byte[] versionInfo;
	private byte readerType;
	private byte trType;
	private byte dmaxfre;
	private byte dminfre;
	private byte powerdBm;
	private byte inventoryScanTime;
	private byte ant;
	private byte beepEn;
	private byte outputRep;
	private byte checkAnt;

	public UHFReaderInformation(byte[] versionInfo, byte readerType, byte trType, byte dmaxfre, byte dminfre, byte powerdBm, byte inventoryScanTime, byte ant,
			byte beepEn, byte outputRep, byte checkAnt) {
		this.versionInfo = versionInfo;
		this.readerType = readerType;
		this.trType = trType;
		this.dmaxfre = dmaxfre;
		this.dminfre = dminfre;
		this.powerdBm = powerdBm;
		this.inventoryScanTime = inventoryScanTime;
		this.ant = ant;
		this.beepEn = beepEn;
		this.outputRep = outputRep;
		this.checkAnt = checkAnt;
	}

	/**
	 * Returns the stored array itself, so writes through it change this object.
	 */
	public byte[] getVersionInfo() {
		return versionInfo;
	}

	public byte getReaderType() {
		return readerType;
	}

	public byte getTrType() {
		return trType;
	}

	public byte getDmaxfre() {
		return dmaxfre;
	}

	public byte getDminfre() {
		return dminfre;
	}

	public byte getPowerdBm() {
		return powerdBm;
	}

	public byte getInventoryScanTime() {
		return inventoryScanTime;
	}

	public byte getAnt() {
		return ant;
	}

	public byte getBeepEn() {
		return beepEn;
	}

	public byte getOutputRep() {
		return outputRep;
	}

	public byte getCheckAnt() {
		return checkAnt;
	}

	@Override
	public String toString() {
		// Leaves out trType, dmaxfre, dminfre, powerdBm and outputRep. The bytes print as signed
		// decimals, so 0xC8 shows as -56.
		return new StringBuilder().append("Main-Version: ").append(versionInfo[0]).append("\nSubversion: ").append(versionInfo[1]).append("\nType: ")
				.append(readerType).append("\nScanTime: ").append(inventoryScanTime).append("\nAntennaConfig: ").append(ant).append("\nBeep: ").append(beepEn)
				.append("\nCheckAnt: ").append(checkAnt).toString();
	}

}
