/*
 * Pairs a start number with its start time and an optional net start time, and orders entries by
 * those times. Only startTime can be changed after construction.
 */
package model;

import org.joda.time.DateTime;

public class StartNumberEntry implements Comparable<StartNumberEntry> {
	private int startNumber;
	private DateTime startTime;
	private DateTime netStartTime;
	
	public StartNumberEntry(int startNumber, DateTime startTime, DateTime netStartTime) {
		this.startNumber = startNumber;
		this.startTime = startTime;
		this.netStartTime = netStartTime;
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
	
	public void setStartTime(DateTime startTime) {
		this.startTime = startTime;
	}
	
	@Override
	public int compareTo(StartNumberEntry other) {
		// This entry alone picks the field: when it has a net start time, both entries are
		// compared by net start time; otherwise both are compared by start time.
		if(netStartTime != null) {
			return this.netStartTime.compareTo(other.getNetStartTime());
		}
		else {
			return this.startTime.compareTo(other.getStartTime());
		}
	}
	
	@Override
	public String toString() {
		// The start time is shown as HH:mm:ss, or as empty text when it is null; the net start
		// time is not shown.
		return String.valueOf(this.startNumber) + " (" + DateTimeUtil.getTimeText(startTime) + ")";
	}
}
