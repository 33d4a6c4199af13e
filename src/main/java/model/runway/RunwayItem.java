package model.runway;

import org.joda.time.DateTime;

/**
 *
 * Represents a start time entry and can be used as item for GUI components.
 */
public interface RunwayItem extends Comparable<RunwayItem> {

	public DateTime getStartTime();

	public int getStartNumber();

	/**
	 *
	 * @param startNumber
	 * @return whether the item contains a start number (this).
	 */
	boolean containsStartNumber(int startNumber);

	/**
	 * Sets the start time.
	 * @param dateTime
	 */
	public void setStartTime(DateTime dateTime);

	/**
	 *
	 * @return the start number as text
	 */
	String makeStartNumberText();

	/**
	 *
	 * @return the runway item start time as text
	 */
	String makeStartTimeText();

	/**
	 * Redeclared for documentation. Object already implements toString, so implementers are not
	 * forced to override it.
	 */
	@Override
	String toString();
}
