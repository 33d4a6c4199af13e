/*
 * Checks the EPC-to-start-number rule, and that a UHF read thread with no reader and no used
 * antenna stops once closeConnection is called.
 */
package model.reader;

import static org.junit.jupiter.api.Assertions.*;

import model.reader.uhf.UHFReadThread;

import org.junit.jupiter.api.Test;

class ReaderThreadTest {

	@Test
	void startNumberComesFromTheSwappedDigitPairsOfTheEpc() {
		// The leading digit pairs are swapped and read in decimal: 01 07 becomes 0701, which is
		// 701, and 34 12 becomes 1234. A pair with a non-decimal digit such as 0a throws.
		assertEquals(701, ReaderThread.getStartNumberFromEPC("0107000000000000"));
		assertEquals(1234, ReaderThread.getStartNumberFromEPC("3412abcd"));
		assertThrows(NumberFormatException.class, () -> ReaderThread.getStartNumberFromEPC("0a07"));
	}

	@Test
	void uhfThreadWithoutAntennaEndsWhenClosed() throws Exception {
		UHFReadThread thread = new UHFReadThread(null);
		thread.setAntennaUsed(new boolean[8]);
		thread.start();
		thread.closeConnection();
		thread.join(2000);
		assertFalse(thread.isAlive());
	}
}
