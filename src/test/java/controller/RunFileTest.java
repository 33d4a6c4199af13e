/*
 * Covers saving, reopening and ending a run. The run file's second line holds its state, copies
 * are written under data/, and data/options.ini holds the last run's path on line one and the
 * event ID on line two. A restart through Main.main with -test reopens the last run in the same
 * JVM. Without a licence file, the window title and the info dialog both mark the demo.
 */
package controller;

import static controller.AppDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.Test;

class RunFileTest {

	/** J1: a start reopens the run named in data/options.ini; without licence file it is a demo. */
	@Test
	void startReopensLastRunInDemoMode() throws Exception {
		startWithNewRun("j1");
		startAndRecord(5, 6);
		// Closing every window and calling main again acts as a program restart, so the run must
		// be found through options.ini.
		closeAll();
		Main.main(new String[] { "-test" });
		waitFor("main window", () -> frame() != null && frame().isShowing());
		assertTrue(StopwatchController.isTesting);
		String title = onEdt(frame()::getTitle);
		assertTrue(title.contains("Demoversion"), title);
		assertTrue(title.endsWith(" - j1"), title);
		JTable table = table("Nr.", "Start-Nr.", "Startzeit (brutto)");
		waitFor("reopened entries", () -> table.getRowCount() == 2);
		assertEquals(List.of("5", "6"), column(table, 1));
		// The reopened run shows Stoppen, so it continues running instead of waiting for Start.
		assertEquals("Stoppen", onEdt(() -> button(frame(), "Stoppen").getText()));
	}

	/** J2: a new run is saved to the chosen file, with copies under data/. */
	@Test
	void newRunIsSavedToChosenFileAndData() throws Exception {
		File file = startWithNewRun("j2");
		// Index 1 is the state line; a run that has just been created is SAVED.
		assertEquals("SAVED", lines(file).get(1));
		assertEquals(lines(file), lines(new File("data/backups/j2.spgstop")));
		assertEquals(lines(file), lines(new File("data/backup.spgstop")));
		assertEquals(file.getPath(), lines(new File("data/options.ini")).get(0));
		assertTrue(onEdt(frame()::getTitle).endsWith(" - j2"));
		assertTrue(onEdt(() -> button(frame(), "Start").isEnabled()));
	}

	/** J3 and J5: an ended run is opened again from its file. */
	@Test
	void endedRunOpensAgain() throws Exception {
		File first = startWithNewRun("j3");
		startAndRecord(11, 12, 13);
		AbstractButton button = button(frame(), "Stoppen");
		menu("Datei", "Wertung beenden");
		// Ending the run turns the button into a disabled Beendet and writes FINISHED to the file.
		waitFor("run ended", () -> "Beendet".equals(button.getText()));
		assertFalse(onEdt(button::isEnabled));
		assertEquals("FINISHED", lines(first).get(1));

		// An empty run is opened first, so loading must replace its table with the three saved
		// entries.
		newRun("j3b");
		JTable table = table("Nr.", "Start-Nr.", "Startzeit (brutto)");
		waitFor("empty new run", () -> table.getRowCount() == 0);
		menu("Datei", "Wertung laden");
		chooseFile(first);
		waitFor("opened entries", () -> table.getRowCount() == 3);
		assertEquals(List.of("11", "12", "13"), column(table, 1));
		assertTrue(onEdt(frame()::getTitle).endsWith(" - j3"));
		assertEquals("Beendet", onEdt(button::getText));
	}

	/** J22: the info dialog names the version and the demo. */
	@Test
	void infoShowsVersionAndDemo() throws Exception {
		resetData();
		start();
		menu("Hilfe", "Info");
		String info = answer();
		assertTrue(info.startsWith("Sportprogramme Stoppuhr v2.03"), info);
		assertTrue(info.contains("Demoversion"), info);
	}

	/** J23: closing the main window keeps the typed event ID and closes the reader connection. */
	@Test
	void closingKeepsEventIdAndClosesReader() throws Exception {
		startWithNewRun("j23");
		try (ServerSocket reader = new ServerSocket(0)) {
			AbstractButton connect = ReaderTest.connectMotorola(reader);
			// This is the app's end of the link; end of stream on it shows that the app closed the
			// reader.
			Socket connection = reader.accept();
			waitFor("connected", () -> "Trennen".equals(connect.getText()));

			menu("Internet", "Direktübertragung");
			setText(window("Ins Laufportal hochladen"), "Event-ID:", "555");
			JFrame frame = frame();
			// With the default close action off, only the app's own listeners respond to the
			// closing event sent next.
			edt(() -> frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE));
			later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			connection.setSoTimeout(10000);
			try (InputStream in = connection.getInputStream()) {
				assertEquals(-1, in.read());
			}
		}
		// The event ID typed in the upload dialog must be on line two of options.ini after
		// closing.
		waitFor("event ID kept", () -> lines(new File("data/options.ini")).get(1).equals("555"));
	}
}
