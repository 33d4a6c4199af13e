package model.reader;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ReaderThreadTest {

	@Test
	void startNumberComesFromTheSwappedDigitPairsOfTheEpc() {
		assertEquals(701, ReaderThread.getStartNumberFromEPC("0107000000000000"));
		assertEquals(1234, ReaderThread.getStartNumberFromEPC("3412abcd"));
		assertThrows(NumberFormatException.class, () -> ReaderThread.getStartNumberFromEPC("0a07"));
	}
}
