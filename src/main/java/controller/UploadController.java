/*
 * Uploads a stopwatch's run entries and net start times to an online portal through a background
 * UploadThread, and marks what has been uploaded in the data, timestamp and start-time tables.
 * init must run before setDockingController and setStopwatch, and the three table views must be
 * set before setStopwatch, because these calls use uploadView and the views. The upload button
 * toggles between startUpload, which builds or reconfigures the thread and two Swing timers, and
 * stopUpload, which discards them. Table edits update the stopwatch and re-upload each start
 * number they touch, while stopwatch notifications keep the mode radio buttons and event ID field
 * in step.
 */
package controller;

import controller.textfield.ListenedTextField;
import controller.textfield.TextFieldListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import model.DateTimeUtil;
import model.RunEntry;
import model.Stopwatch;
import model.changes.Change;
import model.changes.StopwatchChangeType;
import model.group.SuperGroup;
import model.internet.UploadThread;
import model.internet.UploadType;

import org.joda.time.DateTime;

import view.StopwatchView;
import view.timestamp.DataView;
import view.timestamp.StartTimesView;
import view.timestamp.TimestampView;
import view.upload.UploadView;

/**
 * Listens to button commands, table edits, text field changes and stopwatch notifications, and
 * routes each to the upload thread when one exists.
 */
public class UploadController implements ActionListener, Observer, TableModelListener,
		TextFieldListener {

	private Stopwatch stopwatch;

	private DockingController dockingController;

	/**
	 * Null while no upload session exists; most methods check this to decide whether edits are
	 * forwarded or silently skipped.
	 */
	private UploadThread uploadThread;

	/**
	 * Created together with uploadThread in startUpload and stopped together in stopUpload, so
	 * both are non-null exactly when uploadThread is non-null.
	 */
	private Timer uploadTimer, progressTimer;

	private UploadView uploadView;

	private DataView dataView;

	private StartTimesView startTimesView;

	private TimestampView timestampView;
	
	/****Initialisierung****/

	void init() {
		// The view gets this controller as listener and must exist before stopUpload, which
		// touches its fields and button.
		uploadView = new UploadView(this);
		// With no thread yet, this only puts the fields and button text into the idle state.
		stopUpload();
	}

	/**
	 * Registers as observer and ends any running session, so a new stopwatch never shares a thread
	 * built for the previous one; the highlight resets below dereference dataView, timestampView
	 * and startTimesView.
	 */
	void setStopwatch(Stopwatch stopwatch) {
		this.stopwatch = stopwatch;
		this.stopwatch.addObserver(this);

		stopUpload();

		uploadView.setEventIDText("" + stopwatch.getEventID());

		setColoredPositions(new HashSet<Integer>());
		setUploadedNetStartTimes(new HashSet<Integer>());
		setProgress(0.0);
	}

	public void setDataView(DataView dataView) {
		this.dataView = dataView;
	}

	public void setStartTimesView(StartTimesView startTimesView) {
		this.startTimesView = startTimesView;
	}

	public void setTimestampView(TimestampView timestampView) {
		this.timestampView = timestampView;
	}

	void setDockingController(DockingController controller) {
		dockingController = controller;
		// Uses uploadView, so init must have run first.
		dockingController.addDockableWindow(uploadView.getDockableWindow());
	}

	/****Views aktualisieren****/

	private void setColoredPositions(Set<Integer> positions) {
		// One position set drives the highlighting in both the data table and the timestamp table.
		dataView.setUploadedPositions(positions);
		timestampView.setColoredPositions(positions);
	}

	private void setUploadedNetStartTimes(Set<Integer> startNumbers) {
		startTimesView.setUploadedNetStartTimes(startNumbers);
	}

	private void setProgress(double progress) {
		uploadView.setProgress(progress);
	}

	/****Daten hochladen****/

	private void startUpload() {

		// Messstelle
		String measuringPointText = uploadView.getMeasuringPointText();

		// An empty measuring point aborts before any state changes; non-numeric text makes
		// Integer.valueOf below throw NumberFormatException out of this method, also before any
		// state changes.
		if (measuringPointText.isEmpty()) {
			JOptionPane.showMessageDialog(null, "Keine Messstelle angegeben!", "Fehler!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		int measuringPoint = Integer.valueOf(measuringPointText);

		// Alter zulässiger Timestamps in Sekunden
		int timestampAgeSec = 0;
		// An empty age field means 0 seconds.
		if (!uploadView.getTimestampAgeText().isEmpty()) {
			timestampAgeSec = Integer.valueOf(uploadView.getTimestampAgeText());
		}

		// Upload-Modus
		UploadType type = uploadView.isGrossRadioButtonSelected() ? UploadType.GROSS
				: UploadType.NET;

		// Gross mode at measuring point 0 copies each gross start time into the net start times
		// for every start number in every super group's inclusive range, e.g. a group 1..50 yields
		// 50 calls; uploadNetStartTimes at the end then queues them.
		if (type == UploadType.GROSS && measuringPoint == 0) {
			// Brutto-Startzeiten als Netto-Startzeiten uebernehmen
			for (SuperGroup superGroup : stopwatch.getSuperGroups()) {
				for (int i = superGroup.getNumberFrom(); i <= superGroup.getNumberTo(); i++) {
					stopwatch.addNewNetStartTime(i, stopwatch.getStartTime(i));
				}
			}
		}

		// Neuen Thread erstellen oder aktuellen Thread resetten
		if (uploadThread == null) {

			// The upload link and file name are fixed here and only change when a new thread is
			// built after stopUpload.
			uploadThread = new UploadThread(uploadView.getIDText(),
					uploadView.getUploadLinkText(), Integer.valueOf(measuringPointText),
					stopwatch.getFileName(), timestampAgeSec, type, uploadView.isOnlyMeasuringPointBoxSelected());

			// Bereits hochgeladene Zeiten uebernehmen
			try {
				// Entries the thread reports as already uploaded are only printed; a load failure
				// is logged and the upload still starts.
				uploadThread.loadData(stopwatch.getEntries());
				for (RunEntry entry : uploadThread.getUploadedEntries()) {
					System.out.println(entry);
				}
			} catch (Exception e) {	
				System.err.println(e.getMessage());
			}

			// Thread starten
			uploadThread.start();

			// Upload-Timer starten
			uploadTimer = new Timer(
					2000,
					new ActionListener() {
						// Remembers that completion was reported so the success dialog appears
						// once; it drops back to false when the count falls below the total, e.g.
						// after new entries arrive, so the dialog can appear again later.
						boolean hasFinished;

						// Every 2 seconds on the Swing event thread: hands all current entries and
						// net start times to the thread, then refreshes both highlight sets from
						// what it reports as uploaded.
						public void actionPerformed(ActionEvent e) {
							// Bearbeitete Eintraege uebertragen
							uploadThread.addEntries(stopwatch.getEntries());

							// Netto-Startzeiten uebertragen
							uploadNetStartTimes();

							// Ansichten aktualisieren
							setUploadedNetStartTimes(uploadThread.getUploadedNetStartTimes());

							Set<Integer> positions = new HashSet<Integer>();
							for (RunEntry entry : uploadThread.getUploadedEntries()) {
								positions.add(entry.getPosition());
							}
							setColoredPositions(positions);

							// Pruefen, ob Uebertragung abgeschlossen ist
							if(stopwatch.hasFinished()) {
								// Counts entries alone by default; net mode at measuring point 0
								// counts only net start times, and gross mode counts both, e.g. 10
								// entries plus 5 net start times give a total of 15.
								int countUploads = uploadThread.getCountUploadedEntries();
								int total = stopwatch.getEntries().size();
								
								// Re-parsed on each tick; the input fields are disabled while
								// uploading, so the text does not change mid-session.
								int measuringPoint = Integer.valueOf(uploadView.getMeasuringPointText());
								
								if (measuringPoint == 0 && uploadView.isNetRadioButtonSelected()) {
									countUploads = uploadThread.getCountUploadedNetStartTimes();
									total = stopwatch.getNetStartTimes().size();
								}
								else if (uploadView.isGrossRadioButtonSelected()) {
									countUploads += uploadThread.getCountUploadedNetStartTimes();
									total += stopwatch.getNetStartTimes().size();
								}
								
								// Using >= means more uploads than the current total still count
								// as complete.
								if (countUploads >= total) {
									if (!hasFinished) {
										JOptionPane.showMessageDialog(null,
												"Daten vollständig ins Onlineportal geladen!",
												"Upload erfolgreich!",
												JOptionPane.INFORMATION_MESSAGE);
									}
									hasFinished = true;
								} else {
									hasFinished = false;
								}
							}
						}
					});

			uploadTimer.start();

			// Progress-Timer starten
			progressTimer = new Timer(1000, new ActionListener() {
				// Every second: the same counting as the completion check, except that the
				// only-measuring-point box also adds net start times, e.g. 30 of 40 gives 75.0;
				// with an empty total the double division gives NaN or infinity rather than
				// throwing.
				public void actionPerformed(ActionEvent e) {
					double countUploads = uploadThread.getCountUploadedEntries();
					double total = stopwatch.getEntries().size();
					
					int measuringPoint = Integer.valueOf(uploadView.getMeasuringPointText());
					
					if (measuringPoint == 0 && uploadView.isNetRadioButtonSelected()) {
						countUploads = uploadThread.getCountUploadedNetStartTimes();
						total = stopwatch.getNetStartTimes().size();
					}
					else if (uploadView.isGrossRadioButtonSelected() || uploadView.isOnlyMeasuringPointBoxSelected()) {
						countUploads += uploadThread.getCountUploadedNetStartTimes();
						total += stopwatch.getNetStartTimes().size();
					}

					setProgress((countUploads / total) * 100);
				}
			});
			progressTimer.start();
		} else {
			// Reuses the existing thread and its running timers, reactivating it and applying the
			// current field values.
			uploadThread.setIsWorking(true);

			// Anpassung der das Hochladen betreffenden Parameter
			uploadThread.setEventID(uploadView.getIDText());
			uploadThread.setMeasuringPoint(Integer.valueOf(measuringPointText));
			uploadThread.setTimestampAgeSec(timestampAgeSec);
			uploadThread.setType(type);
			uploadThread.setOnlyMeasuringPoint(uploadView.isOnlyMeasuringPointBoxSelected());
		}

		// Bereits vorhandene Eintraege uebertragen
		List<RunEntry> entries = stopwatch.getEntries();
		// Sorted into RunEntry's natural order before handing over, so existing entries are queued
		// in that order.
		Collections.sort(entries);
		uploadThread.addEntries(entries);

		// Bereits vorhandene Netto-Startzeiten uebertragen
		uploadNetStartTimes();

		// GUI-Elemente anpassen
		uploadView.setFieldsEnabled(false);
		// The button shows the action the next press performs.
		uploadView.setButtonText("Stopp");
	}

	private void stopUpload() {
		// GUI-Elemente anpassen
		uploadView.setFieldsEnabled(true);
		uploadView.setButtonText("Hochladen");

		// Thread stoppen
		if (uploadThread != null) {
			uploadThread.setIsWorking(false);
			// Dropping the reference makes the next start build a fresh thread and fresh timers
			// instead of reusing these.
			uploadThread = null;

			// Timer stoppen
			uploadTimer.stop();
			progressTimer.stop();
		}
	}

	/**
	 * Sends every net start time together with its gross start time; uploadNetStartTime decides
	 * per mode whether anything is actually queued.
	 */
	private void uploadNetStartTimes() {
		Map<Integer, DateTime> netStartTimes = stopwatch.getNetStartTimes();

		for (int startNumber : netStartTimes.keySet()) {
			uploadNetStartTime(startNumber, stopwatch.getStartTime(startNumber),
					netStartTimes.get(startNumber));
		}
	}

	private void uploadNetStartTime(int startNumber, DateTime startTime, DateTime netStartTime) {
		if (uploadThread == null) {
			return;
		}

		// Netto-Startzeiten im Brutto-Modus immer, im Netto-Modus nur bei Messstelle 0
		// oder ausschliesslichem Messstellen-Upload uebertragen
		int measuringPoint = Integer.valueOf(uploadView.getMeasuringPointText());
		// && binds tighter than ||, so this reads: (measuring point 0 or only-measuring-point) and
		// net mode, or gross mode; e.g. net mode at measuring point 3 with the box unchecked
		// queues nothing.
		if (((measuringPoint == 0) || uploadView.isOnlyMeasuringPointBoxSelected()) && uploadView.isNetRadioButtonSelected() ||
				uploadView.isGrossRadioButtonSelected()) {
			uploadThread.addNetStartTime(startNumber, startTime, netStartTime);
		}
	}

	/**
	 * A no-op without a session, so table edits still work offline.
	 */
	private void reuploadStartnumber(int startNumber, DateTime startTime,
			DateTime netStartTime) {
		if (uploadThread == null) {
			return;
		}

		uploadThread.reuploadStartnumber(startNumber, startTime, netStartTime);
	}

	/**
	 * Unlike the single-number variant, this warns the user when no session is running.
	 */
	private void reuploadStartNumbers(Set<Integer> startNumbers) {
		if (uploadThread == null) {
			JOptionPane.showMessageDialog(null, "Starten Sie zunächst den Hochladeprozess!", "Fehler!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		for (int startNumber : startNumbers) {
			reuploadStartnumber(startNumber, stopwatch.getStartTime(startNumber),
					stopwatch.getNetStartTime(startNumber));
		}
	}

	/**
	 * Passes the start number's current start times and first-time flag so the thread can revise
	 * what it has uploaded for that number.
	 */
	void removeEntry(RunEntry entry) {
		if (uploadThread == null) {
			return;
		}

		int startNumber = entry.getStartNumber();
		uploadThread.removeEntry(entry, stopwatch.getStartTime(startNumber),
				stopwatch.getNetStartTime(startNumber), stopwatch.isFirstTimeNetStartTime());
	}

	/****Hilfesmethoden****/

	void closeApplication() {
		// Eingetragene Event-ID uebernehmen
		updateEventID();
	}

	/**
	 * An empty ID leaves the stopwatch's event ID unchanged; non-numeric text throws
	 * NumberFormatException.
	 */
	private void updateEventID() {
		String idText = uploadView.getIDText();

		if (!idText.isEmpty()) {
			stopwatch.setEventID(Integer.valueOf(idText));
		}
	}

	/****Listener****/

	public void actionPerformed(ActionEvent e) {

		switch (e.getActionCommand()) {
		
		case StopwatchView.UPLOAD_COMMAND: {
			dockingController.showWindow(uploadView.getDockableWindow());
			break;
		}

		case UploadView.START_UPLOAD_COMMAND: {
			updateEventID();

			// Toggles the session: it starts when there is no thread or the thread is idle, and
			// stops otherwise.
			if (uploadThread == null || !uploadThread.isWorking()) {
				startUpload();
			} else {
				stopUpload();
			}

			break;
		}

		case UploadView.FULL_UPLOAD_COMMAND: {
			// Hochladeprozess starten, falls er nicht laeuft
			if (uploadThread == null || !uploadThread.isWorking()) {
				// startUpload can return early on an empty measuring point and leave the thread
				// null, hence the separate check below.
				startUpload();
			}

			// Gesamtupload
			if (uploadThread != null) {
				uploadThread.doFullUpload();
			}

			break;
		}

		case DataView.REUPLOAD_ROWS_COMMAND: {
			reuploadStartNumbers(dataView.getSelectedStartNumbers());
			break;
		}

		case TimestampView.REUPLOAD_ROWS_COMMAND: {
			reuploadStartNumbers(timestampView.getSelectedStartNumbers());
			break;
		}
		}
	}

	/**
	 * Only UPDATE events are handled; a negative first row means a header or structure change
	 * rather than a cell edit.
	 */
	public void tableChanged(TableModelEvent e) {
		// Bei Zellenbearbeitungen Werte entsprechend anpassen
		if (e.getType() == TableModelEvent.UPDATE) {
			int row = e.getFirstRow();
			int col = e.getColumn();

			if (row < 0) {
				return;
			}

			// Eingegebenen Wert auslesen
			String value = ((TableModel) e.getSource()).getValueAt(row, col).toString();

			if (e.getSource() == dataView.getTableModel()) {

				// The row's "Nr." finds its entry, also in a table filtered by start number.
				int index = stopwatch.getEntryIndex(Integer.valueOf(dataView.getTableModel()
						.getValueAt(row, DataView.COLUMN_POSITION).toString()));
				// The index comes from the row's position value rather than the row number.
				RunEntry entry = stopwatch.getEntries().get(index);
				DateTime oldTime = entry.getTime();

				switch (col) {

				case DataView.COLUMN_STARTNUMBER: {
					// The old number is kept so that both the number losing the entry and the
					// number gaining it get re-uploaded.
					int oldStartNumber = entry.getStartNumber();
					
					// Startnummer aendern
					try {
						stopwatch.updateEntry(index, col, value);
					} catch (Exception ex) {
						ex.printStackTrace();
						
						// Startnummer zuruecksetzen
						dataView.getTableModel().setValueAt(oldStartNumber + "", row, col);
						
						JOptionPane.showMessageDialog(null,
								"Wert kann nicht geändert werden! Eingabe überprüfen!",
								"Fehler!", JOptionPane.ERROR_MESSAGE);
					}
					// Runs even when the update failed; then old and new number are equal and the
					// same number is simply sent twice.
					reuploadStartnumber(oldStartNumber, 
							stopwatch.getStartTime(oldStartNumber), 
							stopwatch.getNetStartTime(oldStartNumber));
					reuploadStartnumber(entry.getStartNumber(), entry.getStartTime(),
							entry.getNetStartTime());
					
					break;
				}
				
				// On failure the cell is rewritten as the duration from the gross start time to
				// the entry's previous time.
				case DataView.COLUMN_TIME: {
					// Bruttozeit aendern
					try {
						stopwatch.updateEntry(index, col, value);
					} catch (Exception ex) {
						ex.printStackTrace();
						
						// Bruttozeit zuruecksetzen
						dataView.getTableModel().setValueAt(
								DateTimeUtil.getDurationText(entry.getStartTime(), oldTime),
								row, col);
						JOptionPane.showMessageDialog(null,
								"Wert kann nicht geändert werden! Eingabe überprüfen!",
								"Fehler!", JOptionPane.ERROR_MESSAGE);
					}
					reuploadStartnumber(entry.getStartNumber(), entry.getStartTime(),
							entry.getNetStartTime());
					
					break;
				}
				
				// On failure the cell is rewritten as the duration measured from the net start
				// time instead.
				case DataView.COLUMN_NET_TIME: {
					// Nettozeit aendern
					try {
						stopwatch.updateEntry(index, col, value);
					} catch (Exception ex) {
						ex.printStackTrace();

						// Nettozeit zuruecksetzen
						dataView.getTableModel().setValueAt(
								DateTimeUtil.getDurationText(entry.getNetStartTime(), oldTime),
								row, col);
						JOptionPane.showMessageDialog(null,
								"Wert kann nicht geändert werden! Eingabe überprüfen!",
								"Fehler!", JOptionPane.ERROR_MESSAGE);
					}
					reuploadStartnumber(entry.getStartNumber(), entry.getStartTime(),
							entry.getNetStartTime());
					
					break;
				}
				}
			}
			else if (e.getSource() == timestampView.getTableModel()) {
				int index = stopwatch.getEntryIndex(Integer.valueOf(timestampView.getTableModel()
						.getValueAt(row, TimestampView.COLUMN_POSITION).toString()));
				RunEntry entry = stopwatch.getEntries().get(index);
				int oldStartNumber = entry.getStartNumber();
				// The edited column's old value, to be written back if the edit fails.
				String oldValue = col == TimestampView.COLUMN_TIME ? DateTimeUtil.getTimeText(entry.getTime())
						: oldStartNumber + "";

				// Timestamp aendern
				try {
					// Handles both the start number and time columns; oldValue above is formatted
					// to match whichever column was edited.
					stopwatch.updateTimestampEntry(index, col, ((TableModel) e.getSource())
							.getValueAt(row, col).toString());
				} catch (Exception ex) {
					ex.printStackTrace();

					// Startnummer oder Timestamp zuruecksetzen
					timestampView.getTableModel().setValueAt(oldValue, row, col);
					
					JOptionPane.showMessageDialog(null,
							"Wert kann nicht geändert werden! Eingabe überprüfen!",
							"Fehler!", JOptionPane.ERROR_MESSAGE);
				}
				reuploadStartnumber(oldStartNumber, stopwatch.getStartTime(oldStartNumber),
						stopwatch.getNetStartTime(oldStartNumber));
				
				// Skips a second identical re-upload when the start number did not change.
				if (entry.getStartNumber() != oldStartNumber) {
					reuploadStartnumber(entry.getStartNumber(), entry.getStartTime(),
							entry.getNetStartTime());
				}
			}
			else if (e.getSource() == startTimesView.getTableModel()) {
				TableModel tableModel = (TableModel) e.getSource();
				// The start number column identifies the row, so sorting or filtering the table
				// does not matter here.
				int startNumber = Integer.valueOf(tableModel.getValueAt(row, StartTimesView.COLUMN_STARTNUMBER).toString());
				DateTime startTime = stopwatch.getStartTime(startNumber);

				try {
					// Netto-Startzeit aendern
					DateTime netStartTime = DateTimeUtil.parseTime(tableModel.getValueAt(row, col)
							.toString(), startTime);
					// The text is parsed relative to the gross start time, then stored and
					// re-uploaded; a parse or store failure restores the previously stored net
					// start time in the cell.
					stopwatch.addNewNetStartTime(startNumber, netStartTime);

					reuploadStartnumber(startNumber, startTime, netStartTime);
				} catch (Exception ex) {
					ex.printStackTrace();
					
					// Netto-Startzeit zuruecksetzen
					startTimesView.getTableModel().setValueAt(
							DateTimeUtil.getTimeText(stopwatch.getNetStartTime(startNumber)), row,
							col);
					JOptionPane.showMessageDialog(null,
							"Wert kann nicht geändert werden! Eingabe überprüfen!",
							"Fehler!", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Only the timestamp age is applied live to a running thread, because the other upload fields
	 * are disabled during a session.
	 */
	@Override
	public void handleTextFieldChange(ListenedTextField field) {
		switch (field) {
		case UPLOADVIEW_TIMESTAMP_AGE: {
			if (uploadThread != null) {
				String timestampAgeText = uploadView.getTimestampAgeText();
				uploadThread.setTimestampAgeSec(timestampAgeText.isEmpty() ? 0
						: Integer.valueOf(timestampAgeText));
			}
			break;
		}
		}
	}

	/**
	 * Only the stopwatch set here is handled; the net-time mode updates the radio buttons only
	 * while no thread exists, so a running session's shown mode stays as it was started.
	 */
	@Override
	public void update(Observable observable, Object param) {
		if (observable == stopwatch) {
			Change change = (Change) param;

			StopwatchChangeType type = (StopwatchChangeType) change.type;
			switch (type) {
			case SET_NET_TIME_MODE: {
				if (uploadThread == null) {
					if (stopwatch.isNetTimeMode()) {
						uploadView.setNetRadioButtonSelected();
					} else {
						uploadView.setGrossRadioButtonSelected();
					}
				}
				break;
			}
			case SET_EVENT_ID: {
				uploadView.setEventIDText("" + stopwatch.getEventID());
				break;
			}
			}
		}
	}
}
