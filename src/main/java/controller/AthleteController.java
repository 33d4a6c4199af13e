/*
 * Keeps the athlete list window and the column-visibility checkboxes in step with the rest of the
 * program. Checkbox clicks arrive in actionPerformed and are written into an
 * AthleteInformationState. That state's change notifications come back through update, which shows
 * or hides the matching column in the three timestamp-related views or, through the runway
 * controller, in the runway view. update also listens to the stopwatch, and athlete downloads by
 * start-number range run on a SwingWorker that ends by rebuilding the table. init and all setters
 * must run before events arrive, because the handlers dereference these fields without null
 * checks.
 */
package controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import model.Stopwatch;
import model.athlete.Athlete;
import model.athlete.AthleteInformationState;
import model.changes.AthleteInformationChangeType;
import model.changes.Change;
import model.changes.StopwatchChangeType;
import model.internet.StartNumberDownloader;

import view.StopwatchView;
import view.athlete.AthletesView;
import view.runway.RunwayView;
import view.timestamp.DataView;
import view.timestamp.StartTimesView;
import view.timestamp.TimestampView;

public class AthleteController implements ActionListener, Observer {
	private Stopwatch stopwatch;
	private AthleteInformationState informationState;
	
	private RunwayController runwayController;
	
	private AthletesView view;
	private DataView dataView;
	private TimestampView timestampView;
	private StartTimesView startTimesView;
	
	/**
	 * Kept so that a second press of the download button can find and cancel the running worker;
	 * it is null until the first download starts.
	 */
	private SwingWorker<Void, Double> downloadWorker;
	
	public AthleteController() {
		informationState = new AthleteInformationState();
		// Observing its own state means every setter call on informationState comes back through
		// update, which is where columns actually change.
		informationState.addObserver(this);
	}
	
	/**
	 * The view is created here rather than in the constructor, so view stays null until init runs,
	 * and every handler that touches it depends on that call.
	 */
	void init() {
		view = new AthletesView(this);
	}
	
	void setStopwatch(Stopwatch stopwatch) {
		this.stopwatch = stopwatch;
		// The stopwatch's INIT and SET_EVENT_ID changes are handled in update.
		this.stopwatch.addObserver(this);
	}
	
	void setRunwayController(RunwayController runwayController) { this.runwayController = runwayController; }
	
	void setDataView(DataView dataView) { this.dataView = dataView; }
	void setTimestampView(TimestampView timestampView) { this.timestampView = timestampView; }
	void setStartTimesView(StartTimesView startTimesView) { this.startTimesView = startTimesView; }
	
	/**
	 * Reads the event ID and an inclusive range of start numbers from the form, then fetches one
	 * athlete per start number in the background.
	 */
	private void downloadAthletes() {
		String idText = view.getEventIDText();
		String fromText = view.getFromText();
		String toText = view.getToText();
		
		if(idText.isEmpty() || fromText.isEmpty() || toText.isEmpty()) {
			JOptionPane.showMessageDialog(null, "Mindestens eine Eingabe fehlt!", "Fehler!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		final int eventID = Integer.valueOf(idText);
		final int from = Integer.valueOf(fromText);
		final int to = Integer.valueOf(toText);
		
		// The form is locked and the button relabelled so that the next press of the same command
		// cancels the download, as handled in actionPerformed.
		view.setFieldsEnabled(false);
		view.setButtonText("Abbrechen");
		
		downloadWorker = new SwingWorker<Void, Double>(){
			// Counts only start numbers for which an athlete was found; done uses it in the
			// success message.
			private int count;
			
			@Override
			protected Void doInBackground() {
				count = 0;
				// Both ends are included, and if from is greater than to the body never runs and
				// no progress is published.
				for(int startNumber = from; startNumber <= to; ++startNumber) {
					// Checked once per start number, so a cancel takes effect before the next
					// download.
					if(isCancelled()) return null;
					
					Athlete athlete = StartNumberDownloader.downloadAthlete(eventID, startNumber);
					// A null result skips that start number without counting it, but progress
					// still advances below.
					if(athlete != null) {
						stopwatch.addAthlete(startNumber, athlete);
						++count;
					}
					
					// The cast comes before the division, so the result is a fraction: with
					// from=10 and to=19, after start number 14 it is 5/10 = 0.5, which process
					// shows as 50.
					publish((double)(startNumber - from + 1) / (to - from + 1));
				}
				return null;
			}
			
			@Override
			protected void process(List<Double> data) {
				// Several publish calls may arrive as one list; only its last value is shown.
				view.setProgress(data.get(data.size() - 1) * 100.0);
			}
			
			// On cancel, done returns early without restoring the form or rebuilding the table,
			// because actionPerformed already re-enabled the controls when it cancelled.
			@Override
		    protected void done() {
				if(isCancelled()) {
					JOptionPane.showMessageDialog(null, "Download abgebrochen.", "Abbruch", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// get rethrows any exception from doInBackground wrapped in an ExecutionException,
				// which sends a failed download to the error dialog.
				try {
					get();
					JOptionPane.showMessageDialog(null, count + " Athleten erfolgreich heruntergeladen!", "Erfolg!", JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "Download fehlgeschlagen!", "Fehler!", JOptionPane.ERROR_MESSAGE);
				}
				// Reached after both success and failure, so athletes stored before a failure
				// still show up in the rebuilt table.
				view.setButtonText("Download");
				view.setFieldsEnabled(true);
				setAthletesView();
		    }
		};
		downloadWorker.execute();
	}
	
	/**
	 * Rebuilds the table from scratch, one row per athlete stored in the stopwatch.
	 */
	private void setAthletesView() {
		view.clearTable();
		
		// Copying the keys into a TreeSet lists rows in ascending start-number order, whatever
		// order the stopwatch's map iterates in.
		SortedSet<Integer> keys = new TreeSet<Integer>(stopwatch.getAthletes().keySet());
		for(int startNumber : keys) {
			Athlete athlete = stopwatch.getAthlete(startNumber);
		
			view.addTableRow(
				""+startNumber,
				athlete.getPrename()+" "+athlete.getName(),
				""+athlete.getYear(),
				athlete.getClub(),
				athlete.getRun(),
				athlete.getAgeGroup()
			);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Checkbox commands only copy the box into the state, and the column change follows
		// through update. Commands not listed here are ignored.
		switch(e.getActionCommand()) {
			case AthletesView.NAME_TIMESTAMP_COMMAND:
					informationState.setNameTimestampVisible(view.isNameTimestampBoxSelected());
				break;
			case AthletesView.YEAR_TIMESTAMP_COMMAND:
					informationState.setYearTimestampVisible(view.isYearTimestampBoxSelected());
				break;
			case AthletesView.CLUB_TIMESTAMP_COMMAND:
					informationState.setClubTimestampVisible(view.isClubTimestampBoxSelected());
				break;
			case AthletesView.RUN_TIMESTAMP_COMMAND:
					informationState.setRunTimestampVisible(view.isRunTimestampBoxSelected());
				break;
			case AthletesView.AGE_GROUP_TIMESTAMP_COMMAND:
					informationState.setAgeGroupTimestampVisible(view.isAgeGroupTimestampBoxSelected());
				break;
			case AthletesView.NAME_RUNWAY_COMMAND:
					informationState.setNameRunwayVisible(view.isNameRunwayBoxSelected());
				break;
			case AthletesView.YEAR_RUNWAY_COMMAND:
					informationState.setYearRunwayVisible(view.isYearRunwayBoxSelected());
				break;
			case AthletesView.CLUB_RUNWAY_COMMAND:
					informationState.setClubRunwayVisible(view.isClubRunwayBoxSelected());
				break;
			case AthletesView.RUN_RUNWAY_COMMAND:
					informationState.setRunRunwayVisible(view.isRunRunwayBoxSelected());
				break;
			case AthletesView.AGE_GROUP_RUNWAY_COMMAND:
					informationState.setAgeGroupRunwayVisible(view.isAgeGroupRunwayBoxSelected());
				break;
			case AthletesView.DOWNLOAD_ATHLETES_COMMAND:
					// The same command toggles the download: while a worker is running it cancels it,
					// otherwise it starts a new download.
					if(downloadWorker != null && !downloadWorker.isDone()) {
						// cancel(true) may also interrupt the worker thread. The controls are
						// reset here because done skips that step when the worker was cancelled.
						downloadWorker.cancel(true);
						view.setButtonText("Download");
						view.setFieldsEnabled(true);
					} else
						downloadAthletes();
				break;
			case StopwatchView.ATHLETES_COMMAND:
					// The table is rebuilt before the window is shown so it reflects the
					// stopwatch's current athletes.
					setAthletesView();
					view.setVisible(true);
				break;
		}
	}

	@Override
	public void update(Observable observed, Object data) {
		// Both observables report here; the identity check picks the source, and the change type
		// is then cast to that source's enum.
		if(observed == stopwatch) {
			Change change = (Change) data;
			switch((StopwatchChangeType)change.type) {
				// The whole visibility state is refilled from the current checkbox selections.
				case INIT:
					this.informationState.setNameTimestampVisible(view.isNameTimestampBoxSelected());
					this.informationState.setYearTimestampVisible(view.isYearTimestampBoxSelected());
					this.informationState.setClubTimestampVisible(view.isClubTimestampBoxSelected());
					this.informationState.setRunTimestampVisible(view.isRunTimestampBoxSelected());
					this.informationState.setAgeGroupTimestampVisible(view.isAgeGroupTimestampBoxSelected());
					this.informationState.setNameRunwayVisible(view.isNameRunwayBoxSelected());
					this.informationState.setYearRunwayVisible(view.isYearRunwayBoxSelected());
					this.informationState.setClubRunwayVisible(view.isClubRunwayBoxSelected());
					this.informationState.setRunRunwayVisible(view.isRunRunwayBoxSelected());
					this.informationState.setAgeGroupRunwayVisible(view.isAgeGroupRunwayBoxSelected());
					break;
				case SET_EVENT_ID:
					view.setEventIDText("" + stopwatch.getEventID());
					break;
			}
		} else if(observed == informationState) {
			Change change = (Change) data;
			switch((AthleteInformationChangeType)change.type) {
				case NAME_TIMESTAMP:
					// state is declared in the first case and reused by the later ones, since all
					// cases share one switch scope. Each timestamp setting applies to all three
					// views at once.
					boolean state = informationState.isNameTimestampVisible();
					dataView.showColumn(DataView.COLUMN_NAME, state);
					timestampView.showColumn(TimestampView.COLUMN_NAME, state);
					startTimesView.showColumn(StartTimesView.COLUMN_NAME, state);
					break;
				case YEAR_TIMESTAMP:
					state = informationState.isYearTimestampVisible();
					dataView.showColumn(DataView.COLUMN_YEAR, state);
					timestampView.showColumn(TimestampView.COLUMN_YEAR, state);
					startTimesView.showColumn(StartTimesView.COLUMN_YEAR, state);
					break;
				case CLUB_TIMESTAMP:
					state = informationState.isClubTimestampVisible();
					dataView.showColumn(DataView.COLUMN_CLUB, state);
					timestampView.showColumn(TimestampView.COLUMN_CLUB, state);
					startTimesView.showColumn(StartTimesView.COLUMN_CLUB, state);
					break;
				case RUN_TIMESTAMP:
					state = informationState.isRunTimestampVisible();
					dataView.showColumn(DataView.COLUMN_RUN, state);
					timestampView.showColumn(TimestampView.COLUMN_RUN, state);
					startTimesView.showColumn(StartTimesView.COLUMN_RUN, state);
					break;
				case AGE_GROUP_TIMESTAMP:
					state = informationState.isAgeGroupTimestampVisible();
					dataView.showColumn(DataView.COLUMN_AGE_GROUP, state);
					timestampView.showColumn(TimestampView.COLUMN_AGE_GROUP, state);
					startTimesView.showColumn(StartTimesView.COLUMN_AGE_GROUP, state);
					break;
					
				// Runway settings go through runwayController instead of touching a runway view
				// directly.
				case NAME_RUNWAY:
					runwayController.setRunwayColumnVisible(RunwayView.COLUMN_NAME, informationState.isNameRunwayVisible());
					break;
				case YEAR_RUNWAY:
					runwayController.setRunwayColumnVisible(RunwayView.COLUMN_YEAR, informationState.isYearRunwayVisible());
					break;
				case CLUB_RUNWAY:
					runwayController.setRunwayColumnVisible(RunwayView.COLUMN_CLUB, informationState.isClubRunwayVisible());
					break;
				case RUN_RUNWAY:
					runwayController.setRunwayColumnVisible(RunwayView.COLUMN_RUN, informationState.isRunRunwayVisible());
					break;
				case AGE_GROUP_RUNWAY:
					runwayController.setRunwayColumnVisible(RunwayView.COLUMN_AGE_GROUP, informationState.isAgeGroupRunwayVisible());
					break;
			}
		}
	}
}
