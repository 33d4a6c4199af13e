/*
 * Stand-in for the UHF RFID reader SDK (com.rfid.uhf.Device), which with its reader can't be had
 * here. "COM<port>" is a plain file or FIFO in the working directory: every line appended to it is
 * the EPC of one read tag in hex, e.g. `echo 0107000000000000 >> COM1` for start number 701.
 * The functions the program reaches work on that file; every other one answers 0xFE (illegal
 * command). Only the members the program calls exist.
 */
package com.rfid.uhf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads tag EPCs through one open file at a time. OpenComPort stores the port number as the
 * handle, and the later calls check that handle before doing anything. InventoryMix_G2 polls
 * readLines, which keeps any unfinished line in pending and accepts only lines made of whole hex
 * byte pairs, then packs the EPCs into the caller's arrays. CloseSpecComPort drops pending along
 * with the file, so a reopened port starts empty.
 */
public class Device {

	private static final int OK = 0x00;
	private static final int INVENTORY_DONE = 0x01;
	private static final int COMMUNICATION_ERROR = 0x30;
	private static final int NO_TAG = 0xFB;
	private static final int ILLEGAL_COMMAND = 0xFE;

	private InputStream port;
	private int portHandle;
	private final StringBuilder pending = new StringBuilder();

	public int OpenComPort(int port, byte[] comAddr, byte baud, int[] portHandle) {
		if (this.port != null)
			return 0x35; // port is already opened
		try {
			this.port = new FileInputStream("COM" + port);
		} catch (IOException e) {
			return COMMUNICATION_ERROR;
		}
		this.portHandle = port;
		portHandle[0] = port;
		return OK;
	}

	public int CloseSpecComPort(int portHandle) {
		if (port == null || portHandle != this.portHandle)
			return 0x37; // invalid handle
		try {
			port.close();
		} catch (IOException e) {
			return COMMUNICATION_ERROR;
		} finally {
			port = null;
			pending.setLength(0);
		}
		return OK;
	}

	public int SetBeepNotification(byte[] comAddr, byte beepEn, int portHandle) {
		return isOpen(portHandle) ? OK : COMMUNICATION_ERROR;
	}

	/**
	 * Waits up to scanTime * 100 ms for tag lines and writes one record per EPC into pEPCList:
	 * the antenna, the EPC length, the EPC bytes and a trailing 0.
	 */
	public int InventoryMix_G2(byte[] comAddr, byte qValue, byte session, byte maskMem, byte[] maskAdr, byte maskLen,
			byte[] maskData, byte maskFlag, byte readMem, byte[] readAdr, byte readLen, byte[] password, byte target,
			byte inAnt, byte scanTime, byte fastFlag, byte[] pEPCList, byte[] antenna, int[] totalLength,
			int[] cardNum, int portHandle) {
		if (!isOpen(portHandle))
			return COMMUNICATION_ERROR;
		List<String> epcs = new ArrayList<>();
		long deadline = System.currentTimeMillis() + scanTime * 100L;
		try {
			while (readLines(epcs) == 0 && System.currentTimeMillis() < deadline)
				Thread.sleep(20);
		} catch (IOException e) {
			return COMMUNICATION_ERROR;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		byte ant = (byte) (inAnt & 0x7F);
		int offset = 0;
		for (String epc : epcs) {
			int length = epc.length() / 2;
			pEPCList[offset++] = ant;
			pEPCList[offset++] = (byte) length;
			for (int i = 0; i < length; i++)
				pEPCList[offset++] = (byte) Integer.parseInt(epc.substring(2 * i, 2 * i + 2), 16);
			pEPCList[offset++] = 0;
		}
		antenna[0] = ant;
		totalLength[0] = offset;
		cardNum[0] = epcs.size();
		return epcs.isEmpty() ? NO_TAG : INVENTORY_DONE;
	}

	private boolean isOpen(int portHandle) {
		return port != null && portHandle == this.portHandle;
	}

	/**
	 * Adds the complete hex lines that arrived since the last call; a line still being written stays
	 * pending.
	 */
	private int readLines(List<String> epcs) throws IOException {
		int available = port.available();
		if (available > 0) {
			byte[] bytes = new byte[available];
			int count = port.read(bytes);
			pending.append(new String(bytes, 0, Math.max(count, 0), StandardCharsets.US_ASCII));
		}
		int end;
		while ((end = pending.indexOf("\n")) >= 0) {
			String line = pending.substring(0, end).trim();
			pending.delete(0, end + 1);
			if (line.matches("([0-9A-Fa-f]{2})+"))
				epcs.add(line);
		}
		return epcs.size();
	}

	public int OpenNetPort(int port, String ip, byte[] comAddr, int[] portHandle) { return ILLEGAL_COMMAND; }
	public int CloseNetPort(int portHandle) { return ILLEGAL_COMMAND; }
	public int GetReaderInformation(byte[] comAddr, byte[] versionInfo, byte[] readerType, byte[] trType, byte[] dmaxfre, byte[] dminfre, byte[] powerdBm, byte[] inventoryScanTime, byte[] ant, byte[] beepEn, byte[] outputRep, byte[] checkAnt, int portHandle) { return ILLEGAL_COMMAND; }
	public int Inventory_G2(byte[] comAddr, byte qValue, byte session, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, byte maskFlag, byte adrTID, byte lenTID, byte tidFlag, byte target, byte inAnt, byte scanTime, byte fastFlag, byte[] pEPCList, byte[] antenna, int[] totalLength, int[] cardNum, int portHandle) { return ILLEGAL_COMMAND; }
	public int ReadData_G2(byte[] comAddr, byte[] epc, byte eNum, byte mem, byte wordPtr, byte num, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, byte[] data, int[] errorcode, int portHandle) { return ILLEGAL_COMMAND; }
	public int WriteData_G2(byte[] comAddr, byte[] epc, byte wNum, byte eNum, byte mem, byte wordPtr, byte[] writeData, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, int[] errorcode, int portHandle) { return ILLEGAL_COMMAND; }
	public int WriteEPC_G2(byte[] comAddr, byte[] password, byte[] epc, byte eNum, int[] errorcode, int portHandle) { return ILLEGAL_COMMAND; }
	public int KillTag_G2(byte[] comAddr, byte[] epc, byte eNum, byte[] killPwd, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, int[] errorcode, int portHandle) { return ILLEGAL_COMMAND; }
	public int Lock_G2(byte[] comAddr, byte[] epc, byte eNum, byte selectID, byte setProtect, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, int[] errorcode, int portHandle) { return ILLEGAL_COMMAND; }
	public int BlockErase_G2(byte[] comAddr, byte[] epc, byte eNum, byte mem, byte wordPtr, byte num, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, int[] errorcode, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetRegion(byte[] comAddr, byte dmaxfre, byte dminfre, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetAddress(byte[] comAddr, byte comAdrData, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetInventoryScanTime(byte[] comAddr, byte scanTime, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetBaudRate(byte[] comAddr, byte baud, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetRfPower(byte[] comAddr, byte powerDbm, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetWorkMode(byte[] comAddr, byte readMode, int portHandle) { return ILLEGAL_COMMAND; }
	public int GetSystemParameter(byte[] comAddr, byte[] readMode, byte[] accuracy, byte[] repCondition, byte[] repPauseTime, byte[] readPauseTim, byte[] tagProtocol, byte[] maskMem, byte[] maskAdr, byte[] maskLen, byte[] maskData, byte[] triggerTime, byte[] adrTID, byte[] lenTID, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetAntennaMultiplexing(byte[] comAddr, byte setOnce, byte antCfg1, byte antCfg2, int portHandle) { return ILLEGAL_COMMAND; }
	public int WriteRfPower(byte[] comAddr, byte powerDbm, int portHandle) { return ILLEGAL_COMMAND; }
	public int ReadRfPower(byte[] comAddr, byte[] powerDbm, int portHandle) { return ILLEGAL_COMMAND; }
	public int RetryTimes(byte[] comAddr, byte[] times, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetReadMode(byte[] comAddr, byte readMode, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetCheckAnt(byte[] comAddr, byte checkAnt, int portHandle) { return ILLEGAL_COMMAND; }
	public int GetSeriaNo(byte[] comAddr, byte[] serialNr, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetReal_timeClock(byte[] comAddr, byte[] paramer, int portHandle) { return ILLEGAL_COMMAND; }
	public int GetTime(byte[] comAddr, byte[] paramer, int portHandle) { return ILLEGAL_COMMAND; }
	public int SetDRM(byte[] comAddr, byte drm, int portHandle) { return ILLEGAL_COMMAND; }
	public int GetDRM(byte[] comAddr, byte[] drm, int portHandle) { return ILLEGAL_COMMAND; }
	public int GetReaderTemperature(byte[] comAddr, byte[] plusMinus, byte[] temperature, int portHandle) { return ILLEGAL_COMMAND; }
	public int MeasureReturnLoss(byte[] comAddr, byte[] testFreq, byte ant, byte[] returnLoss, int portHandle) { return ILLEGAL_COMMAND; }
}
