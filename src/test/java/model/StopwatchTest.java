/*
 * Exercises Stopwatch during a started run: debouncing of reader entries per start number, net
 * start times taken from a first reading, start times from super groups, position numbering after
 * removals, and saving a run and opening it again. JUnit makes a new test instance per test, so
 * each test gets its own Stopwatch. Before init(true) and startRun(), the setup creates
 * data/backups/tags and removes any data/options.ini left behind. The helpers list positions and
 * start numbers in entry order.
 */
package model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StopwatchTest {

	Stopwatch stopwatch = new Stopwatch();
	DateTime start;

	@BeforeEach
	void startRun() throws Exception {
		Files.createDirectories(Paths.get("data/backups/tags"));
		Files.deleteIfExists(Paths.get("data/options.ini"));
		stopwatch.init(true);
		stopwatch.startRun();
		start = stopwatch.getStartTime();
	}

	@Test
	void readerEntriesAreDebouncedPerStartNumber() {
		// With 60 s debounce, the second reading of 5 at +69 s is 59 s after its +10 s entry and
		// is dropped. At +70 s exactly 60 s have passed, so it counts. Number 6 is debounced on
		// its own, so three entries remain.
		stopwatch.setDebounceTimeSec(60);
		assertNull(stopwatch.addReaderEntry(7, start.minusSeconds(1)), "before the start");
		assertNotNull(stopwatch.addReaderEntry(5, start.plusSeconds(10)));
		assertNull(stopwatch.addReaderEntry(5, start.plusSeconds(69)), "within 60 s of the last time");
		assertNotNull(stopwatch.addReaderEntry(6, start.plusSeconds(11)), "another start number");
		assertNotNull(stopwatch.addReaderEntry(5, start.plusSeconds(70)));
		assertEquals(3, stopwatch.getEntries().size());
	}

	@Test
	void firstReadingIsTheNetStartTime() {
		stopwatch.setDebounceTimeSec(5);
		stopwatch.setFirstTimeNetStartTime(true);
		DateTime net = start.plusSeconds(3);
		// With first-time-net-start on, the first reading of 8 becomes its net start instead of a
		// stop, so no entry is returned.
		assertNull(stopwatch.addReaderEntry(8, net));
		assertEquals(net, stopwatch.getNetStartTime(8));
		// The debounce counts from the net start: +4 s lies inside 5 s. The stop at +10 s gives a
		// 10 s net duration, while the entry's start time stays the run start.
		assertNull(stopwatch.addReaderEntry(8, net.plusSeconds(4)), "within the debounce time after the net start");
		RunEntry entry = stopwatch.addReaderEntry(8, net.plusSeconds(10));
		assertEquals("00:00:10", DateTimeUtil.getDurationText(entry.getNetStartTime(), entry.getTime()));
		assertEquals(start, entry.getStartTime());
	}

	@Test
	void groupStartTimesApplyToTheirStartNumbers() throws Exception {
		DateTime group = start.plusMinutes(5);
		// Numbers 1 to 25 are split into groups of 10 that start 30 s apart from group. Number 23
		// is in the third group and starts at group + 60 s; 30 lies outside and keeps the run
		// start.
		stopwatch.addNewSuperGroup(1, 25, 10, group, 30, "G", false);
		assertEquals(group.plusSeconds(60), stopwatch.getStartTime(23));
		assertEquals(start, stopwatch.getStartTime(30));
		// A second super group whose range 20–40 overlaps 1–25 must be refused with an exception.
		assertThrows(Exception.class, () -> stopwatch.addNewSuperGroup(20, 40, 0, group, 0, "H", false));

		RunEntry entry = stopwatch.makeEntry(12);
		assertEquals(group.plusSeconds(30), entry.getStartTime());
		// Moving the super group's start by a minute also moves entries already made. Number 12 is
		// in the second group, so its start becomes group + 60 s + 30 s.
		stopwatch.setSuperGroupStartTime(stopwatch.getSuperGroup(12), group.plusMinutes(1));
		assertEquals(group.plusSeconds(90), stopwatch.getEntries().get(0).getStartTime());
		stopwatch.makeEntry(30);
		// Only 30, which lies outside the super group, is reported as a non-group start number.
		assertEquals(java.util.Set.of(30), stopwatch.getNonGroupStartNumbers());
	}

	@Test
	void positionsCountOnAfterRemovalUntilCorrected() {
		// Positions follow the order of adding, not the times. After the first stop is removed,
		// the next stop still gets 4, and only correctPositions renumbers the three left as 1 to
		// 3.
		stopwatch.addEntry(1, start.plusSeconds(3));
		stopwatch.addEntry(2, start.plusSeconds(1));
		stopwatch.addEntry(3, start.plusSeconds(2));
		stopwatch.removeEntry(0);
		assertEquals(4, stopwatch.addEntry(4, start.plusSeconds(4)).getPosition());
		assertEquals(List.of(2, 3, 4), positions());
		stopwatch.correctPositions();
		assertEquals(List.of(1, 2, 3), positions());
		assertEquals(List.of(2, 3, 4), startNumbers());
		assertEquals(4, stopwatch.getCountStops(), "removed stops still count");
	}

	@Test
	void savedRunOpensAgain() throws Exception {
		// openFile reads this path right after stopRun, so the run must be on disk by the time
		// stopRun returns.
		File file = new File("runs/roundtrip.spgstop");
		file.getParentFile().mkdirs();
		stopwatch.setFilePath(file.getPath());
		// Numbers 10–19 form groups of five starting 20 s apart, a minute after the run. The last
		// argument marks the group started, which the reopened run must keep.
		stopwatch.addNewSuperGroup(10, 19, 5, start.plusMinutes(1), 20, "Gruppe A", true);
		stopwatch.addNewNetStartTime(3, start.plusSeconds(2));
		stopwatch.makeEntry(5);
		stopwatch.makeEntry(3);
		stopwatch.makeEntry(12);
		// Removing entry 0 drops start number 5, leaving 3 and 12 with positions 2 and 3.
		stopwatch.removeEntry(0);
		stopwatch.stopRun();

		Stopwatch opened = new Stopwatch();
		opened.init(false);
		opened.openFile(file.getAbsolutePath());
		assertTrue(opened.hasFinished());
		assertEquals(start, opened.getStartTime());
		assertEquals(start.plusSeconds(2), opened.getNetStartTime(3));
		assertEquals(List.of(3, 12), startNumbers(opened));
		assertEquals(stopwatch.getEntries().get(1).getTime(), opened.getEntries().get(1).getTime());
		// Number 16 is in the second group (15–19), so it starts at run start + 1 min + 20 s.
		assertEquals(start.plusMinutes(1).plusSeconds(20), opened.getStartTime(16));
		assertEquals("Gruppe A", opened.getSuperGroups().get(0).getName());
		assertTrue(opened.getSuperGroups().get(0).hasStarted());
		// The reopened count covers only the two saved entries, while the original had counted
		// three stops. The next position still follows the highest saved one, 3.
		assertEquals(2, opened.getCountStops());
		assertEquals(4, opened.makeEntry(1).getPosition(), "after the highest position, 3");
	}

	List<Integer> positions() {
		List<Integer> res = new ArrayList<>();
		for (RunEntry e : stopwatch.getEntries())
			res.add(e.getPosition());
		return res;
	}

	List<Integer> startNumbers() {
		return startNumbers(stopwatch);
	}

	static List<Integer> startNumbers(Stopwatch s) {
		List<Integer> res = new ArrayList<>();
		for (RunEntry e : s.getEntries())
			res.add(e.getStartNumber());
		return res;
	}
}
