/*
 * Connects an LEDClock to the IP and port typed into the view and uses a single button to toggle
 * the connection. Connecting runs on a SwingWorker; any failure sets a flag that done() turns into
 * a red status and an error dialog. The clock notifies this controller, which sets the button text
 * and status from isRunning(). init() must run before setStopwatch, since it creates the clock.
 */
package controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import model.Stopwatch;
import model.ledclock.LEDClock;

import view.Colors;
import view.StopwatchView;
import view.ledclock.LEDClockView;

public class LEDClockController implements ActionListener, Observer {
	
	private LEDClockView ledClockView;
	private LEDClock ledClock;
	
	public void init() {
		ledClock = new LEDClock();
		ledClock.addObserver(this);
		ledClockView = new LEDClockView(this);
	}
	
	void setStopwatch(Stopwatch stopwatch) {
		ledClock.setStopwatch(stopwatch);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		switch (command) {
		case StopwatchView.LED_CLOCK_COMMAND:
			ledClockView.setVisible(true);
			break;
		case LEDClockView.CONNECT_LED_CLOCK_COMMAND:
			// The same command connects when the clock is not running and disconnects otherwise.
			if (!ledClock.isRunning()) {
				// Disable button and text fields, set status to "Verbinde..."
				ledClockView.setStatusText("Verbinde...", Colors.ORANGE);
				ledClockView.setButtonEnabled(false);
				ledClockView.setFieldsEnabled(false);
				
				new SwingWorker<Void, Void>() {
					// Written in doInBackground and read in done(), which SwingWorker runs only
					// after the background work has finished.
					private boolean hasFailed;
					
					protected Void doInBackground() throws Exception {
						try {
							ledClock.connect(
									ledClockView.getIPText(),
									Integer.valueOf(ledClockView.getPortText()));
							// start() is called only after connect returns; any exception,
							// including a bad port number, sets hasFailed.
							ledClock.start();
						} catch (Exception e) {
							e.printStackTrace();
							hasFailed = true;
						}
						return null;
					}
					
					// On success the fields stay disabled and the button text and status are left
					// to update().
					protected void done() {
						// Re-enable button.
						ledClockView.setButtonEnabled(true);

						// If connection failed, enable fields and show an error dialog.
						if (hasFailed) {
							ledClockView.setStatusText("Fehlgeschlagen", Colors.RED);
							ledClockView.setFieldsEnabled(true);
							JOptionPane.showMessageDialog(null, "Konnte nicht mit der LED-Uhr verbunden werden! Überprüfen Sie IP-Adresse und Port!", "Fehler!", JOptionPane.ERROR_MESSAGE);
						}
					}
				}.execute();
			}  else {
				// After stopping, the fields become editable again for a new address.
				ledClock.stop();
				ledClockView.setFieldsEnabled(true);
			}
			break;
		case LEDClockView.BLINK_COMMAND:
			ledClock.setBlinking(ledClockView.getBlinkingBoxSelected());
			break;
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
		if (observable == ledClock) {
			// Button text and status follow the running state at each notification.
			if (!ledClock.isRunning()) {
				ledClockView.setButtonText("Verbinden");
				ledClockView.setStatusText("", Colors.GREEN);
			} else {
				ledClockView.setButtonText("Trennen");
				ledClockView.setStatusText("Verbunden", Colors.GREEN);
			}
		}
	}

}
