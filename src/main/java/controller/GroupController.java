/*
 * Connects the super-group editor window, the group detail table and the dockable start-times
 * panel to the Stopwatch model. init() must run before setDockingController and before any
 * stopwatch notification, because both use the views it creates. The Stopwatch and each added
 * SuperGroup notify this controller as an observer, and most changes rebuild both the editor table
 * and the start-times panel from stopwatch.getSuperGroups(), so view row indexes match list
 * positions. Button commands and edited table cells go back into the stopwatch, which may then
 * notify again.
 */
package controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import model.DateTimeUtil;
import model.RunEntry;
import model.Stopwatch;
import model.changes.Change;
import model.changes.StopwatchChangeType;
import model.changes.SuperGroupChangeType;
import model.group.Group;
import model.group.SuperGroup;

import org.joda.time.DateTime;

import view.StopwatchView;
import view.group.GroupView;
import view.group.SuperGroupStartTimesView;
import view.group.SuperGroupWindow;

public class GroupController implements ActionListener, Observer, TableModelListener {
	
	/**
	 * Null until setStopwatch; every handler below reads super groups through it.
	 */
	private Stopwatch stopwatch;
	private StopwatchController stopwatchController;
	
	/**
	 * Null until setDockingController, so SHOW_GROUPVIEW_COMMAND depends on that call having
	 * happened.
	 */
	private DockingController dockingController;
	
	private SuperGroupWindow superGroupWindow;
	private GroupView groupView;
	private SuperGroupStartTimesView superGroupStartTimesView;
	
	public GroupController(StopwatchController stopwatchController) {
		this.stopwatchController = stopwatchController;
	}
	
	/**
	 * The editor window and the start-times view get this controller as their listener, so their
	 * commands and edits come back to actionPerformed and tableChanged.
	 */
	void init() {
		superGroupWindow = new SuperGroupWindow(this);
		groupView = new GroupView();
		superGroupStartTimesView = new SuperGroupStartTimesView(this);
	}
	
	/**
	 * Sets the stopwatch.
	 * @param s
	 */
	void setStopwatch(Stopwatch s) {
		stopwatch = s;
		// Registering here routes INIT, OPEN_FILE and the other stopwatch changes into
		// update(Observable, Object).
		stopwatch.addObserver(this);
	}
	
	/**
	 * Sets the docking controller.
	 * Adds the super groups view as dockable window.
	 * @param dockingController
	 */
	void setDockingController(DockingController dockingController) {
		this.dockingController = dockingController;
		dockingController.addDockableWindow(superGroupStartTimesView.getDockableWindow());
	}
	
	/**
	 * Sets all group entries to this list of super groups.
	 * @param superGroups
	 */
	private void setGroupWindowEntries(List<SuperGroup> superGroups) {
		// The table is cleared first so a rebuild never duplicates rows; a null list leaves it
		// empty.
		superGroupWindow.clearTable();
		if (superGroups == null) return;
		for (SuperGroup s : superGroups) {
			superGroupWindow.addTableRow(s.getName(), ""+s.getNumberFrom(), ""+s.getNumberTo(), DateTimeUtil.getTimeText(s.getStartTime()), ""+s.getNumberInterval(), ""+s.getTimeSecInterval());
		}
	}
	
	private void setGroupStartTimes(List<SuperGroup> superGroups) {
		// Cleared and refilled in list order, so row index equals position in
		// stopwatch.getSuperGroups().
		superGroupStartTimesView.clear();
		if (superGroups == null) return;
		// Each row gets its index in the list, and "start group<index>" commands look it up in
		// stopwatch.getSuperGroups().
		for (int index=0; index<superGroups.size(); index++) {
			SuperGroup g = superGroups.get(index);
			System.out.println(g);
			// Seconds left until the start: start time minus now in milliseconds, integer-divided
			// by 1000; a start 90500 ms ahead gives 90.
			int seconds = (int)g.getStartTime().minus(new DateTime().getMillis()).getMillis()/1000;
			// A start time already passed clamps to 0, so the boolean handed to addRow is true
			// only while the start is still ahead.
			if (seconds < 0) seconds = 0;
			// Label is the name, a space and "(from-to):", with the space dropped for an empty
			// name; name "A" with numbers 1 to 20 gives "A (1-20):".
			superGroupStartTimesView.addRow(g.getName() + (g.getName().isEmpty()?"(":" (") + g.getNumberFrom() + "-" + g.getNumberTo() + "):",
					DateTimeUtil.getTimeText(g.getStartTime()), g.hasStarted(), ""+stopwatch.getCountSuperGroupEntries(g), (seconds > 0), index);
		}
		superGroupStartTimesView.getPanel().repaint();
		superGroupStartTimesView.getPanel().revalidate();
		stopwatchController.setDataViewEntries(stopwatch.getEntries());
	}
	
	/** Deletes the given groups after an confirm dialog.
	 * @param rows
	 */
	public void deleteGroups(int[] rows) {
		int answer = JOptionPane.showConfirmDialog(null, "Die ausgewählten Gruppen werden gelöscht. Sind Sie sicher?", "Gruppen löschen", JOptionPane.OK_CANCEL_OPTION);
		if (answer == JOptionPane.OK_OPTION) {
			// Removing from the end of the array first keeps earlier indexes valid when rows are
			// ascending: for {1, 3}, index 3 goes before 1, whereas going forward would shift the
			// old row 3 to 2 first.
			for (int i=rows.length-1; i>=0; i--)
				stopwatch.removeSuperGroup(rows[i]);
		}
	}
	
	/** Adds a new super group from the input fields.
	 */
	private void addNewSuperGroup() {
		// Parse failures in the fields reach the outer catch as "Eingaben sind fehlerhaft!", while
		// any exception from addNewSuperGroup is caught by the inner one and reported as a
		// start-number clash, so the two never mix.
		try {
			String name = superGroupWindow.getNameText();
			int numberFrom = Integer.valueOf(superGroupWindow.getNumberFromText());
			int numberTo = Integer.valueOf(superGroupWindow.getNumberToText());
			DateTime time = DateTimeUtil.parseTime(superGroupWindow.getStartTimeText(), stopwatch.getStartTime());
			int numberInterval = Integer.valueOf(superGroupWindow.getNumberIntervalText());
			int timeSecInterval = Integer.valueOf(superGroupWindow.getStartTimeIntervalText());
			try {
				// Fields are not cleared here; that only happens in the ADD_SUPERGROUP branch of
				// update.
				stopwatch.addNewSuperGroup(numberFrom, numberTo, numberInterval, time, timeSecInterval, name, false);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Gruppe beinhaltet bereits verwendete Startnummer!", "Fehler!", JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Eingaben sind fehlerhaft!", "Fehler!", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/** Shows the groups in a group table.
	 * This will open an group overview window.
	 */
	private void showGroups() {
		groupView.clearTable();
		List<SuperGroup> superGroups = new ArrayList<>();
		// Selected editor rows index straight into the stopwatch list, which holds because
		// setGroupWindowEntries adds rows in list order.
		for (int row : superGroupWindow.getSelectedRows()) {
			superGroups.add(stopwatch.getSuperGroups().get(row));
		}
		for (SuperGroup superGroup : superGroups) {
			for (Group group : superGroup.getGroups()) {
				groupView.addTableRow(superGroup.getName(), ""+group.getNumberFrom(), ""+group.getNumberTo(), DateTimeUtil.getTimeText(group.getStartTime()));
			}
		}
		groupView.setVisible(true);
	}
	
	/**
	 * Updates the group and group overview window.
	 */
	private void update() {
		// Rebuilds both views, then recolours start numbers in the main stopwatch view.
		setGroupWindowEntries(stopwatch.getSuperGroups());
		setGroupStartTimes(stopwatch.getSuperGroups());
		stopwatchController.colorStartNumbers();
	}
	
	/**
	 * Gets the seconds to countdown for the given super group's row.
	 * Default is 60 seconds.
	 * @param index
	 * @return
	 */
	private int getCountdownTimeSec(int index) {
		String countdownTimeText = superGroupStartTimesView.getCountdownTimeText(index);
		// An empty field means 60 seconds; non-numeric text throws NumberFormatException out of
		// actionPerformed.
		return (countdownTimeText.isEmpty()) ? 60 : Integer.valueOf(countdownTimeText);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// The command is the prefix followed by a row index, so START_GROUP_COMMAND plus "2"
		// selects super group 2; it is matched by prefix because the suffix varies.
		if (command.startsWith(SuperGroupStartTimesView.START_GROUP_COMMAND)) {
			final int row = Integer.valueOf(command.replace(SuperGroupStartTimesView.START_GROUP_COMMAND, ""));
			final int countdownTimeSec = getCountdownTimeSec(row);
			stopwatch.startSuperGroup(stopwatch.getSuperGroups().get(row), countdownTimeSec);
			// The worker sleeps for the countdown off the event thread, e.g. 60 s becomes 60000
			// ms, and done() then rebuilds the start-times panel on the event thread.
			new SwingWorker<Void, Void>() {
				protected Void doInBackground() throws Exception {
					// Wait for the seconds to countdown
					Thread.sleep(countdownTimeSec * 1000);
					return null;
				}
				protected void done() {
					// Redo group start times view
					setGroupStartTimes(stopwatch.getSuperGroups());
				}
			}.execute();
		}
		switch (command) {
		case StopwatchView.GROUP_COMMAND: 
			superGroupWindow.setVisible(true);
			break;
		case SuperGroupWindow.ADD_GROUP_COMMAND:
			addNewSuperGroup();
			break;
		case SuperGroupWindow.UNSELECT_GROUPS_COMMAND:
			superGroupWindow.unselectTable();
			break;
		case SuperGroupWindow.SHOW_GROUPS_COMMAND:
			showGroups();
			break;
		case StopwatchView.SHOW_GROUPVIEW_COMMAND:
			dockingController.showWindow(superGroupStartTimesView.getDockableWindow());
			break;
		}
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Only cell edits are handled; the inserts and deletes caused by clearTable and
		// addTableRow are ignored.
		if (e.getType() == TableModelEvent.UPDATE) {
			int row = e.getFirstRow();
			int col = e.getColumn();
			if (e.getSource() == superGroupWindow.getTableModel()) {
				try {
					// The edited value goes to the stopwatch as text; a NumberFormatException is
					// reported as a non-integer, and any other exception as a start-number
					// conflict between two groups.
					stopwatch.updateSuperGroup(row, col, ((TableModel)e.getSource()).getValueAt(row, col).toString());
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(null, "Das ist keine ganze Zahl! Überprüfen Sie die Eingabe!", "Fehler!", JOptionPane.ERROR_MESSAGE);
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(null, "Wert kann nicht geändert werden, da sonst zwei Gruppen dieselbe Startnummer beinhalten würden!", "Fehler!", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
		if (observable == stopwatch) {
			Change change = (Change)arg;
			StopwatchChangeType type = (StopwatchChangeType)change.type;
			switch (type) {
			case INIT:
			case OPEN_FILE:
				update();
				break;
			case ADD_SUPERGROUP:
				SuperGroup superGroup = (SuperGroup)change.info;
				// Subscribing to the new group sends its own changes to the SuperGroup branch
				// below.
				superGroup.addObserver(this);
				superGroupWindow.clearFields();
				update();
				break;
			case ADD_RUN_ENTRY:
				RunEntry entry = (RunEntry)change.info;
				// Only the count label of the group holding this start number is refreshed; when
				// no group matches, indexOf yields -1 and nothing changes.
				SuperGroup group = stopwatch.getSuperGroup(entry.getStartNumber());
				int position = stopwatch.getSuperGroups().indexOf(group);
				if (position >= 0) {
					superGroupStartTimesView.updateCountLabel(position, stopwatch.getCountSuperGroupEntries(group));
				}
				break;
			case REMOVE_SUPERGROUP:
				update();
				break;
			}
		} else if (observable instanceof SuperGroup) {
			SuperGroup s  = (SuperGroup)observable;
			Change change = (Change)arg;
			SuperGroupChangeType type = (SuperGroupChangeType)change.type;
			// Every SuperGroup change rebuilds all views first; SET_HASSTARTED then also calls
			// groupButtonClicked with the same label format as setGroupStartTimes.
			update();
			switch (type) {
			case SET_HASSTARTED:
				if (s.hasStarted()) {
					int index = stopwatch.getSuperGroups().indexOf(s);
					superGroupStartTimesView.groupButtonClicked(index, s.getName() + (s.getName().isEmpty()?"(":" (") + s.getNumberFrom() + "-" + s.getNumberTo() + "):",
							DateTimeUtil.getTimeText(s.getStartTime()));
				}
				break;
			case SET_NAME:
			case SET_NUMBERFROM:
			case SET_NUMBERTO:
			case SET_NUMBERINTERVAL:
			case SET_STARTTIME:
			case SET_TIMESECINTERVAL:
			default:
				break;
			}
		}
	}
	
}
