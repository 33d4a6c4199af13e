/*
 * Holds one result row: its position, start number, start time, net start time and recorded
 * timestamp. Every field can be changed through its setter. Entries compare by timestamp alone, so
 * sorting a list puts earlier timestamps first.
 */
package model;

import org.joda.time.DateTime;

public class RunEntry implements Comparable<RunEntry> {
	private int position;
	private int startNumber;
	private DateTime startTime;
	private DateTime netStartTime;
	private DateTime time;
	
	public RunEntry(int position, int startNumber, DateTime startTime, DateTime netStartTime, DateTime time) {
		this.position = position;
		this.startNumber = startNumber;
		this.startTime = startTime;
		this.netStartTime = netStartTime;
		this.time = time;
	}
	
	public int getPosition() {
		return this.position;
	}
	
	public int getStartNumber() {
		return this.startNumber;
	}
	
	public DateTime getStartTime() {
		return this.startTime;
	}
	
	public DateTime getNetStartTime() {
		return this.netStartTime;
	}
	
	public DateTime getTime() {
		return this.time;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setStartNumber(int startNumber) {
		this.startNumber = startNumber;
	}
	
	public void setStartTime(DateTime startTime) {
		this.startTime = startTime;
	}
	public void setNetStartTime(DateTime netStartTime) {
		this.netStartTime = netStartTime;
	}
	public void setTime(DateTime time) {
		this.time = time;
	}
	
	@Override
	public int compareTo(RunEntry other) {
		// Position and start number play no part in the ordering. This entry's time must be
		// non-null, or the comparison throws.
		return this.time.compareTo(other.getTime());
	}
	
	@Override
	public String toString() {
		// The times are printed as raw DateTime values, not through DateTimeUtil formatting.
		return "(" + this. position + ") " + this.startNumber + ": started at " + this.startTime + " / " + this.netStartTime + " timestamp at " + this.time;
	}
}
