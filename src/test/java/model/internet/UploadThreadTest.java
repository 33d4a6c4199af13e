/*
 * Checks UploadThread against the timing service reached on the local machine. Queued net start
 * times and stops must go out at the right measuring point, and a reupload must be possible for
 * one start number. A new thread must learn from data/uploads/<name>.upload what was already sent,
 * and stops younger than the timestamp age must be held back. measuringPoints reads the third line
 * of each five-line record in that file, and waitFor polls up to 150 times, 100 ms apart.
 */
package model.internet;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import model.RunEntry;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

/** Uploads go to the timing service stand-in (stubs/timing-service/start.sh). */
class UploadThreadTest {

	DateTime start = new DateTime().minusMinutes(10);
	RunEntry first = new RunEntry(1, 5, start, start.plusSeconds(5), start.plusMinutes(3));
	RunEntry second = new RunEntry(2, 5, start, start.plusSeconds(5), start.plusMinutes(6));

	@Test
	void queuedStopsGoOutAtTheirMeasuringPoints() throws Exception {
		Files.createDirectories(Paths.get("data/uploads"));
		Files.deleteIfExists(Paths.get("data/uploads/queue.upload"));
		// The thread starts at measuring point 0 with upload file queue and timestamp age 0; at
		// point 0 only the net start time is expected to go out.
		UploadThread thread = new UploadThread("9101", "", 0, "queue", 0, UploadType.NET, false);
		thread.start();
		thread.addNetStartTime(5, start, start.plusSeconds(5));
		thread.addEntries(List.of(first));
		waitFor(() -> thread.getCountUploadedNetStartTimes() == 1);
		// The extra 1.5 s gives a stop sent at point 0 time to be counted before the assertion
		// that none was.
		Thread.sleep(1500);
		assertEquals(0, thread.getCountUploadedEntries(), "the start line takes no stops");

		thread.setMeasuringPoint(2);
		thread.addEntries(List.of(first, second));
		waitFor(() -> thread.getCountUploadedEntries() == 2);
		thread.setOnlyMeasuringPoint(true);
		thread.reuploadStartnumber(5, start, start.plusSeconds(5));
		// The counters stay at 2 and 1 after the reupload, so resent records do not raise them,
		// although the file gains three more records.
		waitFor(() -> thread.getCountUploadedEntries() == 2 && thread.getCountUploadedNetStartTimes() == 1);
		thread.setIsWorking(false);
		// one five-line record per upload: event, start number, measuring point, start, time
		assertEquals(List.of("0", "2", "2", "0", "1", "2"), measuringPoints("queue"));

		// A new thread at point 2 that is given the earlier entries takes from the upload file
		// which of them were already sent. That is the two stops and the net start of 5, not the
		// unsent entry for 6.
		UploadThread restarted = new UploadThread("9101", "", 2, "queue", 0, UploadType.NET, true);
		restarted.loadData(List.of(first, second, new RunEntry(3, 6, start, start, start.plusMinutes(1))));
		assertEquals(2, restarted.getCountUploadedEntries());
		assertEquals(1, restarted.getCountUploadedNetStartTimes());
		// uploadEntry returns true once the stop is sent. Its record, the seventh in the file,
		// carries point 3 although this thread was made with 2.
		assertTrue(restarted.uploadEntry(new RunEntry(4, 5, start, start, start.plusMinutes(8))));
		assertEquals("3", measuringPoints("queue").get(6), "counting goes on after the uploaded points");
	}

	@Test
	void stopsYoungerThanTheTimestampAgeWait() {
		// With a timestamp age of 120 s, a stop timed now is refused with false. A stop seven
		// minutes old is sent, and so is one without start and net start times.
		UploadThread thread = new UploadThread("9102", "", 1, "young", 120, UploadType.GROSS, false);
		assertFalse(thread.uploadEntry(new RunEntry(1, 5, start, start, new DateTime())));
		assertTrue(thread.uploadEntry(first));
		assertTrue(thread.uploadEntry(new RunEntry(2, 6, null, null, start)), "a stop without start time");
	}

	static List<String> measuringPoints(String file) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("data/uploads/" + file + ".upload"));
		List<String> res = new ArrayList<>();
		for (int i = 2; i < lines.size(); i += 5)
			res.add(lines.get(i));
		return res;
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}
}
