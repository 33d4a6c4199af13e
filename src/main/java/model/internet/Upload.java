/*
 * Value holding the event ID, measuring point, start number, start time and timestamp of one
 * upload, with no setters.
 */
package model.internet;

import org.joda.time.DateTime;

public class Upload {

	/**
	 * Kept as a string here, while the download classes take an int event ID.
	 */
	private String eventID;
	private int measuringPoint;
	private int startNumber;
	private DateTime startTime;
	private DateTime time;
	
	public Upload(String eventID, int measuringPoint, int startNumber, DateTime startTime, DateTime time) {
		this.eventID = eventID;
		this.measuringPoint = measuringPoint;
		this.startNumber = startNumber;
		this.startTime = startTime;
		this.time = time;
	}

	public String getEventID() {
		return eventID;
	}

	public int getMeasuringPoint() {
		return measuringPoint;
	}

	public int getStartNumber() {
		return startNumber;
	}

	public DateTime getStartTime() {
		return startTime;
	}

	public DateTime getTime() {
		return time;
	}
	
}
