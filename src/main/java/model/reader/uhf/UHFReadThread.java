/*
 * Polls a serial-port UHF reader one antenna at a time and hands each tag EPC, as a hex string, to
 * the controller with a timestamp. Call connectToComPort first: it opens the port, turns the beep
 * on and sets isConnected. run() then cycles through the enabled entries of isAntennaUsed until
 * the thread is interrupted or closeConnection clears the flag. A failure during one antenna's
 * inventory is dropped, and the loop goes on to the next antenna.
 */
package model.reader.uhf;

import controller.ReaderController;

import model.reader.ReaderThread;

import org.joda.time.DateTime;

public class UHFReadThread extends Thread implements ReaderThread {

	private ReaderController controller;
	private UHFReader reader;
	private boolean isConnected;
	/**
	 * All eight entries start false, so run() reads nothing until setAntennaUsed enables at least
	 * one antenna.
	 */
	private boolean[] isAntennaUsed;

	public UHFReadThread(ReaderController controller) {
		this.controller = controller;
		reader = new UHFReader();
		isAntennaUsed = new boolean[8];
	}

	public void setAntennaUsed(boolean[] isAntennaUsed) {
		// An array longer than eight is ignored and the previous setting stays. A shorter array is
		// accepted and limits the cycle to its length.
		if (isAntennaUsed.length > 8)
			return;
		this.isAntennaUsed = isAntennaUsed;
	}

	/**
	 * @return the isConnected
	 */
	@Override
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * @throws UHFReaderException
	 */
	public void connectToComPort(int port) throws UHFReaderException {
		reader.openComPort(port);
		reader.setBeepNotification(true);
		isConnected = true;
	}

	/**
	 * @throws UHFReaderException
	 */
	public void setBeepNotification(boolean enabled) throws UHFReaderException {
		reader.setBeepNotification(enabled);
	}

	@Override
	public void run() {

		// The loop also ends when the connection is closed while no antenna is enabled.
		while (!isInterrupted() && isConnected) {

			for (byte i = 0; i < isAntennaUsed.length; i++) {
				if (!isAntennaUsed[i])
					continue;

				try {
					// Checked again for each antenna, so a close during a cycle returns without
					// starting another inventory.
					if (isInterrupted() || !isConnected) {
						return;
					}

					byte qValue = 4;
					byte session = 0;

					byte[] maskAdr = new byte[2];
					byte maskLen = 0;
					byte maskFlag = 0;

					byte maskMem = 2;
					byte[] maskData = new byte[256];

					byte readMem = 1;
					byte[] password = new byte[4];
					byte[] readAdr = new byte[] { 0, 2 };
					byte readLen = 4;
					byte target = 0;

					// high bit set selects the given antenna
					byte inAnt = (byte) (i | 128);
					byte scanTime = 10;
					byte fastFlag = 1;

					// Taken before the inventory call, so each tag from this antenna gets the time
					// the scan began.
					DateTime time = new DateTime();
					UHFTag tag = reader.inventoryMixG2(qValue, session, maskMem, maskAdr, maskLen, maskData, maskFlag, readMem,
							readAdr, readLen, password, target, inAnt, scanTime, fastFlag);

					// The parser reads each tag as one skipped byte, a length byte, that many EPC
					// bytes and one more skipped byte. For example, [x, 2, 0x0A, 0xFF, y] gives
					// tagID "0aff".
					byte[] pEPCList = tag.getpEPCList();
					int cardNum = tag.getCardNum();

					if (cardNum > 0) // is at least one tag read?
					{
						int tagNumber = 0;
						int offset = 0;

						while (tagNumber < cardNum) {
							offset++; // skip first byte

							// The & 0xFF keeps lengths above 127 positive instead of negative.
							int tagLength = pEPCList[offset++] & 0xFF;
							byte[] value = new byte[tagLength];
							String tagID = "";

							for (int j = 0; j < tagLength; j++) {
								value[j] = pEPCList[offset++];

								int valInt = value[j] & 0xFF;
								String valString = Integer.toHexString(valInt);
								// Single-digit values are padded, so 0x0A becomes "0a" and not
								// "a", which keeps every byte two characters wide.
								if (valString.length() == 1)
									valString = "0" + valString;
								tagID += valString;
							}

							offset++; // skip trailing byte
							tagNumber++;
							
							controller.addReaderEntry(ReaderThread.getStartNumberFromEPC(tagID), time);
						}
					}
				} catch (Exception e) {
					// Any exception, such as reading past the buffer, drops the rest of this
					// antenna's tags for this cycle. Tags already passed to the controller stay.
					continue;
				}
			}
		}
	}

	@Override
	public void closeConnection() {
		// The interrupt makes run() return at its next check even while it is partway through a
		// cycle.
		reader.closeSpecComPort();
		isConnected = false;
		this.interrupt();
	}
}
