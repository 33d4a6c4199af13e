package model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import model.athlete.Athlete;
import model.changes.Change;
import model.changes.StopwatchChangeType;
import model.group.SuperGroup;

import org.joda.time.DateTime;

/**
 * A stopwatch consisting of a running list of run entries.
 */
public class Stopwatch extends Observable {

	private List<RunEntry> entries;
	private List<SuperGroup> superGroups;
	private Map<Integer, DateTime> netStartTimes;
	private Map<Integer, List<DateTime>> times;
	private Map<Integer, Athlete> athletes;
	private DateTime startTime;
	private RunState state;
	private String filePath;
	private int nextPosition;
	private int debounceTimeSec;
	private boolean isFirstTimeNetStartTime;
	private boolean isNetTimeMode;
	private boolean isGroupMode;
	private int eventID;
	private int countStops;

	private static final String BACKUP_PATH = "data/backup.spgstop";
	private static final String OPTIONS_PATH = "data/options.ini";

	/**
	 * Resets the stopwatch to an empty run and loads the options.
	 */
	public void init(boolean saved) {
		// Detaches observers from the old groups before the list is replaced, since nothing else
		// holds them afterwards.
		clearSuperGroupsObservers();
		this.entries = new ArrayList<RunEntry>();
		this.superGroups = new ArrayList<SuperGroup>();
		this.netStartTimes = new HashMap<Integer, DateTime>();
		this.times = new HashMap<Integer, List<DateTime>>();
		this.athletes = new HashMap<Integer, Athlete>();
		this.setStartTime(null);
		this.setState(saved ? RunState.SAVED : RunState.NEW);
		this.nextPosition = 1;
		this.setDebounceTimeSec(60);
		// Keeps the current value but still notifies observers.
		this.setFirstTimeNetStartTime(isFirstTimeNetStartTime);
		try {
			loadOptions();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setGroupMode(false);
		// entries was just emptied, so the stop count restarts at 0.
		this.countStops = this.entries.size();
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.INIT));
	}

	private void loadOptions() throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
				OPTIONS_PATH), "UTF-8"));
		// The options file holds three lines: file path, event id, and NET or GROSS. A missing or
		// non-numeric id line throws, and init prints and ignores it.
		String path = reader.readLine();
		setEventID(Integer.valueOf(reader.readLine()));
		setNetTimeMode(reader.readLine().equals("NET"));
		reader.close();
		// The stored path is used only if it still names an existing regular file.
		if (path != null && !path.isEmpty()) {
			File f = new File(path);
			if (f.exists() && !f.isDirectory())
				setFilePath(path);
		}
	}

	public DateTime getStartTime() {
		return startTime;
	}

	/**
	 * Determines whether the stopwatch run has started and is running.
	 * 
	 * @return True/false.
	 */
	public boolean isRunning() {
		if (this.state == RunState.RUNNING)
			return true;
		else
			return false;
	}

	/**
	 * Determines whether the stopwatch run is finished.
	 * 
	 * @return True/false.
	 */
	public boolean hasFinished() {
		if (this.state == RunState.FINISHED)
			return true;
		else
			return false;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public String getFileName() {
		if (this.filePath != null && !this.filePath.isEmpty()) {
			String s = new File(this.filePath).getName();
			// setFilePath always adds the .spgstop suffix, so a dot is present. For
			// "runs/race.spgstop" this returns "race".
			return s.substring(0, s.lastIndexOf("."));
		} else
			return null;
	}

	public int getDebounceTimeSec() {
		return this.debounceTimeSec;
	}

	public boolean isFirstTimeNetStartTime() {
		return this.isFirstTimeNetStartTime;
	}

	public boolean isNetTimeMode() {
		return this.isNetTimeMode;
	}

	public boolean isGroupMode() {
		return this.isGroupMode;
	}

	public int getEventID() {
		return this.eventID;
	}

	/**
	 * @return Returns the current list of run entries.
	 */
	public List<RunEntry> getEntries() {
		for (RunEntry entry : this.entries) {
			// group start times may have changed since the entry was created
			// --> the entry start times must be refreshed at this point:
			int startNumber = entry.getStartNumber();
			entry.setStartTime(this.getStartTime(startNumber));
			entry.setNetStartTime(this.getNetStartTime(startNumber));
		}
		return this.entries;
	}

	public List<SuperGroup> getSuperGroups() {
		return this.superGroups;
	}

	public Map<Integer, DateTime> getNetStartTimes() {
		return this.netStartTimes;
	}

	public Map<Integer, Athlete> getAthletes() {
		return this.athletes;
	}

	/**
	 * Returns the number of stops that ever happened (one run entry represents
	 * one stop).
	 * 
	 * @return The number of stops.
	 */
	public int getCountStops() {
		// High-water mark: removing entries never lowers the count. Three entries with one removed
		// still report 3.
		if (this.entries.size() > this.countStops)
			this.countStops = this.entries.size();
		return this.countStops;
	}

	/**
	 * Returns the latest recorded time for a certain start number.
	 * 
	 * @param startNumber
	 * @return The last time for this start number, or null if there is none.
	 */
	public DateTime getLastTime(int startNumber) {
		List<DateTime> list = this.times.get(startNumber);
		if (list != null && !list.isEmpty())
			return list.get(list.size() - 1);
		else
			return null;
	}

	/**
	 * Returns the supergroup of the {@link #superGroups} that contains the
	 * respective start number. Returns null if no group contains this start
	 * number.
	 * 
	 * @param startNumber
	 *            That is searched in the {@link #superGroups}
	 * @return The found supergroup, else null.
	 */
	public SuperGroup getSuperGroup(int startNumber) {
		for (SuperGroup s : this.superGroups)
			if (s.containsStartNumber(startNumber))
				return s;
		return null;
	}

	public Athlete getAthlete(int startNumber) {
		return this.athletes.get(startNumber);
	}

	/**
	 * Returns the start numbers that occur in more than one run entry.
	 * 
	 * @return The duplicate start numbers.
	 */
	public Set<Integer> getDuplicateStartNumbers() {
		Set<Integer> res = new HashSet<Integer>();
		Set<Integer> startNumbers = new HashSet<Integer>();

		for (RunEntry entry : this.entries) {
			int number = entry.getStartNumber();
			if (!startNumbers.contains(number))
				startNumbers.add(number);
			else
				res.add(number);
		}

		return res;
	}

	/**
	 * Returns the set of all start-numbers that are not part of a group. Note
	 * that a set of zero elements can be provided by: -> No entries -> There
	 * are no groups -> Each entry is part of a group
	 * 
	 * @return Start-numbers not in groups.
	 */
	public Set<Integer> getNonGroupStartNumbers() {
		// With no groups at all, this returns an empty set even though every entry is then outside
		// a group.
		if (this.superGroups.isEmpty())
			return new HashSet<Integer>();
		else {
			Set<Integer> res = new HashSet<Integer>();
			for (RunEntry entry : this.entries)
				if (this.getSuperGroup(entry.getStartNumber()) == null)
					res.add(entry.getStartNumber());
			return res;
		}
	}

	/**
	 * Returns the number of run entries which have a start number contained in
	 * the respective supergroup.
	 * 
	 * @param supergroup
	 *            The supergroup.
	 * @return The number of all group members having a finish time.
	 */
	public int getCountSuperGroupEntries(SuperGroup supergroup) {
		int res = 0;

		for (RunEntry entry : this.entries)
			if (supergroup.containsStartNumber(entry.getStartNumber()))
				res++;

		return res;
	}

	/**
	 * Returns all run entries associated with the respective start number.
	 * 
	 * @param startNumber
	 *            The start number.
	 * @return All corresponding run entries.
	 */
	public List<RunEntry> getEntriesFromStartNumber(int startNumber) {
		List<RunEntry> res = new ArrayList<RunEntry>();
		for (RunEntry entry : this.entries)
			if (entry.getStartNumber() == startNumber)
				res.add(entry);
		return res;
	}

	/**
	 * @return The index in the entries of the entry with the given position, the "Nr." of the
	 *         tables, or -1.
	 */
	public int getEntryIndex(int position) {
		for (int i = 0; i < this.entries.size(); i++)
			if (this.entries.get(i).getPosition() == position)
				return i;
		return -1;
	}

	public DateTime getStartTime(int startNumber) {
		DateTime startTime = this.getGroupStartTime(startNumber);
		// A group's own start time wins over the run start. The result is null if neither is set.
		if (startTime == null)
			startTime = this.startTime;
		return startTime;
	}

	public DateTime getNetStartTime(int startNumber) {
		DateTime startTime = this.netStartTimes.get(startNumber);
		// Falls back to the gross start, so net equals gross for numbers without a recorded net
		// start.
		if (startTime == null)
			startTime = this.getStartTime(startNumber);
		return startTime;
	}

	private DateTime getGroupStartTime(int startNumber) {
		SuperGroup s = this.getSuperGroup(startNumber);
		if (s != null)
			return s.getGroupStartTime(startNumber);
		else
			return null;
	}

	private boolean areStartNumbersFree(int numberFrom, int numberTo) {
		// The range is inclusive. An empty range (numberFrom > numberTo) counts as free.
		for (int i = numberFrom; i <= numberTo; i++)
			if (this.getGroupStartTime(i) != null)
				return false;
		return true;
	}

	private boolean hasGroupDuplicateStartNumber(SuperGroup superGroup, int numberFrom,
			int numberTo) {
		for (int i = numberFrom; i <= numberTo; i++)
			for (SuperGroup s : this.superGroups)
				if (s != superGroup && s.containsStartNumber(i))
					return true;
		return false;
	}

	public void addNewNetStartTime(int startNumber, DateTime startTime) {
		this.addNetStartTime(startNumber, startTime);
		this.save();
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.ADD_NET_START_TIME));
	}

	/**
	 * Neither saves nor notifies, so loading a file can call it once per entry.
	 */
	private void addNetStartTime(int startNumber, DateTime startTime) {
		this.netStartTimes.put(startNumber, startTime);
		for (RunEntry entry : this.entries)
			if (entry.getStartNumber() == startNumber)
				entry.setNetStartTime(startTime);
	}

	/**
	 * Adds a supergroup to the current stopwatch and saves it.
	 * 
	 * @param numberFrom
	 *            The first start number of the group.
	 * @param numberTo
	 *            The last start number of the group.
	 * @param numberInterval
	 *            The start number interval.
	 * @param startTime
	 *            The group's start time.
	 * @param timeSecInterval
	 *            The start time interval in seconds.
	 * @param name
	 *            The group's name.
	 * @param hasStarted
	 *            Whether the group has already started.
	 * @throws Exception
	 *             If asked start numbers are already part of another group.
	 */
	public void addNewSuperGroup(int numberFrom, int numberTo, int numberInterval,
			DateTime startTime, int timeSecInterval, String name, boolean hasStarted)
			throws Exception {
		this.addSuperGroup(numberFrom, numberTo, numberInterval, startTime, timeSecInterval, name,
				hasStarted);
		this.save();
	}

	private void addSuperGroup(int numberFrom, int numberTo, int numberInterval,
			DateTime startTime, int timeSecInterval, String name, boolean hasStarted)
			throws Exception {
		if (!this.areStartNumbersFree(numberFrom, numberTo))
			throw new Exception("Group including start number which is already used");

		SuperGroup s = new SuperGroup(numberFrom, numberTo, startTime, numberInterval,
				timeSecInterval, name);
		this.superGroups.add(s);
		// Groups are kept sorted, so an index used by updateSuperGroup or removeSuperGroup can
		// change after an add.
		Collections.sort(this.superGroups);
		if (hasStarted)
			s.setHasStarted(hasStarted);
		super.setChanged();
		super.notifyObservers(new Change(s, StopwatchChangeType.ADD_SUPERGROUP));
	}

	public void addAthlete(int startNumber, Athlete athlete) {
		this.athletes.put(startNumber, athlete);
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.ADD_ATHLETE));
	}

	/**
	 * Set the debounce-time in seconds. A reader entry is ignored if this
	 * start number was seen within the last seconds specified by this param.
	 * 
	 * @param seconds
	 *            The debounce-time (i.e. the minimal seconds between same
	 *            start-number or start-time).
	 */
	public void setDebounceTimeSec(int seconds) {
		this.debounceTimeSec = seconds;
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.SET_DEBOUNCE_TIME));
	}

	/**
	 * Defines whether a reader entry is taken as net start time if the
	 * start-number was not seen before.
	 * 
	 * @param value
	 *            True/false.
	 */
	public void setFirstTimeNetStartTime(boolean value) {
		this.isFirstTimeNetStartTime = value;
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.SET_FIRST_TIME_NET_START_TIME));
	}

	public void setNetTimeMode(boolean value) {
		this.isNetTimeMode = value;
		this.saveOptions();
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.SET_NET_TIME_MODE));
	}

	public void setGroupMode(boolean value) {
		this.isGroupMode = value;
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.SET_GROUP_MODE));
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
		this.saveOptions();
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.SET_EVENT_ID));
	}

	public void setFilePath(String filePath) {
		// filePath must not be null, or endsWith throws. The suffix is added only when missing.
		if (!filePath.endsWith(".spgstop"))
			filePath += ".spgstop";
		this.filePath = filePath;
		this.saveOptions();
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.SET_FILE_PATH));
	}

	/**
	 * Sets the start time.
	 * 
	 * @param time
	 *            The new start time.
	 */
	public void setStartTime(DateTime time) {
		this.startTime = time;
		// Entries inside a group keep their group start time.
		for (RunEntry entry : this.entries)
			if (this.getGroupStartTime(entry.getStartNumber()) == null)
				entry.setStartTime(time);
		this.save();
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.SET_START_TIME));
	}

	/**
	 * Updates the state of the stopwatch. All described states can be found in
	 * RunState.
	 * 
	 * @param state
	 *            The new state.
	 */
	private void setState(RunState state) {
		// Every state change is written to disk before observers hear of it. The save may
		// immediately replace NEW with SAVED, so observers can get two SET_STATE changes in a row.
		this.state = state;
		this.save();
		super.setChanged();
		super.notifyObservers(new Change(state, StopwatchChangeType.SET_STATE));
	}

	/**
	 * Starts the stopwatch.
	 */
	public void startRun() {
		if (this.startTime == null)
			this.setStartTime(new DateTime());
		// Only NEW or SAVED become RUNNING. A FINISHED run stays finished, although START_RUN is
		// still sent.
		if (this.state == RunState.NEW || this.state == RunState.SAVED)
			this.setState(RunState.RUNNING);
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.START_RUN));
	}

	/**
	 * Stops the stopwatch.
	 */
	public void stopRun() {
		this.setState(RunState.FINISHED);
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.STOP_RUN));
	}

	/**
	 * Add an entry to the stopwatch.
	 * 
	 * @param startNumber
	 *            The entry's start startNumber.
	 * @param time
	 *            The entry's time.
	 */
	public synchronized RunEntry addEntry(int startNumber, DateTime time) {
		DateTime startTime = this.startTime;
		DateTime groupStartTime = this.getGroupStartTime(startNumber);
		if (groupStartTime != null)
			startTime = groupStartTime;
		// The first entry for a number fixes its net start to the current gross start. Later group
		// start changes do not move it, and addReaderEntry no longer treats the number as unseen.
		DateTime netStartTime = this.netStartTimes.get(startNumber);
		if (netStartTime == null) {
			netStartTime = startTime;
			this.netStartTimes.put(startNumber, netStartTime);
		}

		// Positions come from a counter starting at 1. Removing entries leaves gaps until
		// correctPositions renumbers them.
		RunEntry entry = new RunEntry(this.nextPosition++, startNumber, startTime, netStartTime,
				time);
		this.entries.add(entry);
		this.addTime(startNumber, time);
		this.save();
		super.setChanged();
		super.notifyObservers(new Change(entry, StopwatchChangeType.ADD_RUN_ENTRY));
		this.countStops++;
		return entry;
	}

	private synchronized void addTime(int startNumber, DateTime time) {
		List<DateTime> list = this.times.containsKey(startNumber) ? this.times.get(startNumber)
				: new ArrayList<DateTime>();
		// Keeping the list ascending makes getLastTime return the latest time even when an earlier
		// timestamp is added later.
		list.add(time);
		Collections.sort(list); // sorts in-place ascending
		this.times.put(startNumber, list);
	}

	public synchronized RunEntry addReaderEntry(int startNumber, DateTime time) {
		// check if at least {debounceTimeSec} time to the last time
		DateTime lastTime = this.getLastTime(startNumber);
		// Debounce on the latest time for this number. With debounceTimeSec 60, a read is dropped
		// unless it is at least 60000 ms after the last time. A last time of 10:00:00 drops
		// anything before 10:01:00.
		if (lastTime != null && time.compareTo(lastTime.plus(this.debounceTimeSec * 1000)) < 0)
			return null;
		else {
			// The same window applies after a recorded net start time, so the read that set the
			// net start cannot also be taken as a finish.
			DateTime netStartTime = this.netStartTimes.get(startNumber);
			if (netStartTime != null
					&& time.compareTo(netStartTime.plus(this.debounceTimeSec * 1000)) < 0)
				return null;
		}

		boolean isFirstMeasure = true;
		for (RunEntry entry : this.entries)
			if (entry.getStartNumber() == startNumber) {
				isFirstMeasure = false;
				break;
			}

		// Reads before the effective start (group start if grouped, else run start) are dropped.
		// Otherwise, if enabled, the first read of a number with no net start becomes its net
		// start instead of an entry. In both cases null is returned.
		if (time.compareTo(this.getStartTime(startNumber)) < 0)
			return null;
		else if (isFirstMeasure && this.isFirstTimeNetStartTime
				&& !this.netStartTimes.containsKey(startNumber)) {
			this.addNewNetStartTime(startNumber, time);
			return null;
		} else
			return this.addEntry(startNumber, time);
	}

	/**
	 * Removes a run-entry from the list and the times map.
	 */
	public void removeEntry(int index) {
		// List.remove(int) throws for an index out of range. One matching time is then removed
		// from the number's time list.
		RunEntry entry = this.entries.remove(index);
		this.times.get(entry.getStartNumber()).remove(entry.getTime());
		this.save();
		super.setChanged();
		super.notifyObservers(new Change(entry, StopwatchChangeType.REMOVE_RUN_ENTRY));
	}

	/**
	 * Removes a super-group from the list and the observers.
	 */
	public void removeSuperGroup(int index) {
		SuperGroup removed = this.superGroups.remove(index);
		removed.deleteObservers();
		this.save();
		Collections.sort(this.superGroups);
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.REMOVE_SUPERGROUP));
	}

	/**
	 * Deletes all observers from the supergroups so that memory leaks are
	 * avoided.
	 */
	private void clearSuperGroupsObservers() {
		if (this.superGroups != null)
			for (SuperGroup superGroup : this.superGroups)
				superGroup.deleteObservers();
	}

	/**
	 * Returns all the current run entries as string.
	 * 
	 * @return The string.
	 */
	private List<String> getEntriesAsString() {
		List<String> res = new ArrayList<String>();
		// Five lines per entry in this order, matching makeEntriesFromString.
		for (RunEntry entry : this.entries) {
			res.add(entry.getPosition() + "");
			res.add(entry.getStartNumber() + "");
			res.add(entry.getStartTime().getMillis() + "");
			res.add(entry.getNetStartTime().getMillis() + "");
			res.add(entry.getTime().getMillis() + "");
		}
		return res;
	}

	/**
	 * Takes a list of string and construsts run entries and adds them to the
	 * stopwatch.
	 * 
	 * @param list
	 *            The string list.
	 * @return The added entries.
	 */
	private List<RunEntry> makeEntriesFromString(List<String> list) {

		Iterator<String> iterator = list.iterator();
		while (iterator.hasNext()) {
			int position = Integer.valueOf(iterator.next());
			int startNumber = Integer.valueOf(iterator.next());
			DateTime startTime = new DateTime(Long.valueOf(iterator.next()));
			DateTime netStartTime = new DateTime(Long.valueOf(iterator.next()));
			DateTime time = new DateTime(Long.valueOf(iterator.next()));

			RunEntry entry = new RunEntry(position, startNumber, startTime, netStartTime, time);
			this.entries.add(entry);
			// Keeps the next position above the highest one read, whatever the order in the file.
			if (position >= this.nextPosition)
				this.nextPosition = position + 1;
			this.addTime(startNumber, time);
			this.addNetStartTime(startNumber, netStartTime);
		}

		return this.entries;
	}

	/**
	 * Update the entry at the array location [row][col] with the respective
	 * value.
	 * 
	 * @param row
	 *            The row.
	 * @param col
	 *            The column.
	 * @param value
	 *            The new value.
	 */
	public void updateEntry(int row, int col, String value) {
		RunEntry entry = this.entries.get(row);
		// Column 1 is the start number, 4 the gross time and 5 the net time. Other columns change
		// nothing but still save and notify.
		switch (col) {
		case 1:
			int number = Integer.valueOf(value);
			// The entry's time moves to the new start number's times, where removeEntry looks.
			this.times.get(entry.getStartNumber()).remove(entry.getTime());
			this.addTime(number, entry.getTime());
			entry.setStartNumber(number);
			entry.setStartTime(this.getStartTime(number));
			entry.setNetStartTime(this.getNetStartTime(number));
			break;
		case 4:
			// The stored value is the finish timestamp: start plus the parsed duration. A start of
			// 10:00:00 plus 25:30 gives 10:25:30.
			entry.setTime(this.getStartTime(entry.getStartNumber()).plus(
					DateTimeUtil.parsePeriod(value)));
			break;
		case 5:
			entry.setTime(this.getNetStartTime(entry.getStartNumber()).plus(
					DateTimeUtil.parsePeriod(value)));
			break;
		}
		this.save();
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.UPDATE_RUN_ENTRY));
	}

	public void updateTimestampEntry(int row, int col, String value) {
		RunEntry entry = this.entries.get(row);
		switch (col) {
		case 1:
			this.updateEntry(row, col, value);
			break;
		case 4:
			// The text is parsed with the entry's start time as the reference, not as a duration.
			entry.setTime(DateTimeUtil.parseTime(value, entry.getStartTime()));
			break;
		}
		this.save();
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.UPDATE_RUN_ENTRY));
	}

	public void updateSuperGroup(int row, int col, String value) throws Exception {
		SuperGroup superGroup = this.superGroups.get(row);

		switch (col) {
		case 0:
			superGroup.setName(value);
			break;
		case 1:
			int oldNumberFrom = superGroup.getNumberFrom();
			int newNumberFrom = Integer.valueOf(value);
			if (!this.hasGroupDuplicateStartNumber(superGroup, newNumberFrom, superGroup.getNumberTo()))
				superGroup.setNumberFrom(newNumberFrom);
			else {
				superGroup.setNumberFrom(oldNumberFrom);
				throw new Exception("Duplicate start number in groups");
			}
			break;
		case 2:
			int oldNumberTo = superGroup.getNumberTo();
			int newNumberTo = Integer.valueOf(value);
			if (!this.hasGroupDuplicateStartNumber(superGroup, superGroup.getNumberFrom(),
					newNumberTo))
				superGroup.setNumberTo(newNumberTo);
			else {
				superGroup.setNumberTo(oldNumberTo);
				throw new Exception("Duplicate start number in groups");
			}
			break;
		case 3:
			try {
				superGroup.setNumberInterval(Integer.valueOf(value));
			} catch (NumberFormatException e) {
				superGroup.setNumberInterval(superGroup.getNumberInterval());
				throw new NumberFormatException();
			}
			break;
		case 4:
			this.setSuperGroupStartTime(superGroup,
					DateTimeUtil.parseTime(value, superGroup.getStartTime()));
			break;
		case 5:
			try {
				superGroup.setTimeSecInterval(Integer.valueOf(value));
			} catch (NumberFormatException e) {
				superGroup.setTimeSecInterval(superGroup.getTimeSecInterval());
				throw new NumberFormatException();
			}
			break;
		}
		this.save();
	}

	public void setSuperGroupStartTime(SuperGroup superGroup, DateTime time) {
		superGroup.setStartTime(time);
		// Refreshes every grouped entry, not only those of this group.
		for (RunEntry entry : this.entries) {
			int number = entry.getStartNumber();
			SuperGroup s = this.getSuperGroup(number);
			if (s != null)
				entry.setStartTime(s.getGroupStartTime(number));
		}
		this.save();
		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.SET_SUPERGROUP_START_TIME));
	}

	/**
	 * Starts a super-group: marks it as started, sets its start time to the
	 * countdown end, starts the run and switches to group mode.
	 * 
	 * @param superGroup
	 *            The supergroup.
	 * @param countdownTimeSec
	 *            The time in seconds the group starts from now.
	 */
	public void startSuperGroup(SuperGroup superGroup, int countdownTimeSec) {
		superGroup.setHasStarted(true);
		// The group starts countdownTimeSec from now. A countdown of 30 adds 30000 ms.
		this.setSuperGroupStartTime(superGroup,
				(new DateTime()).plus(countdownTimeSec * 1000));
		// The run start is set only if it is still unset.
		startRun();
		setGroupMode(true);
		this.save();
	}

	/**
	 * Corrects the positions of all run-entries for getting a sequence 1,2,...
	 * n.
	 */
	public void correctPositions() {
		// Sorts by the entries' natural order, then numbers them 1..n. nextPosition is left as it
		// is.
		Collections.sort(this.entries);
		for (int i = 0; i < this.entries.size(); i++)
			this.entries.get(i).setPosition(i + 1);
	}

	public RunEntry makeEntry(int startNumber) {
		DateTime time = new DateTime();
		return this.addEntry(startNumber, time);
	}

	/**
	 * Opens a stopwatch from a file and saves this file as the current filePath.
	 * 
	 * @param fileName
	 *            The filePath of the file to open.
	 */
	public void openFile(String fileName) throws Exception {
		// The file is read before anything is cleared, so an unreadable file leaves the current
		// run untouched.
		List<String> list = this.readFile(fileName);
		this.setFilePath(fileName);
		this.athletes.clear();
		this.times.clear();
		this.entries.clear();
		this.netStartTimes.clear();
		this.superGroups.clear();

		// File layout, one value per line: start millis (0 means none), state name, net start
		// count, then start number and millis pairs, group count, seven lines per group, and five
		// lines per entry up to the end.
		long startTimeMillis = Long.valueOf(list.get(0));
		RunState state = RunState.valueOf(list.get(1));
		// A run that was still NEW when written is opened as SAVED.
		if (state == RunState.NEW)
			state = RunState.SAVED;
		Map<Integer, DateTime> netStartTimes = new HashMap<Integer, DateTime>();
		int countNetStartTimes = Integer.valueOf(list.get(2));
		for (int i = 0; i < 3; i++)
			list.remove(0);
		for (int i = 0; i < countNetStartTimes; i++) {
			netStartTimes.put(Integer.valueOf(list.get(0)), new DateTime(Long.valueOf(list.get(1))));
			list.remove(0);
			list.remove(0);
		}
		int countGroups = Integer.valueOf(list.get(0));
		list.remove(0);

		this.clearSuperGroupsObservers();
		try {
			for (int i = 0; i < countGroups; i++) {
				int numberFrom = Integer.valueOf(list.get(0));
				int numberTo = Integer.valueOf(list.get(1));
				DateTime startTime = new DateTime(Long.valueOf(list.get(2)));
				int numberInterval = Integer.valueOf(list.get(3));
				int timeSecInterval = Integer.valueOf(list.get(4));
				String name = list.get(5);
				boolean hasStarted = Boolean.valueOf(list.get(6));
				this.addSuperGroup(numberFrom, numberTo, numberInterval, startTime, timeSecInterval,
						name, hasStarted);
				for (int j = 0; j < 7; j++)
					list.remove(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Five lines per entry are consumed. A remainder that is not a multiple of five makes the
		// iterator run out mid-entry. The next position then follows the highest loaded one, so
		// positions left free by removals are not given out again.
		this.nextPosition = 1;
		this.makeEntriesFromString(list);
		this.countStops = this.entries.size();

		// The net start times from the file header replace those the entries just put into the
		// map.
		this.netStartTimes = netStartTimes;
		// Non-group entries take the file's start time here. This also saves the freshly opened
		// run to its file and backup.
		this.setStartTime(startTimeMillis == 0 ? null : new DateTime(startTimeMillis));
		this.setState(state);

		super.setChanged();
		super.notifyObservers(new Change(null, StopwatchChangeType.OPEN_FILE));
	}

	/**
	 * Reads a spgstop file in a list of string.
	 * 
	 * @param fileName
	 *            The filePath of the file containing a saved stopwatch.
	 * @return List of row-strings
	 */
	private List<String> readFile(String fileName) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
				fileName), "UTF-8"));
		List<String> list = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null)
			list.add(line);
		reader.close();
		return list;
	}

	/**
	 * Saves the current stopwatch to its cached filePath.
	 * 
	 * @throws Exception
	 */
	private void saveFile() throws Exception {
		if (this.filePath != null && this.filePath.length() != 0) {
			this.saveFile(this.filePath);
			// A copy goes under data/backups with the same base name. For "runs/race.spgstop" that
			// is data/backups/race.spgstop.
			this.saveFile("data/backups/" + this.getFileName() + ".spgstop");
		}
	}

	/**
	 * Saves the current stopwatch to the respective file.
	 * 
	 * @param fileName
	 *            The file to save onto.
	 */
	private void saveFile(String fileName) throws Exception {
		// Must stay in the exact order openFile reads. A change here needs the same change there.
		PrintWriter writer = new PrintWriter(fileName, "UTF-8");
		writer.println(this.startTime != null ? this.startTime.getMillis() : 0);
		writer.println(this.state);
		writer.println(this.netStartTimes.keySet().size());
		for (int startNumber : this.netStartTimes.keySet()) {
			writer.println(startNumber);
			writer.println(this.netStartTimes.get(startNumber).getMillis());
		}
		writer.println(this.superGroups.size());
		for (SuperGroup s : this.superGroups) {
			writer.println(s.getNumberFrom());
			writer.println(s.getNumberTo());
			writer.println(s.getStartTime().getMillis());
			writer.println(s.getNumberInterval());
			writer.println(s.getTimeSecInterval());
			// One line per value, so a group name holding a line break would shift every later
			// line when read back.
			writer.println(s.getName());
			writer.println(s.hasStarted());
		}
		for (String s : this.getEntriesAsString()) {
			writer.println(s);
		}
		writer.close();
	}

	private void saveOptions() {
		try {
			// Rewrites all three option lines. Any failure is only printed.
			PrintWriter writer = new PrintWriter(OPTIONS_PATH, "UTF-8");
			writer.println(this.filePath == null ? "" : this.filePath);
			writer.println(this.eventID);
			writer.println(this.isNetTimeMode ? "NET" : "GROSS");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the stopwatch from the file stored in the options.
	 * 
	 * @return True if last run is loaded, else false.
	 */
	public boolean loadLastRun() {
		if (this.filePath != null && !this.filePath.isEmpty()) {
			try {
				this.openFile(this.filePath);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Saves the stopwatch to a back-up file and sets the stopwatch state, if needed.
	 * 
	 * @return True if saving was successful.
	 */
	public boolean save() {
		// Writes the fixed backup first and then the chosen file plus its copy. The first failure
		// skips the rest and returns false. Only a successful save turns NEW into SAVED.
		try {
			this.saveFile(BACKUP_PATH);
			this.saveFile();
			// setState calls save again, so this recurses exactly once: the inner save sees SAVED
			// and stops. A run therefore never stays NEW after any successful save, including the
			// one inside init.
			if (this.state == RunState.NEW)
				this.setState(RunState.SAVED);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Clears the backup file.
	 * 
	 * @return True if the backup file was cleared.
	 */
	public boolean clearBackup() {
		try {
			// Truncates the backup to an empty file.
			PrintWriter writer = new PrintWriter(BACKUP_PATH, "UTF-8");
			writer.print("");
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
