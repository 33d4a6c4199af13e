/*
 * Downloads the heat list for an event ID and starts the checked heats through HeatClient, running
 * network calls on SwingWorker threads while the view's controls are disabled. downloadHeats
 * records the event ID only when its download finishes, and startHeats uses that stored ID, so
 * heats start under the last completed download rather than the current field text. init() must
 * run before any command arrives.
 */
package controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import model.internet.DownloadedHeat;
import model.internet.HeatClient;

import view.StopwatchView;
import view.heat.HeatView;

public class HeatController implements ActionListener {
	
	private HeatView view;
	/**
	 * Stays 0 until the first download completes.
	 */
	private int downloadedEventID;

	public void init() {
		view = new HeatView(this);
	}
	
	private void downloadHeats() {
		if (view.getEventIDText().isEmpty()) {
			JOptionPane.showMessageDialog(null, "Event-ID ist nicht gesetzt!", "Fehler!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Non-numeric text throws here, before any control is disabled.
		final int eventID = Integer.valueOf(view.getEventIDText());

		// Disable buttons and text fields. Start progress bar.
		view.setButtonsAndFieldsEnabled(false);
		view.startProgress();

		SwingWorker<Void, Void> downloadWorker = new SwingWorker<Void, Void>() {
			private List<DownloadedHeat> heats;

			protected Void doInBackground() throws Exception {
				heats = HeatClient.downloadHeats(eventID);
				return null;
			}
			protected void done() {
				// Set heats in view.
				downloadedEventID = eventID;
				view.clearHeats();
				for (DownloadedHeat heat : heats) {
					// Entries read "id: name", which startHeats splits on ':' to recover the ID;
					// "12: Lauf A" yields 12.
					view.addHeat("" + heat.getID()  + ": " + heat.getName());
				}

				// End progress bar and enable buttons and text fields.
				view.endProgress();
				view.setButtonsAndFieldsEnabled(true);
			}
		};
		downloadWorker.execute();
	}
	
	private void startHeats() {
		view.disableSelectedCheckBoxes();
		view.setButtonsAndFieldsEnabled(false);
		SwingWorker<Void, Void> startWorker = new SwingWorker<Void, Void>() {
			protected Void doInBackground() throws Exception {
				// Start heat for all checked check boxes.
				List<String> heatTexts = view.getSelectedCheckBoxTexts();
				for (String text : heatTexts) {
					// Only the part before the first colon is parsed, so "7: Final" gives heat 7.
					String[] values = text.split(":");
					int id = Integer.valueOf(values[0]);
					HeatClient.startHeat(downloadedEventID, id);
				}
				return null;
			}
			protected void done() {
				// Controls are re-enabled once the worker finishes, whether or not every start
				// call succeeded.
				view.setButtonsAndFieldsEnabled(true);
			}
		};
		startWorker.execute();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		switch (e.getActionCommand()) {
		case StopwatchView.HEATS_COMMAND: 
			view.setVisible(true);
			break;
		case HeatView.DOWNLOAD_HEATS_COMMAND:
			downloadHeats();
			break;
		case HeatView.START_HEATS_COMMAND:
			startHeats();
			break;
		}
	}

}
