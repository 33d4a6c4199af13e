/*
 * Holds one start number's start time, net start time and recorded time as downloaded, and orders
 * entries by the time elapsed from start time to recorded time, so sorting puts the quickest
 * first.
 */
package model.internet;

import org.joda.time.DateTime;

public class DownloadedEntry implements Comparable<DownloadedEntry> {

	private int startNumber;
	private DateTime startTime;
	private DateTime netStartTime;
	private DateTime time;
	
	public DownloadedEntry(int startNumber, DateTime startTime, DateTime netStartTime, DateTime time) {
		this.startNumber = startNumber;
		this.startTime = startTime;
		this.netStartTime = netStartTime;
		this.time = time;
	}

	public int getStartNumber() {
		return startNumber;
	}

	public DateTime getStartTime() {
		return startTime;
	}

	public DateTime getNetStartTime() {
		return netStartTime;
	}

	public DateTime getTime() {
		return time;
	}
	
	@Override
	public int compareTo(DownloadedEntry other) {
		long difference1 = this.time.getMillis() - this.startTime.getMillis(); 
		long difference2 = other.time.getMillis() - other.startTime.getMillis(); 
		
		// Example: 65000 ms elapsed here against 60000 ms for the other gives 5000, a positive
		// result, so this entry sorts after the other.
		return (int)(difference1 - difference2);
	}
	
	@Override
	public String toString() {
		return startNumber + ": " + startTime + " / " + netStartTime + " --> " + time;
	}
	
}
