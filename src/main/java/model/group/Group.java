package model.group;

import model.DateTimeUtil;
import model.runway.RunwayItem;

import org.joda.time.DateTime;

/**
 * Represents a group of runners.<br>
 * You cannot create a group using the constructor. Use {@link SuperGroup} instead, which divides the start area
 * of runners into one or more groups.<br>
 * <br>
 * Contains begin and end of the number range, its start time, and whether the runners have already been started.
 */
public class Group implements RunwayItem {

    private int numberFrom;
    private int numberTo;
    private DateTime startTime;
    private boolean hasStarted;

    /**
     * Creates a new group, from <code>numberFrom</code> to <code>numberTo</code>, with the specified start time.
     * @param numberFrom begin of the number range
     * @param numberTo end of the number range
     * @param startTime start time of the group
     */
    Group(int numberFrom, int numberTo, DateTime startTime) {
        // Only SuperGroup can create groups, since the constructor is package-private; hasStarted
        // starts false.
        this.numberFrom = numberFrom;
        this.numberTo = numberTo;
        this.startTime = startTime;
    }

    public int getNumberFrom() {
        return numberFrom;
    }

    public int getNumberTo() {
        return numberTo;
    }

    @Override
    public DateTime getStartTime() {
        return startTime;
    }

    public boolean hasStarted() {
        return hasStarted;
    }

    public void setNumberFrom(int numberFrom) {
        this.numberFrom = numberFrom;
    }

    public void setNumberTo(int numberTo) {
        this.numberTo = numberTo;
    }

    @Override
    public void setStartTime(DateTime startTime) {
        this.startTime = startTime;
    }

    public void setHasStarted(boolean hasStarted) {
        this.hasStarted = hasStarted;
    }

    @Override
    public int compareTo(RunwayItem other) {
        // Orders by start time only; groups with equal start times compare as 0 whatever their
        // number ranges.
        return startTime.compareTo(other.getStartTime());
    }

    @Override
    public int getStartNumber() {
        // A group is represented by the lower bound of its range.
        return numberFrom;
    }

    @Override
    public boolean containsStartNumber(int startNumber) {
        // Both bounds are inclusive; if numberFrom exceeds numberTo, no number matches.
        if (numberFrom <= startNumber && startNumber <= numberTo) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String makeStartNumberText() {
        // For 7..7 this gives "7", for 1..10 it gives "1 - 10".
        if (numberFrom == numberTo) {
            return "" + numberFrom;
        } else {
            return numberFrom + " - " + numberTo;
        }
    }

    @Override
    public String makeStartTimeText() {
        return DateTimeUtil.getTimeText(startTime);
    }

    @Override
    public String toString() {
        return makeStartNumberText() + " (" + makeStartTimeText() + ")";
    }
}
