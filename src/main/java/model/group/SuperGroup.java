package model.group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import model.DateTimeUtil;
import model.changes.Change;
import model.changes.SuperGroupChangeType;

import org.joda.time.DateTime;

/**
 * Can contain one or several groups. That is, the whole start area is divided into one or more superGroups,
 * which in turn consist of one or more groups, which get their start time in different time intervals.
 * This way, it is possible to divide the start area of runners into blocks (superGroups), and give those different start times,
 * and each of those blocks is divided into several groups.
 */
public class SuperGroup extends Observable implements Comparable<SuperGroup> {

    private int numberFrom;
    private int numberTo;
    private DateTime startTime;
    private int numberInterval;
    private int timeSecInterval;
    private String name;
    private boolean hasStarted;
    private List<Group> groups;

    public SuperGroup(int numberFrom, int numberTo, DateTime startTime, int numberInterval, int timeSecInterval,
                      String name) {
        this.numberFrom = numberFrom;
        this.numberTo = numberTo;
        this.startTime = startTime;
        this.numberInterval = numberInterval;
        this.timeSecInterval = timeSecInterval;
        this.name = name;
        // Must be assigned before createGroups(), which clears and refills it.
        groups = new ArrayList<Group>();
        createGroups();
    }

    /*
     *
     * getter methods
     *
     */
    public int getNumberFrom() {
        return numberFrom;
    }

    public int getNumberTo() {
        return numberTo;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public int getNumberInterval() {
        return numberInterval;
    }

    public int getTimeSecInterval() {
        return timeSecInterval;
    }

    public String getName() {
        return name;
    }

    public boolean hasStarted() {
        return hasStarted;
    }

    /**
     * Returns the internal list; each rebuild refills it with new Group objects.
     */
    public List<Group> getGroups() {
        return groups;
    }

    /*
     *
     * setter methods
     *
     */
    public void setNumberFrom(int numberFrom) {
        this.numberFrom = numberFrom;
        createGroups();
        setChanged();
        notifyObservers(new Change(null, SuperGroupChangeType.SET_NUMBERFROM));
    }

    public void setNumberTo(int numberTo) {
        this.numberTo = numberTo;
        createGroups();
        setChanged();
        notifyObservers(new Change(null, SuperGroupChangeType.SET_NUMBERTO));
    }

    public void setStartTime(DateTime startTime) {
        // diff is old minus new, so moving 10:00 to 10:05 shifts a group at 10:00:30 to 10:05:30.
        long diff = this.startTime.getMillis() - startTime.getMillis();
        this.startTime = startTime;
        for (Group group : groups) {
            group.setStartTime(group.getStartTime().minus(diff));
        }
        // setChanged() then rebuilds all groups from the new start time, replacing the shifted
        // ones.
        setChanged();
        notifyObservers(new Change(null, SuperGroupChangeType.SET_STARTTIME));
    }

    public void setNumberInterval(int numberInterval) {
        this.numberInterval = numberInterval;
        createGroups();
        setChanged();
        notifyObservers(new Change(null, SuperGroupChangeType.SET_NUMBERINTERVAL));
    }

    public void setTimeSecInterval(int timeSecInterval) {
        this.timeSecInterval = timeSecInterval;
        createGroups();
        setChanged();
        notifyObservers(new Change(null, SuperGroupChangeType.SET_TIMESECINTERVAL));
    }

    public void setName(String name) {
        this.name = name;
        setChanged();
        notifyObservers(new Change(null, SuperGroupChangeType.SET_NAME));
    }

    public void setHasStarted(boolean hasStarted) {
        this.hasStarted = hasStarted;
        setChanged();
        notifyObservers(new Change(null, SuperGroupChangeType.SET_HASSTARTED));
    }

    /*
     *
     * other methods
     *
     */
    /**
     * Returns if the passed <code>startNumber</code> is inside of the SuperGroup's startNumber-range.
     */
    public boolean containsStartNumber(int startNumber) {
        if (numberFrom <= startNumber && startNumber <= numberTo) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Updates {@link #groups} if one of the private variables has changed.
     */
    private void createGroups() {
        groups.clear();
        // Interval 0 means one group for the whole range at startTime.
        if (numberInterval != 0) {
            // Runs ceil(count / numberInterval) times: 1..25 by 10 gives 1-10, 11-20, 21-25, the
            // last clipped to numberTo. A negative interval or empty range gives no groups.
            for (int i = 0; i < (double) (numberTo - numberFrom + 1) / numberInterval; i++) {
                int upper = numberFrom + (i + 1) * numberInterval - 1;
                // Group i starts i * timeSecInterval seconds later; the millisecond product is an
                // int and must stay below Integer.MAX_VALUE.
                groups.add(new Group(numberFrom + i * numberInterval, upper > numberTo ? numberTo : upper,
                                     startTime.plus(timeSecInterval * i * 1000)));
            }
        } else {
            groups.add(new Group(numberFrom, numberTo, startTime));
        }
        // Stable sort by start time, so equal start times keep number order.
        Collections.sort(groups);
    }

    /**
     * Returns the start time of the {@link Group} that contains the <code>startNumber</code>.
     * @param startNumber the start number to look up
     * @return the start time of this SuperGroup if there is no number interval; otherwise the start time of the
     * Group containing the <code>startNumber</code>, or null if no Group contains it.
     */
    public DateTime getGroupStartTime(int startNumber) {
        // Returned even for numbers outside the range.
        if (numberInterval == 0) {
            return startTime;
        }

        // Same arithmetic as createGroups(): for 1..25 by 10 every 30 s, number 23 is in group 2,
        // starting 60 s later.
        for (int i = 0; i < (double) (numberTo - numberFrom + 1) / numberInterval; i++) {
            int lower = numberFrom + i * numberInterval;
            int upper = numberFrom + (i + 1) * numberInterval - 1;
            if (lower <= startNumber && startNumber <= (upper > numberTo ? numberTo : upper)) {
                return startTime.plus(timeSecInterval * i * 1000);
            }
        }
        return null;
    }

    /**
     * Sets the start time of this super group to the {@link DateTime} when this method is called
     * and marks it as started.
     */
    public void start() {
        // Sends two notifications; during the first, hasStarted still holds its old value.
        setStartTime(new DateTime());
        setHasStarted(true);
    }

    @Override
    public String toString() {
        String res = name + ": ";
        if (numberFrom == numberTo) {
            res += numberFrom;
        } else {
            res += numberFrom + " - " + numberTo;
        }
        res += " (" + DateTimeUtil.getTimeText(startTime) + ")";
        return res;
    }

    @Override
    protected void setChanged() {
        // Every notifying setter passes here, so even name and started-flag changes rebuild the
        // groups.
        super.setChanged();
        createGroups();
    }

    @Override
    public int compareTo(SuperGroup other) {
        return numberFrom - other.numberFrom;
    }
}
