/*
 * Manages the RFID readers for the stopwatch: a Motorola reader reached by IP and port, and a UHF
 * reader on a COM port. Connecting and disconnecting run in SwingWorkers so the GUI stays
 * responsive. After a successful connect the read thread is started and reports tags through
 * addReaderEntry, which shows each tag in a table, appends it to a tags file and, when allowed,
 * books it on the stopwatch. As a stopwatch observer, the controller mirrors the debounce time and
 * first-time setting into the settings view and reloads the tag table when the file path changes.
 * init must run before setDockingController and setDefaultView, because both use the views and the
 * mouse adapter it creates.
 */
package controller;

import controller.textfield.ListenedTextField;
import controller.textfield.TextFieldListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import model.DateTimeUtil;
import model.Stopwatch;
import model.changes.Change;
import model.changes.StopwatchChangeType;
import model.reader.ReaderThread;
import model.reader.motorola.MotorolaReadThread;
import model.reader.uhf.UHFReadThread;

import org.joda.time.DateTime;

import view.CloseDialog;
import view.Colors;
import view.DefaultView;
import view.StopwatchView;
import view.reader.MotorolaReaderView;
import view.reader.ReaderSettingsView;
import view.reader.ReaderTagsView;
import view.reader.ReaderView;
import view.reader.UHFReaderView;

/**
 * initialisiert Reader, verbindet, erzeugt Reader-Dezentralen Einträge
 *
 */
public class ReaderController implements ActionListener, Observer, TextFieldListener {

	// Referenzen
	private Stopwatch stopwatch;
	private ReaderSettingsView readerSettingsView;
	private MotorolaReaderView motorolaReaderView;
	private UHFReaderView uhfReaderView;
	private ReaderTagsView readerTagsView;
	private DefaultView defaultView;
	private DockingController dockingController;

	// Objekte
	private MotorolaReadThread motorolaThread;
	/**
	 * Both reader threads stay null until their first connect, so every check tests for null
	 * before isConnected().
	 */
	private UHFReadThread uhfThread;

	// Listener
	private MouseAdapter mouseAdapter;

	// Boolean Variablen

	private boolean isPostingReaderEntries;

	// Konstanten
	private static final String TAGS_PATH = "data/backups/tags/";

	// Initialisierung
	void init() {
		// Posting starts switched on; clicking the reader status panel toggles it.
		isPostingReaderEntries = true;

		// Initialisiere alle View-Objekte
		readerSettingsView = new ReaderSettingsView(this);
		motorolaReaderView = new MotorolaReaderView(this);
		uhfReaderView = new UHFReaderView(this);
		readerTagsView = new ReaderTagsView(this);

		mouseAdapter = new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				// The click only has an effect while a reader is connected. The colour shows the
				// state after the toggle: if posting is on, the panel turns orange and posting
				// goes off; the next click turns it green and posting goes on again.
				if (isReaderAvailable()) {
					Color color = Color.GREEN;
					String text = "Reader verbunden";

					if (isPostingReaderEntries) {
						color = Color.ORANGE;
						text = "Reader verbunden, Messungen werden nicht verbucht";
					}

					defaultView.setReaderStatusColor(color);
					defaultView.setReaderStatusToolTipText(text);
					isPostingReaderEntries = !isPostingReaderEntries;
				}
			}
		};
	}

	// Setzt das übergebene Objekt als Referenz für Stopwatch
	void setStopwatch(final Stopwatch stopwatch) {
		this.stopwatch = stopwatch;
		// Registering as observer routes the stopwatch's Change notifications to update().
		this.stopwatch.addObserver(this);
	}

	// Setzt das übergebene Objekt als Referenz für DockingController und fügt die Views als DockableWindows hinzu
	void setDockingController(final DockingController dockingController) {
		this.dockingController = dockingController;
		this.dockingController.addDockableWindow(readerSettingsView.getDockableWindow());
		this.dockingController.addDockableWindow(motorolaReaderView.getDockableWindow());
		this.dockingController.addDockableWindow(uhfReaderView.getDockableWindow());
	}

	// Setzt das übergebene Objekt als Referenz für DefaultView
	void setDefaultView(final DefaultView defaultView) {
		this.defaultView = defaultView;
		// This uses mouseAdapter, which is null until init() has run.
		this.defaultView.setReaderStatusPanelListener(mouseAdapter);
	}

	// Übernimmt die Reading-Verzögerung aus der ReaderSettingsView in stopwatch
	private void setDebounceTime() {
		String debounceTimeText = readerSettingsView.getDebounceTimeText();

		// An empty field means a debounce time of 0. Text such as "5" sets 5 seconds, while
		// non-numeric text throws, is caught and printed, and leaves the stopwatch value
		// unchanged.
		if (debounceTimeText.isEmpty()) {
			stopwatch.setDebounceTimeSec(0);
		} else {
			try {
				stopwatch.setDebounceTimeSec(Integer.valueOf(debounceTimeText));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Prüft, ob Motorola oder UHF verbunden ist und startet einen SwingWorker zum Schließen der Verbindung
	void closeApplication() {
		final boolean isMotorolaConnected = motorolaThread != null && motorolaThread.isConnected();
		final boolean isUHFConnected = uhfThread != null && uhfThread.isConnected();

		// With no connected reader, nothing is shown and the method returns at once.
		if (isMotorolaConnected || isUHFConnected) {

			final CloseDialog closeDialog = new CloseDialog(StopwatchController.DEFAULT_PARENT);

			new SwingWorker<Void, Void>() {
				private boolean isSuccessful;

				@Override
				public Void doInBackground() {
					try {
						if (isMotorolaConnected) {
							motorolaThread.closeConnection();
						}
						if (isUHFConnected) {
							uhfThread.closeConnection();
						}

						// This is reached only if every needed close succeeded. An exception skips
						// it and is swallowed, so done() shows the error message instead of
						// disposing the dialog.
						isSuccessful = true;
					} catch (final Exception e) {
					}

					return null;
				}

				@Override
				public void done() {
					if (isSuccessful) {
						closeDialog.dispose();
					} else {
						JOptionPane.showMessageDialog(null, "Verbindung zum Reader konnte nicht getrennt werden.", "Fehler!", JOptionPane.ERROR_MESSAGE);
					}
				}
			}.execute();

			// The worker is started before the dialog is shown, and done() disposes the dialog on
			// success.
			closeDialog.setVisible(true);
		}
	}

	// Erzeugt und startet einen SwingWorker zum Verbinden mit dem Reader
	private void connectReader(final ReaderView readerView) {
		// Deaktiviere GUI und Button
		readerView.setGUIEnabled(false);
		readerView.setButtonEnabled(false);
		readerView.setStatus("Verbinde...", Color.ORANGE);

		// All input fields are read here on the event thread before the worker starts, whichever
		// reader is being connected.
		final String ip = motorolaReaderView.getIPText();
		final String port = motorolaReaderView.getPortText();
		final String comPort = uhfReaderView.getComPortText();

		new SwingWorker<Void, Void>() {
			private boolean isSuccessful;
			private ReaderThread readerThread;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					// Any view that is not the Motorola view is treated as the UHF view.
					if (readerView instanceof MotorolaReaderView) {
						// Verbinde mit Motorola Reader
						motorolaThread = new MotorolaReadThread(ip, Integer.valueOf(port), ReaderController.this);
						motorolaThread.connect();

						readerThread = motorolaThread;
					} else { // readerView instanceof UHFReaderView
						// Schließe UHF Verbindung
						if (uhfThread != null) {
							// An existing UHF connection is closed before the field is replaced by
							// a new thread.
							uhfThread.closeConnection();
						}

						// Verbinde mit UHF Reader
						uhfThread = new UHFReadThread(ReaderController.this);
						uhfThread.connectToComPort(Integer.valueOf(comPort));
						uhfThread.setBeepNotification(uhfReaderView.isBeepBoxSelected());
						uhfThread.setAntennaUsed(uhfReaderView.getAntennaSelected());

						readerThread = uhfThread;
					}
					isSuccessful = true;
				} catch (final Exception e) {
					e.printStackTrace();
					isSuccessful = false;
				}
				return null;
			}

			@Override
			public void done() {
				// Aktualisiere View wenn Verbindung erfolgreich und starte ReadThread
				if (isSuccessful) {
					readerView.setStatus("Verbunden", Colors.GREEN);
					readerView.setButtonText("Trennen");

					if (readerThread != null) {
						// The read thread is started only after a successful connect, and it is
						// started in done(), on the event thread.
						readerThread.start();
					}
				} else {
					// Only a failed connect re-enables the input fields. After a success they stay
					// disabled until a disconnect re-enables them.
					readerView.setGUIEnabled(true);
					readerView.setStatus("Fehlgeschlagen", Color.RED);
					JOptionPane.showMessageDialog(null, "Verbindung zum Reader konnte nicht hergestellt werden! Überprüfen Sie die Eingaben und die Verbindung!", "Fehler!", JOptionPane.ERROR_MESSAGE);
				}

				readerView.setButtonEnabled(true);
				// After both success and failure, the status panel in the default view is
				// refreshed.
				setReaderStatusColor();
			}
		}.execute();
	}

	// Erzeugt und startet einen SwingWorker um die Verbindung zum Reader zu trennen
	private void disconnectReader(final ReaderView readerView) {
		// The thread to close is chosen by the view type, in the same way as in connectReader.
		final ReaderThread readerThread = (readerView instanceof MotorolaReaderView) ? motorolaThread : uhfThread;

		readerView.setButtonEnabled(false);
		readerView.setStatus("Trenne...", Color.ORANGE);

		final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				// If closeConnection throws, SwingWorker keeps the exception, and done() still
				// resets the view.
				readerThread.closeConnection();
				return null;
			}

			@Override
			public void done() {
				readerView.setStatus("", Color.BLACK);
				readerView.setButtonText("Verbinden");
				readerView.setButtonEnabled(true);
				readerView.setGUIEnabled(true);
				setReaderStatusColor();
			}
		};
		worker.execute();
	}

	// Fügt einen neuen Reader-Eintrag zur Tabelle und der Stopwatch hinzu
	public synchronized void addReaderEntry(final int startNumber, final DateTime time) {
		// Aktualisiere View und fuege neuen Messzeitpunkt hinzu
		readerTagsView.addTableRow(String.valueOf(startNumber), DateTimeUtil.getTimeText(time));
		// Read threads call this method, which is why it is synchronized. The table row is always
		// added, but the stopwatch gets the entry only while it is running, the start number field
		// has focus and posting is switched on.
		if (stopwatch.isRunning() && isUsingReader()) {
			stopwatch.addReaderEntry(startNumber, time);
		}

		// Fuege generierten Tag inkl. Zeitstempel zu Tags-Datei hinzu
		try {
			// The file is opened in append mode, and each tag adds two lines: the start number and
			// then the time in epoch milliseconds. For example, tag 42 at millis 1000 writes "42"
			// and then "1000". setReaderTags reads the file back in the same pairs.
			final PrintWriter writer = new PrintWriter(new FileWriter(TAGS_PATH + stopwatch.getFileName() + ".spgtags", true));
			writer.println(startNumber);
			writer.println(time.getMillis());
			writer.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	// Prüft, ob das Textfeld 'Startnummer' akiv ist und der Reader zum Verbuchen eingeschaltet ist
	private boolean isUsingReader() {
		// Focus on the start number field is required, so tags read while the user works elsewhere
		// are shown but not booked.
		if (defaultView.hasStartNumberFieldFocus() && isPostingReaderEntries) {
			return true;
		}
		return false;
	}

	// Prüft, ob ein Reader verbunden ist
	private boolean isReaderAvailable() {
		if ((motorolaThread != null && motorolaThread.isConnected()) ||
				(uhfThread != null && uhfThread.isConnected())) {
			return true;
		}
		return false;
	}

	// Aktualisiert je nach Verbindungsstatus die Reader-Statusanzeige der DefaultView
	private void setReaderStatusColor() {
		// Without a connected reader, color and text stay null, which clears the status display. A
		// connected reader always gives green here, whatever the posting flag is.
		Color color = null;
		String text = null;

		if (isReaderAvailable()) {
			color = Color.GREEN;
			text = "Reader verbunden";
		}

		defaultView.setReaderStatusColor(color);
		defaultView.setReaderStatusToolTipText(text);
	}

	// Liest vorhandene Tags mit Zeitstempel in ReaderTagsView aus Tags-Datei aus und trägt diese in die Tabelle ein
	private void setReaderTags() {
		// Clearing the table first stops rows from a previous file from remaining. If the file is
		// missing, the exception is caught and the table stays empty.
		readerTagsView.clearTable();
		try {
			final BufferedReader reader = new BufferedReader(new FileReader(TAGS_PATH + stopwatch.getFileName() + ".spgtags"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each pass consumes two lines: the start number from the loop condition and the
				// millis line read here.
				readerTagsView.addTableRow(line, DateTimeUtil.getTimeText(new DateTime(Long.valueOf(reader.readLine()))));
			}
			reader.close();
		} catch (final IOException e) {
			System.out.println("Keine passende Tags-Datei gefunden");
		}
	}

	@Override
	public void handleTextFieldChange(final ListenedTextField field) {
		// Verarbeite Text der jeweiligen Textfelder, bei denen eine Eingabe validiert werden kann
		switch (field) {
			// Only the debounce time field is acted on here; all other fields are ignored.
			case READERVIEW_DEBOUNCE_TIME:
				setDebounceTime();
				break;
			default:
				break;
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Verarbeite Nutzereingaben
		final String command = e.getActionCommand();

		// The commands come from constants of the views, and one switch handles menu items and
		// buttons alike.
		switch (command) {

		case StopwatchView.READER_SETTINGS_VIEW_COMMAND:
			dockingController.showWindow(readerSettingsView.getDockableWindow());
			break;
		case StopwatchView.MOTOROLAVIEW_COMMAND:
			dockingController.showWindow(motorolaReaderView.getDockableWindow());
			break;
		case StopwatchView.UHFVIEW_COMMAND:
			dockingController.showWindow(uhfReaderView.getDockableWindow());
			break;
		case StopwatchView.TAGS_COMMAND:
			readerTagsView.setVisible(true);
			break;
		case ReaderSettingsView.FIRST_TIME_COMMAND:
			stopwatch.setFirstTimeNetStartTime(readerSettingsView.getFirstTimeBoxSelected());
			break;
		case MotorolaReaderView.CONNECT_READER_COMMAND:
			// One connect button toggles the reader: it disconnects if a reader is connected and
			// connects otherwise.
			if (motorolaThread != null && motorolaThread.isConnected()) {
				disconnectReader(motorolaReaderView);
			} else {
				connectReader(motorolaReaderView);
			}
			break;
		case UHFReaderView.CONNECT_READER_COMMAND:
			if (uhfThread != null && uhfThread.isConnected()) {
				disconnectReader(uhfReaderView);
			} else {
				connectReader(uhfReaderView);
			}
		}
	}

	@Override
	public void update(final Observable observable, final Object param) {
		// Verarbeite Änderungen an stopwatch
		if (observable == stopwatch) {
			// The casts assume every stopwatch notification carries a Change whose type is a
			// StopwatchChangeType.
			final Change change = (Change) param;
			final StopwatchChangeType type = (StopwatchChangeType) change.type;

			switch (type) {
				case SET_DEBOUNCE_TIME:
					readerSettingsView.setDebounceTimeText(String.valueOf(stopwatch.getDebounceTimeSec()));
					break;
				case SET_FIRST_TIME_NET_START_TIME:
					readerSettingsView.setFirstTimeBoxSelected(stopwatch.isFirstTimeNetStartTime());
					break;
				// A new file path means a different tags file, named after the stopwatch file
				// name, so the table is reloaded from it.
				case SET_FILE_PATH:
					setReaderTags();
					break;
				default:
					break;
			}
		}
	}
}
