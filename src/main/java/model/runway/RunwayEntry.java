/*
 * Runway item for a single start number and its start time. Ordering follows start time, and the
 * two text methods build the toString form.
 */
package model.runway;

import model.DateTimeUtil;

import org.joda.time.DateTime;

public class RunwayEntry implements RunwayItem {
	private int startNumber;
	private DateTime startTime;

	public RunwayEntry(int startNumber, DateTime startTime) {
		this.startNumber = startNumber;
		this.startTime = startTime;
	}

	@Override
	public int getStartNumber() {
		return startNumber;
	}

	@Override
	public DateTime getStartTime() {
		return startTime;
	}

	public void setStartNumber(int startNumber) {
		this.startNumber = startNumber;
	}

	@Override
	public void setStartTime(DateTime startTime) {
		this.startTime = startTime;
	}

	@Override
	public int compareTo(RunwayItem other) {
		// Sorting is by start time only, so two entries with equal times compare as 0 whatever
		// their numbers; a null startTime on this entry throws.
		return this.startTime.compareTo(other.getStartTime());
	}

	@Override
	public boolean containsStartNumber(int startNumber) {
		// Matches only its own number.
		if (this.startNumber == startNumber) {
			return true;
		}

		return false;
	}

	@Override
	public String makeStartNumberText() {
		return "" + startNumber;
	}

	@Override
	public String makeStartTimeText() {
		return DateTimeUtil.getTimeText(startTime);
	}

	@Override
	public String toString() {
		// For example, number 42 gives "42 (" followed by the DateTimeUtil time text and ")".
		return this.makeStartNumberText() + " (" + this.makeStartTimeText()
		+ ")";
	}

}
