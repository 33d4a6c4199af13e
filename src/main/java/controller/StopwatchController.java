/*
 * Connects one Stopwatch model to a set of Swing tables, dialogs and sub-controllers. The
 * constructor builds the sub-controllers and views and wires them together, then hands them the
 * model, loads the last run and fills the tables. User actions arrive in actionPerformed as
 * command strings and mostly become calls on the Stopwatch. The Stopwatch reports each change to
 * update as a Change, and update refreshes tables, labels, menus and timers. Tables are rebuilt
 * from the model's entries, net start times and athletes, except that a single new entry is
 * appended. Once 10 stops exist, each further stop needs a verified, unexpired license.
 */
package controller;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import model.DateTimeUtil;
import model.LicenseVerifier;
import model.RunEntry;
import model.RunState;
import model.StartNumberEntry;
import model.Stopwatch;
import model.athlete.Athlete;
import model.changes.Change;
import model.changes.StopwatchChangeType;

import org.joda.time.DateTime;

import view.AddStartTimeView;
import view.DefaultView;
import view.StopwatchView;
import view.timestamp.DataView;
import view.timestamp.StartTimesView;
import view.timestamp.TimestampView;
import view.timestamp.alternative.AlternativeDataView;
import view.timestamp.alternative.DetailView;

public class StopwatchController implements ActionListener, Observer {

	/**
	 * The one model instance; createModel passes it to the sub-controllers, and a new run
	 * reinitialises this same object rather than replacing it.
	 */
	private Stopwatch stopwatch;

	/**
	 * Consulted at startup, for the title, the info dialog and the stop limit; the code treats an
	 * exception from its checks as demo mode.
	 */
	private LicenseVerifier licenseVerifier = new LicenseVerifier();

	private GroupController groupController;
	private UploadController uploadController;
	private RunwayController runwayController;
	private ReaderController readerController;
	private AthleteController athleteController;
	private HeatController heatController;
	private LEDClockController ledClockController;
	private DockingController dockingController;

	private StopwatchView view;
	private DefaultView defaultView;
	private DataView dataView;
	private TimestampView timestampView;
	private StartTimesView startTimesView;
	private AlternativeDataView alternativeDataView;
	private DetailView detailView;

	/**
	 * Refreshes the elapsed-time label every 100 ms from the model's start time; it is started on
	 * START_RUN or a RUNNING state and stopped on STOP_RUN.
	 */
	private Timer runningTimeTimer;
	/**
	 * Updates the wall-clock label; createModel replaces it each time it runs.
	 */
	private Timer clockTimer;

	/**
	 * Shared by the new-run save dialog and the open dialog, filtered to the spgstop extension.
	 */
	private JFileChooser chooser;

	/**
	 * The main frame, set in the constructor; showInfo uses it as dialog parent and icon source,
	 * so it relies on construction having finished.
	 */
	public static JFrame DEFAULT_PARENT;

	public static boolean isTesting;

	/**
	 * A license exception here is only printed, so startup continues in demo mode; only a check
	 * that returns false shows the error dialog.
	 */
	public StopwatchController() {
		try {
			if (!licenseVerifier.isVerified())
				showInvalidLicenseError();
		} catch (Exception e) {
			System.out.println("No valid license file available");
		}

		// Sub-controllers come first because the views, and later the main StopwatchView, take
		// references to them.
		groupController = new GroupController(this);
		uploadController = new UploadController();
		runwayController = new RunwayController();
		readerController = new ReaderController();
		athleteController = new AthleteController();
		heatController = new HeatController();
		ledClockController = new LEDClockController();

		defaultView = new DefaultView(this);
		dataView = new DataView(this, uploadController);
		timestampView = new TimestampView(this, uploadController);
		startTimesView = new StartTimesView(this, uploadController);
		alternativeDataView = new AlternativeDataView(this);
		detailView = new DetailView(this);

		view = new StopwatchView(this, groupController, uploadController, runwayController, readerController,
				athleteController, heatController, ledClockController, defaultView, dataView, timestampView,
				startTimesView, alternativeDataView);

		// Published before anything else needs a parent frame, such as the file chooser dialogs
		// and showInfo.
		DEFAULT_PARENT = view.getFrame();

		// Created but not started; it reads stopwatch on every tick, so it must not start before
		// the model exists.
		runningTimeTimer = new Timer(100, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				defaultView.setRunningTimeText(
						DateTimeUtil.getDurationText(stopwatch.getStartTime(), new DateTime()));
			}
		});

		uploadController.init();
		groupController.init();
		readerController.init();
		athleteController.init();
		heatController.init();
		ledClockController.init();

		// The docking controller needs both frames, so it is built after the views and then handed
		// to the sub-controllers that use it.
		dockingController = new DockingController(view, defaultView);

		uploadController.setDockingController(dockingController);
		groupController.setDockingController(dockingController);
		readerController.setDockingController(dockingController);
		readerController.setDefaultView(defaultView);

		athleteController.setRunwayController(runwayController);
		athleteController.setDataView(dataView);
		athleteController.setTimestampView(timestampView);
		athleteController.setStartTimesView(startTimesView);

		// The model is created after all wiring and observed before createModel, so any change it
		// reports while being initialised or loaded reaches update.
		stopwatch = new Stopwatch();
		stopwatch.addObserver(this);

		// Passing false loads the last run instead of starting a new one.
		createModel(false);

		chooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Sportprogramme Stoppuhr Dateien", "spgstop");
		chooser.setFileFilter(filter);

		// Fills the tables from whatever createModel loaded and sets the window title.
		initViews();
	}

	/**
	 * Gives the model to each sub-controller that takes one, then initialises it. It restarts the
	 * clock and finally either restores the previous run or refreshes the views for an empty new
	 * run. Any sub-controller that reads the model during init must already hold it, which is why
	 * the setters come first.
	 */
	private void createModel(boolean createNewRun) {
		groupController.setStopwatch(stopwatch);
		runwayController.setStopwatch(stopwatch);
		uploadController.setStopwatch(stopwatch);
		readerController.setStopwatch(stopwatch);
		athleteController.setStopwatch(stopwatch);
		ledClockController.setStopwatch(stopwatch);

		stopwatch.init(createNewRun);

		// Clock display ticks every 100 ms, independent of whether a run is active. The timer of a
		// previous run is stopped first.
		if (clockTimer != null)
			clockTimer.stop();
		clockTimer = new Timer(100, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				defaultView.setCurrentTimeText(DateTimeUtil.getTimeText(new DateTime()));
			}
		});
		clockTimer.start();

		// A failed load is only logged; the model keeps whatever state init left it in.
		if (!createNewRun) {
			try {
				stopwatch.loadLastRun();
			} catch (Exception ex) {
				ex.printStackTrace();
				System.err.println("Daten konnten nicht geladen werden!");
			}
		} else
			newRun();
	}

	private void initViews() {
		setDataViewEntries(stopwatch.getEntries());
		setAlternativeDataViewEntries();
		setStartTimes();

		setTitle();
	}

	/**
	 * Plain system beep; playSoundStart also falls back to it.
	 */
	static void playSoundCountdown() {
		Toolkit.getDefaultToolkit().beep();
	}

	static void playSoundStart() {
		// The desktop property is a Runnable only where the platform supplies that sound, and null
		// otherwise.
		Runnable soundRunnable = (Runnable) Toolkit.getDefaultToolkit().getDesktopProperty("win.sound.exclamation");
		// Only Windows offers this sound; elsewhere the start gets the countdown beep.
		if (soundRunnable != null)
			soundRunnable.run();
		else
			playSoundCountdown();
	}

	private static void playSoundNewEntry() {
		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Only the upload and reader controllers get a shutdown call here.
	 */
	public void closeApplication() {
		uploadController.closeApplication();
		readerController.closeApplication();
	}

	/**
	 * Appends one row to each entry table rather than rebuilding them, using the start times
	 * already stored on the entry. A null entry is ignored. The alternative view is rebuilt
	 * because the entry count of one start number changed.
	 */
	private synchronized void addDataViewEntry(RunEntry entry) {
		if (entry == null)
			return;
		// Rows are all strings; a missing athlete leaves the five athlete columns empty.
		String position = entry.getPosition() + "";
		String startNumber = entry.getStartNumber() + "";
		String startTime = DateTimeUtil.getTimeText(entry.getStartTime());
		String netStartTime = DateTimeUtil.getTimeText(entry.getNetStartTime());
		String time = DateTimeUtil.getDurationText(entry.getStartTime(), entry.getTime());
		String netTime = DateTimeUtil.getDurationText(entry.getNetStartTime(), entry.getTime());
		Athlete athlete = stopwatch.getAthlete(entry.getStartNumber());
		String name = "";
		String year = "";
		String club = "";
		String run = "";
		String ageGroup = "";
		if (athlete != null) {
			name = athlete.getPrename() + " " + athlete.getName();
			year = athlete.getYear() + "";
			club = athlete.getClub();
			run = athlete.getRun();
			ageGroup = athlete.getAgeGroup();
		}

		dataView.addTableRow(position, startNumber, startTime, netStartTime, time, netTime, name, year, club, run,
				ageGroup);
		timestampView.addTableRow(position, startNumber, startTime, netStartTime,
				DateTimeUtil.getTimeText(entry.getTime()), name, year, club, run, ageGroup);

		// Example: a third entry for start number 7 changes that number's count from "2" to "3" in
		// the alternative view.
		setAlternativeDataViewEntries();
	}

	/**
	 * Redraws every table from the model after a new run has been initialised.
	 */
	private void newRun() {
		setDataViewEntries(stopwatch.getEntries());
		setAlternativeDataViewEntries();
		setStartTimes();
	}

	/**
	 * UIManager.put returns the previous value, so the larger fonts apply only to this input
	 * dialog and are restored right after it closes. Cancel gives null and changes nothing. A
	 * parse error leaves the start time as it was and shows an error dialog.
	 */
	private void editStartTime() {
		Font messageFont = (Font) UIManager.put("OptionPane.messageFont", new Font("SansSerif", Font.PLAIN, 20));
		Font textFieldFont = (Font) UIManager.put("TextField.font", new Font("SansSerif", Font.PLAIN, 20));
		String res = JOptionPane.showInputDialog(null, "Bitte Startzeit in der Form HH:mm:ss eingeben:",
				DateTimeUtil.getTimeText(stopwatch.getStartTime()));
		UIManager.put("OptionPane.messageFont", messageFont);
		UIManager.put("TextField.font", textFieldFont);
		if (res != null) {
			try {
				// The current start time is passed as the second argument to the parser alongside
				// the typed HH:mm:ss text.
				DateTime time = DateTimeUtil.parseTime(res, stopwatch.getStartTime());
				stopwatch.setStartTime(time);
				// Durations in every table depend on the start time, so all three tables are
				// rebuilt.
				setDataViewEntries(stopwatch.getEntries());
				setAlternativeDataViewEntries();
				setStartTimes();
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,
						"Eingabe war fehlerhaft! Startzeit konnte nicht geändert werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Adds a net start time for one start number from a small dialog. A non-numeric start number
	 * or unparsable time ends in the catch block's error dialog.
	 */
	private void showAddStartTimeWindow() {
		AddStartTimeView addStartTimeView = new AddStartTimeView();
		int val = JOptionPane.showConfirmDialog(null, addStartTimeView.getPanel(), "Netto-Startzeit hinzufügen",
				JOptionPane.OK_CANCEL_OPTION);
		if (val == JOptionPane.OK_OPTION) {
			try {
				int startNumber = Integer.valueOf(addStartTimeView.getStartNumberText());
				DateTime netStartTime = DateTimeUtil.parseTime(addStartTimeView.getNetStartTimeField(),
						stopwatch.getStartTime(startNumber));
				// Duplicates are rejected. For example, if number 12 already has a net start time,
				// a second one for 12 is refused and the map is left as it was.
				if (stopwatch.getNetStartTimes().get(startNumber) != null)
					JOptionPane.showMessageDialog(null,
							"Für diese Startnummer ist bereits eine Netto-Startzeit vorhanden!", "Fehler!",
							JOptionPane.ERROR_MESSAGE);
				else {
					stopwatch.addNewNetStartTime(startNumber, netStartTime);
					setStartTimes();
				}
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Eingaben fehlerhaft! Bitte überprüfen!", "Fehler!",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * An empty filter shows all entries. Any other text goes through Integer.valueOf, so
	 * non-numeric text throws out of this method.
	 */
	public void filterEntries(String startNumber) {
		setDataViewEntries(startNumber.isEmpty() ? stopwatch.getEntries()
				: stopwatch.getEntriesFromStartNumber(Integer.valueOf(startNumber)));
	}

	/**
	 * Shows at most one row, and only if the number has a net start time. A number that appears
	 * only in entries gives an empty table here, whereas setStartTimes also lists such numbers.
	 */
	public synchronized void filterStartTimes(String startNumber) {
		if (startNumber.isEmpty()) {
			setStartTimes();
			return;
		}
		startTimesView.clearTable();
		int number = Integer.valueOf(startNumber);
		Athlete athlete = stopwatch.getAthlete(number);
		String name = "";
		String year = "";
		String club = "";
		String run = "";
		String ageGroup = "";
		if (athlete != null) {
			name = athlete.getPrename() + " " + athlete.getName();
			year = athlete.getYear() + "";
			club = athlete.getClub();
			run = athlete.getRun();
			ageGroup = athlete.getAgeGroup();
		}
		if (stopwatch.getNetStartTimes().containsKey(number)) {
			DateTime netStartTime = stopwatch.getNetStartTimes().get(number);
			DateTime startTime = stopwatch.getStartTime(number);
			startTimesView.addTableRow(number + "", DateTimeUtil.getTimeText(netStartTime),
					DateTimeUtil.getTimeText(startTime), name, year, club, run, ageGroup);
		}
	}

	/**
	 * Fills the detail dialog with one row per entry of the number: the stop time of day, the
	 * gross duration from the start time and the net duration from the net start time.
	 */
	public void showEntriesForStartNumber(String startNumber) {
		int number = Integer.valueOf(startNumber);
		List<RunEntry> entries = stopwatch.getEntriesFromStartNumber(number);
		String[][] rows = new String[entries.size()][];
		for (int i = 0; i < rows.length; i++) {
			RunEntry entry = entries.get(i);
			String timestamp = DateTimeUtil.getTimeText(entry.getTime());
			String time = DateTimeUtil.getDurationText(entry.getStartTime(), entry.getTime());
			String netTime = DateTimeUtil.getDurationText(entry.getNetStartTime(), entry.getTime());
			rows[i] = new String[] { timestamp, time, netTime };
		}
		detailView.setTableRows(rows);
		detailView.setTitle("Messungen für Startnummer " + number);
		detailView.setVisible(true);
	}

	/**
	 * Receives view row indices from the entry table and deletes the matching entries after
	 * confirmation.
	 */
	public void deleteRunEntries(int[] rows) {
		int val = JOptionPane.showConfirmDialog(null, "Die ausgewählten Messungen werden gelöscht. Sind Sie sicher?",
				"Messungen löschen", JOptionPane.OK_CANCEL_OPTION);
		if (val == JOptionPane.OK_OPTION) {
			// The rows' "Nr." find their entries, also in a table filtered by start number. They are
			// looked up first, since each removal shows all entries again.
			int[] indices = new int[rows.length];
			for (int i = 0; i < rows.length; i++)
				indices[i] = stopwatch.getEntryIndex(Integer.valueOf(dataView.getTableModel()
						.getValueAt(rows[i], DataView.COLUMN_POSITION).toString()));
			// Removing from the last index backwards keeps smaller indices valid when they ascend.
			// For example, with indices 2 and 5, removing 5 first leaves 2 intact; removing 2
			// first would shift the entry at 5 to 4.
			for (int i = indices.length - 1; i >= 0; i--) {
				stopwatch.removeEntry(indices[i]);
			}
		}
	}

	/**
	 * Duplicate start numbers are highlighted only in the two entry tables, but all four tables
	 * receive the numbers that belong to no group.
	 */
	void colorStartNumbers() {
		Set<Integer> duplicateNumbers = stopwatch.getDuplicateStartNumbers();
		dataView.colorStartNumberFields(duplicateNumbers);
		timestampView.colorStartNumberFields(duplicateNumbers);
		Set<Integer> nonGroupNumbers = stopwatch.getNonGroupStartNumbers();
		dataView.setNonGroupStartNumbers(nonGroupNumbers);
		timestampView.setNonGroupStartNumbers(nonGroupNumbers);
		startTimesView.setNonGroupStartNumbers(nonGroupNumbers);
		alternativeDataView.setNonGroupStartNumbers(nonGroupNumbers);
	}

	/**
	 * Rebuilds both entry tables in one pass. Each entry's start time and net start time are first
	 * refreshed from the model, so edited or group start times show up in the durations. A null
	 * list leaves both tables empty and skips the colouring.
	 */
	synchronized void setDataViewEntries(List<RunEntry> entries) {
		dataView.clearTable();
		timestampView.clearTable();
		if (entries == null)
			return;
		String[][] dataRows = new String[entries.size()][];
		String[][] timestampRows = new String[entries.size()][];
		int i = 0;
		for (RunEntry entry : entries) {
			entry.setStartTime(stopwatch.getStartTime(entry.getStartNumber()));
			entry.setNetStartTime(stopwatch.getNetStartTime(entry.getStartNumber()));
			String position = entry.getPosition() + "";
			String startNumber = entry.getStartNumber() + "";
			String startTime = DateTimeUtil.getTimeText(entry.getStartTime());
			String netStartTime = DateTimeUtil.getTimeText(entry.getNetStartTime());
			String time = DateTimeUtil.getDurationText(entry.getStartTime(), entry.getTime());
			String netTime = DateTimeUtil.getDurationText(entry.getNetStartTime(), entry.getTime());
			Athlete athlete = stopwatch.getAthlete(entry.getStartNumber());
			String name = "";
			String year = "";
			String club = "";
			String run = "";
			String ageGroup = "";
			if (athlete != null) {
				name = athlete.getPrename() + " " + athlete.getName();
				year = athlete.getYear() + "";
				club = athlete.getClub();
				run = athlete.getRun();
				ageGroup = athlete.getAgeGroup();
			}
			dataRows[i] = new String[] { position, startNumber, startTime, netStartTime, time, netTime, name, year, club,
					run, ageGroup };
			// The timestamp view's columns: the fifth holds the raw stop time instead of the
			// running duration, and there is no net time column.
			timestampRows[i] = new String[] { position, startNumber, startTime, netStartTime,
					DateTimeUtil.getTimeText(entry.getTime()), name, year, club, run, ageGroup };
			i++;
		}
		dataView.setTableRows(dataRows);
		timestampView.setTableRows(timestampRows);
		colorStartNumbers();
	}

	/**
	 * Produces one row per start number that has a net start time, in the key order of the model's
	 * map. Example: number 7 with 3 entries gives "7", its start time, its net start time and "3".
	 */
	synchronized void setAlternativeDataViewEntries() {
		alternativeDataView.clearTable();
		String[][] rows = new String[stopwatch.getNetStartTimes().size()][];
		int i = 0;
		for (int startNumber : stopwatch.getNetStartTimes().keySet()) {
			String startTime = DateTimeUtil.getTimeText(stopwatch.getStartTime(startNumber));
			String netStartTime = DateTimeUtil.getTimeText(stopwatch.getNetStartTime(startNumber));
			String count = stopwatch.getEntriesFromStartNumber(startNumber).size() + "";
			rows[i++] = new String[] { startNumber + "", startTime, netStartTime, count };
		}
		alternativeDataView.setTableRows(rows);
	}

	/**
	 * Lists every start number that has a net start time, plus every number that appears only in
	 * entries. The list is sorted by StartNumberEntry's own ordering. Example: net start times for
	 * 3 and 5 and entries for 5, 8 and 8 give rows 3, 5 and 8.
	 */
	synchronized void setStartTimes() {
		startTimesView.clearTable();
		Map<Integer, DateTime> netStartTimes = stopwatch.getNetStartTimes();
		List<StartNumberEntry> startNumberEntryList = new ArrayList<>();
		for (int startNumber : netStartTimes.keySet()) {
			startNumberEntryList
					.add(new StartNumberEntry(startNumber, stopwatch.getStartTime(startNumber), netStartTimes.get(startNumber)));
		}

		// The set keeps an entry-only number from being listed once for each of its entries. The
		// times for such a number are copied from the first entry, as stored on that entry.
		Set<Integer> startNumbersWithoutNetStartTime = new HashSet<>();
		for (RunEntry entry : stopwatch.getEntries()) {
			if (netStartTimes.get(entry.getStartNumber()) == null
					&& !startNumbersWithoutNetStartTime.contains(entry.getStartNumber())) {
				startNumberEntryList.add(
						new StartNumberEntry(entry.getStartNumber(), entry.getStartTime(), entry.getNetStartTime()));
				startNumbersWithoutNetStartTime.add(entry.getStartNumber());
			}
		}
		Collections.sort(startNumberEntryList);
		
		for (StartNumberEntry entry : startNumberEntryList) {
			Athlete athlete = stopwatch.getAthlete(entry.getStartNumber());
			String name = "";
			String year = "";
			String club = "";
			String run = "";
			String ageGroup = "";
			if (athlete != null) {
				name = athlete.getPrename() + " " + athlete.getName();
				year = athlete.getYear() + "";
				club = athlete.getClub();
				run = athlete.getRun();
				ageGroup = athlete.getAgeGroup();
			}
			startTimesView.addTableRow(entry.getStartNumber() + "", DateTimeUtil.getTimeText(entry.getNetStartTime()),
					DateTimeUtil.getTimeText(entry.getStartTime()), name, year, club, run, ageGroup);
		}
	}

	/**
	 * New and Open are enabled exactly when End is disabled.
	 */
	private void setNewOpenEndMenuEnabled(boolean value) {
		view.setNewMenuEnabled(value);
		view.setOpenMenuEnabled(value);
		view.setEndMenuEnabled(!value);
	}

	private void showNetTimeColumns(boolean value) {
		dataView.showNetTimeColumns(value);
		timestampView.showNetTimeColumns(value);
		startTimesView.showNetTimeColumns(value);
		alternativeDataView.showNetTimeColumns(value);
	}

	/**
	 * License details are shown only when the license verifies, with a note if it has expired. An
	 * exception from any check replaces them with the demo notice.
	 */
	private void showInfo() {
		String info = "Sportprogramme Stoppuhr v2.03 (25.01.2019)";
		try {
			if (licenseVerifier.isVerified()) {
				info += "\nLizensiert für:\n" + licenseVerifier.getName() + "\n" + licenseVerifier.getStreet() + "\n"
						+ licenseVerifier.getDomicile() + "\n" + licenseVerifier.getEmail() + "\n"
						+ licenseVerifier.getOrganisation() + "\n" + "Gültig bis: "
						+ DateTimeUtil.getDateText(licenseVerifier.getExpiryDate())
						+ (licenseVerifier.isUnexpired() ? "" : "\n(abgelaufen)");
			} else
				info += "\nUngültige Lizenz. Bitte wenden Sie sich an den Support!";
		} catch (Exception ex) {
			info += "\nDemoversion" + "\n" + "Erwerben Sie eine Lizenz, um das Programm " + "unbegrenzt benutzen zu können!";
		}
		JOptionPane pane = new JOptionPane(info, JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog = pane.createDialog(DEFAULT_PARENT, "Info");
		dialog.setIconImage(DEFAULT_PARENT.getIconImage());
		dialog.setVisible(true);
	}

	private void showInvalidLicenseError() {
		JOptionPane.showMessageDialog(null, "Die Lizenzdatei ist ungültig! Bitte wenden Sie sich an den Support!",
				"Ungültige Lizenzdatei!", JOptionPane.ERROR_MESSAGE);
	}

	private void showExpiredLicenseMessage() {
		JOptionPane.showMessageDialog(null,
				"Ihre Lizenz ist abgelaufen. Wenden Sie sich an den Support, um eine neue Lizenz zu erhalten!",
				"Abgelaufene Lizenz", JOptionPane.INFORMATION_MESSAGE);
	}

	private void showDemoCountStopsMessage() {
		JOptionPane.showMessageDialog(null,
				"Dies ist nur eine Demoversion. Sie können maximal 10 Messungen stoppen. Erwerben Sie eine Lizenz, um das Programm unbegrenzt benutzen zu können!",
				"Demoversion", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Decides whether another stop may be recorded. For example, with 9 stops it returns true
	 * without any check. With 10 or more, it returns true only if the license verifies and is
	 * unexpired. Otherwise it shows the matching message and returns false.
	 */
	private boolean checkRestriction() {
		boolean condition = stopwatch.getCountStops() >= 10;
		if (condition) {
			try {
				if (!licenseVerifier.isVerified()) {
					showInvalidLicenseError();
					return false;
				}

				if (licenseVerifier.isUnexpired()) {
					return true;
				} else {
					showExpiredLicenseMessage();
					return false;
				}
			} catch (Exception e) {
				// if an exception was thrown, the program is running in demo mode
				showDemoCountStopsMessage();
				return false;
			}
		} else
			return true;
	}

	/**
	 * Builds the license part of the title. The name is read before the checks, and the two checks
	 * are independent. An invalid license can still get an expiry suffix, and an exception from
	 * the expiry check only prints its message, keeping the text from the first check.
	 */
	private void setTitle() {
		String license = "lizenziert für " + licenseVerifier.getName();
		try {
			if (!licenseVerifier.isVerified())
				license += " (ungültige Lizenz)";
		} catch (Exception e) {
			license = "Demoversion";
		}
		try {
			if (!licenseVerifier.isUnexpired())
				license += " (abgelaufene Lizenz)";
			else
				license += " (" + DateTimeUtil.getDateText(licenseVerifier.getExpiryDate()) + ")";
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		view.addToTitle(stopwatch.getFileName(), license);
	}

	/**
	 * Dispatches on the action command string; commands not listed are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		switch (command) {
		case StopwatchView.NEW_RUN_COMMAND:
			int val = chooser.showSaveDialog(DEFAULT_PARENT);
			if (val == JFileChooser.APPROVE_OPTION) {
				// A backup that cannot be cleared only triggers a warning; the new run is still
				// created.
				if (!stopwatch.clearBackup())
					JOptionPane.showMessageDialog(null, "Die Backup-Daten konnten nicht gelöscht werden!",
							"Fehler!", JOptionPane.ERROR_MESSAGE);
				String filePath = chooser.getSelectedFile().getAbsolutePath();
				// The path is set before createModel(true), so the following save writes the fresh
				// run to the chosen file. If saving fails, the model has already been reset.
				stopwatch.setFilePath(filePath);
				createModel(true);
				try {
					stopwatch.save();
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(null,
							"Fehler beim Speichern der Datei! Der neue Lauf konnte nicht angelegt werden.",
							"Fehler!", JOptionPane.ERROR_MESSAGE);
				}
			}
			break;
		case StopwatchView.OPEN_FILE_COMMAND:
			val = chooser.showOpenDialog(DEFAULT_PARENT);
			if (val == JFileChooser.APPROVE_OPTION) {
				String filePath = chooser.getSelectedFile().getAbsolutePath();
				try {
					// The tables are not refreshed here; that happens when the model reports
					// OPEN_FILE to update.
					stopwatch.openFile(filePath);
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(null, "Fehler beim Öffnen der Datei!", "Fehler!",
							JOptionPane.ERROR_MESSAGE);
				}
			}
			break;
		case StopwatchView.END_RUN_COMMAND:
			stopwatch.stopRun();
			break;
		case DefaultView.BUTTON_COMMAND:
		case DefaultView.START_NUMBER_FIELD_COMMAND:
			// The start button and Enter in the number field share this path. When no run is
			// active the press starts one. Otherwise it records an entry, where an empty field
			// becomes number 0 and "42" becomes 42. Non-numeric text throws from Integer.valueOf.
			String number = defaultView.getStartNumberText();
			if (!stopwatch.isRunning()) {
				stopwatch.startRun();
			} else if (checkRestriction())
				stopwatch.makeEntry(number.isEmpty() ? 0 : Integer.valueOf(number));
			break;
		case StopwatchView.RUNNING_TIME_COMMAND:
			// Both the running-time and timestamp panels are filled by setDataViewEntries, so both
			// commands rebuild the same two tables.
			setDataViewEntries(stopwatch.getEntries());
			view.showDataPanel(command);
			break;
		case StopwatchView.TIMESTAMP_COMMAND:
			setDataViewEntries(stopwatch.getEntries());
			view.showDataPanel(command);
			break;
		case StopwatchView.ALTERNATIVE_COMMAND:
			setAlternativeDataViewEntries();
			view.showDataPanel(command);
			break;
		case StopwatchView.STARTTIMES_COMMAND:
			setStartTimes();
			view.showDataPanel(command);
			break;
		case StopwatchView.EDIT_STARTTIME_COMMAND:
			editStartTime();
			break;
		case StopwatchView.ADD_STARTTIME_COMMAND:
			showAddStartTimeWindow();
			break;
		case StopwatchView.NET_MODE_COMMAND:
			// Only the model changes here; update applies the columns and panels when
			// SET_NET_TIME_MODE arrives.
			stopwatch.setNetTimeMode(true);
			break;
		case StopwatchView.GROSS_MODE_COMMAND:
			stopwatch.setNetTimeMode(false);
			break;
		case StopwatchView.INFO_COMMAND:
			showInfo();
			break;
		case DataView.UNSELECT_ROWS_COMMAND:
			dataView.unselectTable();
			break;
		case TimestampView.UNSELECT_ROWS_COMMAND:
			timestampView.unselectTable();
			break;
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
		if (observable == stopwatch) {
			Change change = (Change) arg;

			StopwatchChangeType type = (StopwatchChangeType) change.type;
			switch (type) {
			case OPEN_FILE:
				setDataViewEntries(stopwatch.getEntries());
				setStartTimes();
				view.showDataPanel(StopwatchView.RUNNING_TIME_COMMAND);
				// In net mode, before the run has started or finished, the start-times panel
				// replaces the running-time panel just shown.
				if (stopwatch.isNetTimeMode() && !stopwatch.isRunning() && !stopwatch.hasFinished())
					view.showDataPanel(StopwatchView.STARTTIMES_COMMAND);
				break;
			case SET_STATE:
				RunState state = (RunState) change.info;
				// Example: RUNNING enables the button, the number field and the edit menu and
				// allows only End; NEW disables the button and the edit menu.
				defaultView.setButtonEnabled(state == RunState.SAVED || state == RunState.RUNNING);
				defaultView.setStartNumberFieldEditable(state == RunState.RUNNING);
				view.setEditMenuEnabled(state != RunState.NEW);
				setNewOpenEndMenuEnabled(state != RunState.RUNNING);
				switch (state) {
				case NEW:
					defaultView.setButtonText("Start");
					defaultView.setRunningTimeText("");
					break;
				case SAVED:
					defaultView.setButtonText("Start");
					defaultView.setRunningTimeText("");
					break;
				case RUNNING:
					defaultView.setButtonText("Stoppen");
					// The guard starts the timer only if it is not already running.
					if (!runningTimeTimer.isRunning())
						runningTimeTimer.start();
					break;
				case FINISHED:
					defaultView.setButtonText("Beendet");
					break;
				}
				break;
			case SET_NET_TIME_MODE:
				boolean isNetTimeMode = stopwatch.isNetTimeMode();
				showNetTimeColumns(isNetTimeMode);
				view.setGrossModeMenuItemSelected(!isNetTimeMode);
				if (!stopwatch.isRunning() && !stopwatch.hasFinished())
					view.showDataPanel(isNetTimeMode ? StopwatchView.STARTTIMES_COMMAND : StopwatchView.RUNNING_TIME_COMMAND);
				// The first-time net start time flag is made to follow the mode just set.
				stopwatch.setFirstTimeNetStartTime(isNetTimeMode);
				break;
			case SET_FIRST_TIME_NET_START_TIME:
				defaultView.setFirstTimeNetStartTimeLabelText(stopwatch.isFirstTimeNetStartTime());
				break;
			case START_RUN:
				runningTimeTimer.start();
				defaultView.setFocusOnStartNumberField();
				break;
			case STOP_RUN:
				runningTimeTimer.stop();
				defaultView.clearStartNumberField();
				break;
			case ADD_RUN_ENTRY:
				// Appends instead of rebuilding, then readies the field for the next number;
				// duplicates are recoloured because the new number may repeat an earlier one.
				addDataViewEntry((RunEntry) change.info);
				defaultView.clearStartNumberField();
				defaultView.setFocusOnStartNumberField();
				colorStartNumbers();
				playSoundNewEntry();
				break;
			case REMOVE_RUN_ENTRY:
				// Open cell editors are cancelled before the rows are replaced, so no editor
				// outlives the row it was editing.
				dataView.cancelCellEditing();
				timestampView.cancelCellEditing();
				startTimesView.cancelCellEditing();
				setDataViewEntries(stopwatch.getEntries());
				// The removed entry is also handed to the upload controller.
				uploadController.removeEntry((RunEntry) change.info);
				break;
			case UPDATE_RUN_ENTRY:
				setDataViewEntries(stopwatch.getEntries());
				colorStartNumbers();
				break;
			case ADD_NET_START_TIME:
				setStartTimes();
				break;
			case SET_SUPERGROUP_START_TIME:
				setDataViewEntries(stopwatch.getEntries());
				setStartTimes();
				break;
			// Any added supergroup turns group mode on; removal turns it off only when no
			// supergroup is left.
			case ADD_SUPERGROUP:
				stopwatch.setGroupMode(true);
				
				break;
			case REMOVE_SUPERGROUP:
				if (stopwatch.getSuperGroups().size() == 0)
					stopwatch.setGroupMode(false);
				break;
			case ADD_ATHLETE:
				setDataViewEntries(stopwatch.getEntries());
				setAlternativeDataViewEntries();
				setStartTimes();
				break;
			case SET_GROUP_MODE:
				// In group mode the single start time and running time labels are hidden.
				defaultView.setStartTimeVisible(!stopwatch.isGroupMode());
				defaultView.setRunningTimeVisible(!stopwatch.isGroupMode());
				break;
			case SET_FILE_PATH:
				setTitle();
				break;
			case SET_START_TIME:
				defaultView.setStartTimeText(DateTimeUtil.getTimeText(stopwatch.getStartTime()));
				break;
			}
		}
	}
}
