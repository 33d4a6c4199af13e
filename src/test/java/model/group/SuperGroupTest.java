/*
 * Checks how a SuperGroup splits its start-number range into groups and times their starts; texts
 * lists each group's range and start time.
 */
package model.group;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class SuperGroupTest {

	DateTime start = new DateTime(2026, 5, 3, 10, 0, 0);

	@Test
	void rangeIsSplitIntoGroupsStartingOneIntervalApart() {
		SuperGroup s = new SuperGroup(1, 25, start, 10, 30, "A");
		assertEquals(List.of("1 - 10 (10:00:00)", "11 - 20 (10:00:30)", "21 - 25 (10:01:00)"), texts(s));
		// Number 23 falls in the third group, two 30 s intervals after the start; 26 lies outside
		// the range and gives null.
		assertEquals(start.plusSeconds(60), s.getGroupStartTime(23));
		assertNull(s.getGroupStartTime(26));
		assertTrue(s.containsStartNumber(25));
		assertFalse(s.containsStartNumber(26));
		assertTrue(s.getGroups().get(2).containsStartNumber(21));

		s.setStartTime(start.plusMinutes(5));
		assertEquals(start.plusMinutes(5).plusSeconds(30), s.getGroupStartTime(15));
		// Lowering the upper bound to 11 rebuilds the groups, leaving a one-number group that is
		// shown without a range.
		s.setNumberTo(11);
		assertEquals(List.of("1 - 10 (10:05:00)", "11 (10:05:30)"), texts(s));
	}

	@Test
	void withoutNumberIntervalTheWholeRangeIsOneGroup() {
		SuperGroup s = new SuperGroup(5, 9, start, 0, 30, "B");
		assertEquals(List.of("5 - 9 (10:00:00)"), texts(s));
		// With number interval 0, any number, even 100 outside 5–9, gets the super group's start.
		assertEquals(start, s.getGroupStartTime(100));
		assertEquals("B: 5 - 9 (10:00:00)", s.toString());
	}

	static List<String> texts(SuperGroup s) {
		List<String> res = new ArrayList<>();
		for (Group g : s.getGroups())
			res.add(g.toString());
		return res;
	}
}
