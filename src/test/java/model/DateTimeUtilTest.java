/*
 * Checks DateTimeUtil's parsing and formatting. parseTime puts an HH:mm:ss time on the given day,
 * or on today when that day is null. Durations and times print as two-digit fields, and dates as
 * dd.MM.yyyy. Malformed time or period text throws IllegalArgumentException.
 */
package model;

import static org.junit.jupiter.api.Assertions.*;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class DateTimeUtilTest {

	@Test
	void timesAreParsedOnTheStartDayAndDurationsPrintedWithZeros() {
		DateTime start = new DateTime(2026, 5, 3, 9, 30, 15, 500);
		// Only the start's date is kept: its 30:15.500 is dropped, so the result has zero seconds
		// and millis.
		assertEquals(new DateTime(2026, 5, 3, 10, 5, 0), DateTimeUtil.parseTime("10:05:00", start));
		assertEquals(new DateTime().withTimeAtStartOfDay().plusHours(8), DateTimeUtil.parseTime("08:00:00", null));
		assertEquals("01:05:03", DateTimeUtil.getDurationText(start, start.plusHours(1).plusMinutes(5).plusSeconds(3)));
		assertEquals("09:30:15", DateTimeUtil.getTimeText(start));
		assertEquals("", DateTimeUtil.getTimeText(null));
		assertEquals("03.05.2026", DateTimeUtil.getDateText(start));
		assertThrows(IllegalArgumentException.class, () -> DateTimeUtil.parseTime("10.05", start));
		assertThrows(IllegalArgumentException.class, () -> DateTimeUtil.parsePeriod("abc"));
	}
}
