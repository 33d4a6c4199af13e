/*
 * Holds a start number and the time it was recorded; both are set once by the constructor and only
 * read afterwards.
 */
package model.reader;

import org.joda.time.DateTime;

public class Measurement {

	private int startNumber;

	private DateTime time;

	public Measurement(int startNumber, DateTime time) {
		this.startNumber = startNumber;
		this.time = time;
	}

	public int getStartNumber() {
		return startNumber;
	}

	public DateTime getTime() {
		return time;
	}

}
