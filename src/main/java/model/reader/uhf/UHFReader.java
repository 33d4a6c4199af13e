package model.reader.uhf;

import com.rfid.uhf.Device;

/**
 * Wrapper over com.rfid.uhf.Device. Every call sends the stored reader address and the port
 * handle. Most methods turn a nonzero status into UHFReaderException, while those returning int
 * hand back the raw status instead.
 */
public class UHFReader {
	private Device device = new Device();
	/**
	 * One-element array holding the reader address that is sent with every Device call.
	 */
	private byte[] comAddr = new byte[] { (byte) 0xFF };
	private byte baud = 5;
	/**
	 * One-element array passed to the open calls. Every later call uses element 0, so a port must
	 * be opened before any other method is used.
	 */
	private int[] portHandle = new int[1];

	/**
	 * @throws UHFReaderException
	 */
	public void openComPort(int port) throws UHFReaderException {
		// baud is 5 at start, or the last value given to setBaudRate.
		int val = device.OpenComPort(port, comAddr, baud, portHandle);
		if (val != 0)
			throw new UHFReaderException("connection error with com port", val);
	}

	/**
	 * Returns the raw Device status and never throws.
	 */
	public int closeSpecComPort() {
		return device.CloseSpecComPort(portHandle[0]);
	}

	/**
	 * @param port
	 * @param ip
	 */
	public int openNetPort(int port, String ip) {
		// The net port open takes no baud value. The status is returned raw.
		return device.OpenNetPort(port, ip, comAddr, portHandle);
	}

	public int closeNetPort() {
		return device.CloseNetPort(portHandle[0]);
	}

	/**
	 * @throws UHFReaderException
	 */
	public UHFReaderInformation getReaderInformation() throws UHFReaderException {
		// Each array is filled by the Device. versionInfo has two bytes, which toString prints as
		// the main version and the subversion.
		byte[] versionInfo = new byte[2];
		byte[] readerType = new byte[1];
		byte[] trType = new byte[1];
		byte[] dmaxfre = new byte[1];
		byte[] dminfre = new byte[1];
		byte[] powerdBm = new byte[1];
		byte[] inventoryScanTime = new byte[1];
		byte[] ant = new byte[1];
		byte[] beepEn = new byte[1];
		byte[] outputRep = new byte[1];
		byte[] checkAnt = new byte[1];

		int val = device.GetReaderInformation(comAddr, versionInfo, readerType, trType, dmaxfre, dminfre, powerdBm,
				inventoryScanTime, ant, beepEn, outputRep, checkAnt, portHandle[0]);

		if (val != 0)
			throw new UHFReaderException("error getting reader information", val);

		return new UHFReaderInformation(versionInfo, readerType[0], trType[0], dmaxfre[0], dminfre[0], powerdBm[0],
				inventoryScanTime[0], ant[0], beepEn[0], outputRep[0], checkAnt[0]);
	}

	/**
	 * Inventory tags
	 * 
	 * @param qValue
	 * @param session
	 * @param maskMem
	 * @param maskAdr
	 * @param maskLen
	 * @param maskData
	 * @param maskFlag
	 * @param adrTID
	 * @param lenTID
	 * @param tidFlag
	 * @param target
	 * @param inAnt
	 * @param scanTime
	 * @param fastFlag
	 */
	public UHFTag inventoryG2(byte qValue, byte session, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, byte maskFlag, byte adrTID, byte lenTID,
			byte tidFlag, byte target, byte inAnt, byte scanTime, byte fastFlag) {
		// A fixed 20000-byte buffer for the EPC list. totalLength and cardNum say how much of it
		// holds tag records.
		byte[] pEPCList = new byte[20000];
		byte[] antenna = new byte[1];
		int[] totalLength = new int[1];
		int[] cardNum = new int[1];

		int error = device.Inventory_G2(comAddr, qValue, session, maskMem, maskAdr, maskLen, maskData, maskFlag, adrTID, lenTID, tidFlag, target, inAnt, scanTime,
				fastFlag, pEPCList, antenna, totalLength, cardNum, portHandle[0]);

		// The Device status goes into the UHFTag and is not thrown, so callers must check it
		// there.
		return new UHFTag(pEPCList, antenna[0], totalLength[0], cardNum[0], error);
	}

	/**
	 * Inventory tags
	 * 
	 * @param qValue
	 * @param session
	 * @param maskMem
	 * @param maskAdr
	 * @param maskLen
	 * @param maskData
	 * @param maskFlag
	 * @param readMem
	 * @param readAdr
	 * @param readLen
	 * @param password
	 * @param target
	 * @param inAnt
	 * @param scanTime
	 * @param fastFlag
	 */
	public UHFTag inventoryMixG2(byte qValue, byte session, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, byte maskFlag, byte readMem, byte[] readAdr,
			byte readLen, byte[] password, byte target, byte inAnt, byte scanTime, byte fastFlag) {
		// Same buffer and status handling as inventoryG2. UHFReadThread parses pEPCList using
		// cardNum.
		byte[] pEPCList = new byte[20000];
		byte[] antenna = new byte[1];
		int[] totalLength = new int[1];
		int[] cardNum = new int[1];

		int error = device.InventoryMix_G2(comAddr, qValue, session, maskMem, maskAdr, maskLen, maskData, maskFlag, readMem, readAdr, readLen, password, target, inAnt,
				scanTime, fastFlag, pEPCList, antenna, totalLength, cardNum, portHandle[0]);

		return new UHFTag(pEPCList, antenna[0], totalLength[0], cardNum[0], error);
	}

	/**
	 * Read Block Memory
	 * 
	 * @param epc
	 * @param eNum
	 * @param mem
	 * @param wordPtr
	 * @param num
	 * @param password
	 * @param maskMem
	 * @param maskAdr
	 * @param maskLen
	 * @param maskData
	 * @throws UHFTagException
	 * @throws UHFReaderException
	 */
	public byte[] readDataG2(byte[] epc, byte eNum, byte mem, byte wordPtr, byte num, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData)
			throws UHFReaderException, UHFTagException {
		// Two bytes per unit of num, so num 4 gives an 8-byte buffer. A negative num throws
		// NegativeArraySizeException before the Device is called.
		byte[] data = new byte[num * 2];
		int[] errorcode = new int[1];

		int val = device.ReadData_G2(comAddr, epc, eNum, mem, wordPtr, num, password, maskMem, maskAdr, maskLen, maskData, data, errorcode, portHandle[0]);

		// 0xFC means the tag reported an error. The tag's own code from errorcode[0] goes into a
		// UHFTagException, and this check must stay ahead of the general nonzero check.
		if (val == 0xFC)
			throw new UHFTagException("error reading data g2", errorcode[0]);
		if (val != 0)
			throw new UHFReaderException("error reading data g2", val);

		return data;
	}

	/**
	 * Write Block Memory
	 * 
	 * @param epc
	 * @param wNum
	 * @param eNum
	 * @param mem
	 * @param wordPtr
	 * @param writeData
	 * @param password
	 * @param maskMem
	 * @param maskAdr
	 * @param maskLen
	 * @param maskData
	 * @param errorcode
	 * @throws UHFTagException
	 * @throws UHFReaderException
	 */
	public void writeDataG2(byte[] epc, byte wNum, byte eNum, byte mem, byte wordPtr, byte[] writeData, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen,
			byte[] maskData, int[] errorcode) throws UHFReaderException, UHFTagException {
		int val = device.WriteData_G2(comAddr, epc, wNum, eNum, mem, wordPtr, writeData, password, maskMem, maskAdr, maskLen, maskData, errorcode, portHandle[0]);

		// Same 0xFC ordering as readDataG2. The caller supplies errorcode, which needs at least
		// one element.
		if (val == 0xFC)
			throw new UHFTagException("error writing data g2", errorcode[0]);
		if (val != 0)
			throw new UHFReaderException("error writing data g2", val);
	}

	/**
	 * Write EPC
	 * 
	 * @param password
	 * @param epc
	 * @param eNum
	 * @param errorcode
	 */
	public int writeEPCG2(byte[] password, byte[] epc, byte eNum, int[] errorcode) {
		// This method, killTagG2, lockG2, blockEraseG2, setWorkMode and retryTimes return the raw
		// Device status and never throw.
		return device.WriteEPC_G2(comAddr, password, epc, eNum, errorcode, portHandle[0]);
	}

	/**
	 * Kill Tag
	 * 
	 * @param epc
	 * @param eNum
	 * @param killPwd
	 * @param maskMem
	 * @param maskAdr
	 * @param maskLen
	 * @param maskData
	 * @param errorcode
	 */
	public int killTagG2(byte[] epc, byte eNum, byte[] killPwd, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, int[] errorcode) {
		return device.KillTag_G2(comAddr, epc, eNum, killPwd, maskMem, maskAdr, maskLen, maskData, errorcode, portHandle[0]);
	}

	/**
	 * Set lock parameter
	 * 
	 * @param epc
	 * @param eNum
	 * @param selectID
	 * @param setProtect
	 * @param password
	 * @param maskMem
	 * @param maskAdr
	 * @param maskLen
	 * @param maskData
	 * @param errorcode
	 */
	public int lockG2(byte[] epc, byte eNum, byte selectID, byte setProtect, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData,
			int[] errorcode) {
		return device.Lock_G2(comAddr, epc, eNum, selectID, setProtect, password, maskMem, maskAdr, maskLen, maskData, errorcode, portHandle[0]);
	}

	/**
	 * Block Erase
	 * 
	 * @param epc
	 * @param eNum
	 * @param mem
	 * @param wordPtr
	 * @param num
	 * @param password
	 * @param maskMem
	 * @param maskAdr
	 * @param maskLen
	 * @param maskData
	 * @param errorcode
	 */
	public int blockEraseG2(byte[] epc, byte eNum, byte mem, byte wordPtr, byte num, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData,
			int[] errorcode) {
		return device.BlockErase_G2(comAddr, epc, eNum, mem, wordPtr, num, password, maskMem, maskAdr, maskLen, maskData, errorcode, portHandle[0]);
	}

	/**
	 * Set frequency parameter
	 * 
	 * @param dminfre
	 * @param dmaxfre
	 * @throws UHFReaderException
	 */
	public void setRegion(byte dminfre, byte dmaxfre) throws UHFReaderException {
		// Device.SetRegion takes the max before the min, the reverse of this method's parameter
		// order.
		int val = device.SetRegion(comAddr, dmaxfre, dminfre, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting region", val);
	}

	/**
	 * Set reader address
	 * 
	 * @param comAdrData
	 * @throws UHFReaderException
	 */
	public void setAddress(byte comAdrData) throws UHFReaderException {
		int val = device.SetAddress(comAddr, comAdrData, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting address", val);
	}

	/**
	 * Sets the max scan time of inventory
	 * 
	 * @param scanTime
	 * @throws UHFReaderException
	 */
	public void setInventoryScanTime(byte scanTime) throws UHFReaderException {
		int val = device.SetInventoryScanTime(comAddr, scanTime, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting inventory scantime", val);
	}

	/**
	 * Set baud rate of serial port
	 * 
	 * @param baud
	 * @throws UHFReaderException
	 */
	public void setBaudRate(byte baud) throws UHFReaderException {
		// The field changes before the call, so it keeps the new value even when the Device
		// reports failure. Later openComPort calls use it.
		this.baud = baud;
		int val = device.SetBaudRate(comAddr, baud, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting baud rate", val);
	}

	/**
	 * Set rf power
	 * 
	 * @param powerDbm
	 * @throws UHFReaderException
	 */
	public void setRFPower(byte powerDbm) throws UHFReaderException {
		int val = device.SetRfPower(comAddr, powerDbm, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting RF power", val);
	}

	/**
	 * Set reader work mode
	 * 
	 * @param readMode
	 */
	public int setWorkMode(byte readMode) {
		return device.SetWorkMode(comAddr, readMode, portHandle[0]);
	}

	/**
	 * Get system parameter
	 * 
	 * @throws UHFReaderException
	 */
	public UHFSystemParameter getSystemParameter() throws UHFReaderException {
		byte[] readMode = new byte[1];
		byte[] accuracy = new byte[1];
		byte[] repCondition = new byte[1];
		byte[] repPauseTime = new byte[1];
		byte[] readPauseTim = new byte[1];
		byte[] tagProtocol = new byte[1];
		byte[] maskMem = new byte[1];
		byte[] maskAdr = new byte[1];
		byte[] maskLen = new byte[1];
		byte[] maskData = new byte[1];
		byte[] triggerTime = new byte[1];
		byte[] adrTID = new byte[1];
		byte[] lenTID = new byte[1];

		int val = device.GetSystemParameter(comAddr, readMode, accuracy, repCondition, repPauseTime, readPauseTim, tagProtocol, maskMem, maskAdr, maskLen, maskData,
				triggerTime, adrTID, lenTID, portHandle[0]);

		if (val != 0)
			throw new UHFReaderException("error getting system parameter", val);

		// The arrays are passed on as filled, each one element long.
		return new UHFSystemParameter(readMode, accuracy, repCondition, repPauseTime, readPauseTim, tagProtocol, maskMem, maskAdr, maskLen, maskData, triggerTime, adrTID,
				lenTID);
	}

	/**
	 * Set antenna multiplexing parameter
	 * 
	 * @param setOnce
	 * @param antCfg1
	 * @param antCfg2
	 * @throws UHFReaderException
	 */
	public void setAntennaMultiplexing(byte setOnce, byte antCfg1, byte antCfg2) throws UHFReaderException {
		int val = device.SetAntennaMultiplexing(comAddr, setOnce, antCfg1, antCfg2, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting antenna multiplexing", val);
	}

	/**
	 * Write rf power
	 * 
	 * @param powerDbm
	 * @throws UHFReaderException
	 */
	public void writeRFPower(byte powerDbm) throws UHFReaderException {
		int val = device.WriteRfPower(comAddr, powerDbm, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error writing RF power", val);
	}

	/**
	 * Read rf power
	 * 
	 * @throws UHFReaderException
	 */
	public byte readRFPower() throws UHFReaderException {
		byte[] powerDbm = new byte[1];
		int val = device.ReadRfPower(comAddr, powerDbm, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error reading RF power", val);
		return powerDbm[0];
	}

	/**
	 * Set retry times
	 * 
	 * @param times
	 */
	public int retryTimes(byte[] times) {
		return device.RetryTimes(comAddr, times, portHandle[0]);
	}

	/**
	 * Set read mode
	 * 
	 * @param readMode
	 * @throws UHFReaderException
	 */
	public void setReadMode(byte readMode) throws UHFReaderException {
		int val = device.SetReadMode(comAddr, readMode, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting read mode", val);
	}

	/**
	 * Switch off/on ant check
	 * 
	 * @param checkAnt
	 * @throws UHFReaderException
	 */
	public void setCheckAnt(byte checkAnt) throws UHFReaderException {
		int val = device.SetCheckAnt(comAddr, checkAnt, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting check ant", val);
	}

	/**
	 * Get serial no
	 * @throws UHFReaderException
	 */
	public byte[] getSeriaNo() throws UHFReaderException {
		// The serial number is returned as four raw bytes.
		byte[] serialNr = new byte[4];
		int val = device.GetSeriaNo(comAddr, serialNr, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error getting serial number", val);
		return serialNr;
	}

	/**
	 * Set beep notification
	 * 
	 * @param enabled
	 * @throws UHFReaderException
	 */
	public void setBeepNotification(boolean enabled) throws UHFReaderException {
		// The flag is sent as 1 for enabled and 0 for disabled.
		int val = device.SetBeepNotification(comAddr, (byte) (enabled ? 1 : 0), portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting beep notification", val);
	}

	/**
	 * Set time
	 * 
	 * @param paramer
	 * @throws UHFReaderException
	 */
	public void setRealTimeClock(byte[] paramer) throws UHFReaderException {
		int val = device.SetReal_timeClock(comAddr, paramer, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting real time clock", val);
	}

	/**
	 * @param paramer
	 * @throws UHFReaderException
	 */
	public void getTime(byte[] paramer) throws UHFReaderException {
		// The result is written into the caller's paramer array, which must be sized by the
		// caller.
		int val = device.GetTime(comAddr, paramer, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error getting time", val);
	}

	/**
	 * Set DRM
	 * 
	 * @param enabled
	 * @throws UHFReaderException
	 */
	public void setDRM(boolean enabled) throws UHFReaderException {
		int val = device.SetDRM(comAddr, (byte) (enabled ? 1 : 0), portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error setting DRM", val);
	}

	/**
	 * Get DRM
	 * 
	 * @throws Exception
	 */
	public boolean getDRM() throws Exception {

		byte[] drm = new byte[1];
		int val = device.GetDRM(comAddr, drm, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error getting DRM", val);

		// Only the value 1 counts as enabled. Any other byte returns false.
		if (drm[0] == 1)
			return true;
		else
			return false;
	}

	/**
	 * Get reader temperature
	 * 
	 * @param plusMinus
	 * @throws UHFReaderException
	 */
	public byte getReaderTemperature(byte[] plusMinus) throws UHFReaderException {
		byte[] temperature = new byte[1];
		// plusMinus is passed to the Device as given. The temperature comes back as the return
		// value.
		int val = device.GetReaderTemperature(comAddr, plusMinus, temperature, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error getting reader temperature", val);

		return temperature[0];
	}

	/**
	 * Measure return loss parameter
	 * 
	 * @param testFreq
	 * @param ant
	 * @throws UHFReaderException
	 */
	public byte measureReturnLoss(byte[] testFreq, byte ant) throws UHFReaderException {
		byte[] returnLoss = new byte[1];
		int val = device.MeasureReturnLoss(comAddr, testFreq, ant, returnLoss, portHandle[0]);
		if (val != 0)
			throw new UHFReaderException("error measuring return loss", val);
		return returnLoss[0];
	}
}
