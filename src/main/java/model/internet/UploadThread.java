/*
 * Background thread that sends net start times and finish times to the timing server and keeps a
 * record of what succeeded. Callers queue work through addEntry and addNetStartTime; run drains
 * the start-time queue before each finish-time attempt, and nothing is sent until it is at least
 * timestampAgeSec old. Each success joins an uploaded set and is appended to
 * data/uploads/<fileName>.upload, which loadData reads back and clearData empties.
 * setIsWorking(false) ends the loop, and with it the thread.
 */
package model.internet;

import controller.StopwatchController;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.HttpsURLConnection;

import model.RunEntry;
import model.StartNumberEntry;

import org.joda.time.DateTime;

public class UploadThread extends Thread {

	private String eventID;
	private String uploadLink;
	private int measuringPoint;

	/**
	 * Entries the server accepted; addEntry skips them, and reuploadStartnumber takes them out to
	 * send again.
	 */
	private Set<RunEntry> uploadedEntries;
	/**
	 * Start numbers whose net start time was sent, always as measuring point 0.
	 */
	private Set<Integer> uploadedNetStartTimes;
	private Queue<RunEntry> queue;
	private Queue<StartNumberEntry> netStartTimesQueue;
	/**
	 * In per-start-number mode, the last measuring point used for each start number; uploadEntry
	 * counts on from it.
	 */
	private Map<Integer, Integer> measuringPoints;
	private String fileName;

	private boolean isWorking;

	/**
	 * Minimum age in seconds a timestamp must reach before it is sent.
	 */
	private int timestampAgeSec;

	private UploadType type;
	private boolean isOnlyMeasuringPoint;

 	public UploadThread(String eventID, String uploadLink, int measuringPoint, String fileName, int timestampAgeSec,
 			UploadType type, boolean isOnlyMeasuringPoint) {
 		this.eventID = eventID;
 		// Null becomes empty so the URL ends in a slash and not the word null.
 		this.uploadLink = uploadLink == null ? "" : uploadLink;
 		this.measuringPoint = measuringPoint;
 		this.fileName = fileName;
 		this.timestampAgeSec = timestampAgeSec;
 		this.type = type;
 		this.isOnlyMeasuringPoint = isOnlyMeasuringPoint;

 		this.uploadedEntries = new HashSet<RunEntry>();
 		this.uploadedNetStartTimes = new HashSet<Integer>();
 		this.queue = new LinkedBlockingQueue<RunEntry>();
 		this.netStartTimesQueue = new LinkedBlockingQueue<StartNumberEntry>();
 		this.measuringPoints = new HashMap<Integer, Integer>();
	}

	public boolean isWorking() {
		return isWorking;
	}

	public int getCountUploadedEntries() {
		return uploadedEntries.size();
	}

	public int getCountUploadedNetStartTimes() {
		return uploadedNetStartTimes.size();
	}

	public Set<RunEntry> getUploadedEntries() {
		return uploadedEntries;
	}

	public Set<Integer> getUploadedNetStartTimes() {
		return uploadedNetStartTimes;
	}

	public synchronized void setIsWorking(boolean value) {
		this.isWorking = value;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public void setMeasuringPoint(int measuringPoint) {
		this.measuringPoint = measuringPoint;
	}

	public void setTimestampAgeSec(int seconds) {
		this.timestampAgeSec = seconds;
	}

	public void setType(UploadType type) {
		this.type = type;
	}

	public void setOnlyMeasuringPoint(boolean isOnlyMeasuringPoint) {
		this.isOnlyMeasuringPoint = isOnlyMeasuringPoint;
		// Clearing restarts the counting, so each start number's next upload goes out as point 1.
		measuringPoints.clear();
	}

	@Override
	public void start() {
		// Set before the thread runs, which leaves its loop at once while not working.
		this.isWorking = true;
		// Once started, run keeps looping until isWorking turns false.
		super.start();
	}

	@Override
	public void run() {
		while (true) {
			try {
				while (isWorking()) {

					// Start-Time
					while (!netStartTimesQueue.isEmpty()) {
						// Peeked and polled only on success, so a start time that is too young or
						// rejected stays at the head and is tried again; one that throws is
						// dropped.
						StartNumberEntry entry = netStartTimesQueue.peek();
						try {
							if (uploadNetStartTime(entry.getStartNumber(), entry.getStartTime(), entry.getNetStartTime())) {
								netStartTimesQueue.poll();
							}
						} catch (Exception e) {
							e.printStackTrace();
							netStartTimesQueue.poll();
						}
					}

					// Finish-Time
					if (!queue.isEmpty()) {
						// Only the head is tried, so later finish times wait behind it; a failure
						// waits 200 ms before the next pass.
						if (uploadEntry(queue.peek())) {
							queue.poll();
						} else {
							Thread.sleep(200);
						}
					} else {
						System.out.println("upload-queue is empty");
						Thread.sleep(1000);
					}

					// Polls once a second until either queue has work or the thread is stopped.
					while (queue.isEmpty() && netStartTimesQueue.isEmpty() && isWorking()) {
						System.out.println("upload-queue is empty");
						Thread.sleep(1000);
					}
				}
				System.out.println("upload-thread not working");
				// Leaving the working loop ends run; an interrupt is only printed and the outer
				// loop goes on.
				break;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void addEntries(List<RunEntry> entries) {
		for (RunEntry entry : entries) {
			addEntry(entry);
		}
	}

	public synchronized void addEntry(RunEntry entry) {
		// An entry already queued or uploaded is ignored; with point 0 and no per-start-number
		// counting nothing is queued, as point 0 carries net start times.
		if (!uploadedEntries.contains(entry) && !queue.contains(entry)) {
			if (measuringPoint != 0 || isOnlyMeasuringPoint) {
				queue.add(entry);
				System.out.println("added entry to upload-queue: " + entry);
			}
		}
	}

	public synchronized void reuploadStartnumber(int startNumber, DateTime startTime, DateTime netStartTime) {
		// The start time is sent again in net mode at point 0, always in gross mode, and always
		// when points are counted per start number.
		if ((measuringPoint == 0 && type == UploadType.NET) || type == UploadType.GROSS || isOnlyMeasuringPoint) {
			uploadedNetStartTimes.remove(startNumber);

			addNetStartTime(startNumber, startTime, netStartTime);
		}

		List<RunEntry> entries = new ArrayList<RunEntry>();
		for (RunEntry entry : uploadedEntries) {
			if (entry.getStartNumber() == startNumber) {
				entries.add(entry);
			}
		}

		if (isOnlyMeasuringPoint) {
			// Zero makes the re-sent entries count again from point 1.
			measuringPoints.put(startNumber, 0);
		}

		Collections.sort(entries);

		// Must come before addEntries, which skips anything still marked uploaded; the sort fixes
		// the order they are queued in.
		uploadedEntries.removeAll(entries);
		addEntries(entries);
	}

	public synchronized void removeEntry(RunEntry entry, DateTime startTime, DateTime netStartTime, boolean isFirstTimeNetStartTime) {
		queue.remove(entry);
		uploadedEntries.remove(entry);

		// The other entries of this start number are then queued again, counted afresh.
		reuploadStartnumber(entry.getStartNumber(), startTime, netStartTime);
	}

	public synchronized void addNetStartTime(int startNumber, DateTime startTime, DateTime netStartTime) {
		// Null times are logged and skipped. Only one start time per start number waits in the
		// queue; a later call with other times is ignored while one is pending.
		if (startTime != null && netStartTime != null) {
			if (!uploadedNetStartTimes.contains(startNumber)) {

				for (StartNumberEntry entry : netStartTimesQueue) {
					if (entry.getStartNumber() == startNumber) {
						return;
					}
				}

				netStartTimesQueue.add(new StartNumberEntry(startNumber, startTime, netStartTime));
			}
		} else {
			System.err.println("(net) start time == null for " + startNumber);
		}
	}

	public boolean uploadNetStartTime(int startNumber, DateTime startTime, DateTime netStartTime) throws Exception {
		if (uploadedNetStartTimes.contains(startNumber)) {
			// A start number is sent once until reuploadStartnumber or doFullUpload clears it; the
			// throw makes run drop the queued start time.
			throw new Exception("net start time already uploaded");
		}

		// Example: with timestampAgeSec 30, a net start at 10:00:00 is sent only from 10:00:30 on;
		// before that this returns false.
		if (netStartTime.plus(timestampAgeSec * 1000).compareTo(new DateTime()) > 0) {
			return false;
		}

		boolean res = upload(eventID, uploadLink, startNumber, 0, startTime, netStartTime);
		if (res) {
			synchronized (this) {
				uploadedNetStartTimes.add(startNumber);
			}
			System.out.println("Uploaded net start time: " + startNumber + ", " + netStartTime);
		} else {
			System.err.println("Upload net start time failed: " + startNumber + ", " + netStartTime);
		}
		return res;
	}

	public boolean uploadEntry(RunEntry entry) {
		// The same age rule as for start times: a finish time younger than timestampAgeSec returns
		// false and is retried.
		if (entry.getTime().plus(timestampAgeSec * 1000).compareTo(new DateTime()) > 0) {
			System.out.println("timestamp is too young: " + entry);
			return false;
		}

		DateTime startTime = entry.getStartTime();

		if (startTime == null) {
			System.out.println("startTime == null !!!");
		}

		// Local copy, so per-start-number counting leaves the field alone.
		int measuringPoint = this.measuringPoint;

		int startNumber = entry.getStartNumber();
		// Points count up per start number with each upload. For example, the third entry for
		// start number 7 is sent as point 3.
		if (isOnlyMeasuringPoint) {
			if (measuringPoints.containsKey(startNumber)) {
				measuringPoint = measuringPoints.get(startNumber) + 1;
			} else {
				measuringPoint = 1;
			}
			System.out.println("updated measuring point for start number " + startNumber + " to " + measuringPoint);
		}

		boolean res = upload(eventID, uploadLink, startNumber, measuringPoint, startTime, entry.getTime());
		if (res) {
			synchronized (this) {
				// A point is used up only by a successful upload, so a retry is sent at the same one.
				if (isOnlyMeasuringPoint)
					measuringPoints.put(startNumber, measuringPoint);
				uploadedEntries.add(entry);
			}
			System.out.println("Uploaded entry: " + entry);
		} else {
			System.err.println("Upload failed: " + startNumber + ", " + entry.getTime());
		}
		return res;
	}

	/**
	 * Returns false if building or opening the connection throws or the server answers with an
	 * error status. A failed write to the upload file does not change the result.
	 */
	private boolean upload(String eventID, String uploadLink, int startNumber, int measuringPoint, DateTime startTime, DateTime timestamp) {
		// A missing start time is sent and stored as 0, which loadData matches to any start time.
		long startTimeMillis = startTime != null ? startTime.getMillis() : 0;
		long timestampMillis = timestamp.getMillis();

		try {
			// With StopwatchController.isTesting set, a t is appended to the first path segment.
			String cake = "cakespg" + (StopwatchController.isTesting ? "t" : "");
			String path = "https://www.timing-service.example/" + cake + "/regis/timestamp/" + eventID + "/" + startNumber + "/" + measuringPoint + "/"
					+ startTimeMillis + "/" + timestampMillis + "/" + uploadLink;

			URL url = new URL(path);
			System.out.println("Connecting to: " + path);

			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();

			System.out.println(con.getResponseMessage());
			// Codes below 400 count as success.
			if (con.getResponseCode() >= 400)
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		try {
			// The record is written only after the server accepted the upload.
			write(eventID, startNumber, measuringPoint, startTimeMillis, timestampMillis);
		} catch (Exception e) {
			System.err.println("No existing upload file");
		}

		System.out.println("Uploaded:");
		System.out.println("EventID: " + eventID);
		System.out.println("StartNumber: " + startNumber);
		System.out.println("MeasuringPoint: " + measuringPoint);
		System.out.println("StartTime: " + startTime);
		System.out.println("Timestamp: " + timestamp);
		System.out.println("Upload-Link: " + uploadLink);

		return true;
	}

	private void write(String eventID, int startNumber, int measuringPoint, long startTimeMillis, long timestampMillis) throws Exception {
		// Each call appends one five-line record in the order loadData reads it back.
		String path = "data/uploads/" + fileName + ".upload";

		new File(path).createNewFile();
		PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(path, true)));

		writer.println(eventID);
		writer.println(startNumber);
		writer.println(measuringPoint);
		writer.println(startTimeMillis);
		writer.println(timestampMillis);

		writer.close();
	}

	/**
	 * Each record's first line, the event ID, is consumed by the loop test and ignored. Point 0
	 * restores a net start time. Other records mark the matching entry as uploaded, and a stored
	 * start time of 0 matches any start time. measuringPoints keeps the highest point per start
	 * number, so counting goes on after it.
	 */
	public void loadData(List<RunEntry> entries) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader("data/uploads/" + fileName + ".upload"));
		// New sets replace the old ones, so sets handed out earlier by the getters stop changing.
		uploadedEntries = new HashSet<RunEntry>();
		uploadedNetStartTimes = new HashSet<Integer>();
		
		// each record has five lines: event ID, start number, measuring point, start time, timestamp
		String line = null;
		while ((line = reader.readLine()) != null) {
			int startNumber = Integer.valueOf(reader.readLine());
			int measuringPoint = Integer.valueOf(reader.readLine());
			DateTime startTime = new DateTime(Long.valueOf(reader.readLine()));
			DateTime time = new DateTime(Long.valueOf(reader.readLine()));

			if (measuringPoint == 0) {
				uploadedNetStartTimes.add(startNumber);
			} else {
				if (!measuringPoints.containsKey(startNumber) || measuringPoints.get(startNumber) < measuringPoint) {
					measuringPoints.put(startNumber, measuringPoint);
				}

				// Only the first matching entry is marked uploaded.
				for (RunEntry entry : entries) {
					if (entry.getStartNumber() == startNumber
							&& (startTime.equals(entry.getStartTime()) || startTime.isEqual(0))
							&& entry.getTime().equals(time)) {
						uploadedEntries.add(entry);
						break;
					}
				}
			}
		}

		reader.close();
	}

	public void doFullUpload() {
		try {
			// If emptying the file throws, the sets and counters are left as they are. Otherwise
			// every entry queued afterwards is sent again, with points from 1.
			clearData();
			uploadedEntries.clear();
			uploadedNetStartTimes.clear();
			measuringPoints.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearData() throws Exception {
		// Opening the file this way truncates it, or creates it if absent.
		PrintWriter writer = new PrintWriter(new File("data/uploads/" + fileName + ".upload"));
		writer.write("");
		writer.close();
	}

}
