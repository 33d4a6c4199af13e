/*
 * Checks both reader links end to end. A network reader is played by a local server socket, and a
 * serial reader by a plain file named like a COM port that the test appends tag lines to. Each
 * test opens a fresh run, connects through the Reader menu and feeds tags. It then watches the
 * data table, the start times table and the per-run tags backup file. The static helpers for
 * connecting, disconnecting, appending tags and focusing the start number field are shared with
 * other tests.
 */
package controller;

import static controller.AppDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ReaderTest {

	/**
	 * Tag line fed to both readers; the first test expects it to be posted as start number 701.
	 */
	static final String EPC_701 = "0107000000000000";

	/**
	 * J19: tags read by the Motorola reader become measurements while the start number field has
	 * the focus; a click on the reader status stops posting them; disconnecting closes the link.
	 */
	@Test
	void motorolaReadingsBecomeMeasurements() throws Exception {
		startWithNewRun("j19");
		// Recording starts before connecting, so tag readings arrive during a running run and can
		// become measurements.
		startAndRecord();
		try (ServerSocket peer = new ServerSocket(0)) {
			AbstractButton connect = connectMotorola(peer);
			// The app connects as a client, so accept returns its socket; autoflush makes each
			// println send its tag line at once.
			try (Socket reader = peer.accept(); PrintWriter out = new PrintWriter(reader.getOutputStream(), true)) {
				waitFor("connected", () -> "Trennen".equals(connect.getText()));
				// The focus is set before each tag because readings are posted only while the
				// start number field has it.
				focusStartNumberField();
				out.println(EPC_701);
				JTable data = table(TimingTest.DATA);
				waitFor("reading posted", () -> data.getRowCount() == 1);
				assertEquals("701", onEdt(() -> data.getValueAt(0, 1)));

				clickReaderStatus();
				focusStartNumberField();
				out.println("0207000000000000");
				// With posting off the reading still reaches the tags file; two readings are
				// expected to give four lines, just as three give six below.
				waitFor("reading kept as tag", () -> lines(new File("data/backups/tags/j19.spgtags")).size() == 4);
				assertEquals(1, onEdt(data::getRowCount));

				disconnect(connect);
				// Once the app closes the link, read returns -1 at end of stream; the timeout
				// turns a link left open into a failure instead of a hang.
				reader.setSoTimeout(5000);
				try (InputStream in = reader.getInputStream()) {
					assertEquals(-1, in.read());
				}
			}
		}
	}

	/** J20: the UHF reader on a COM port, with antennas and beep; J18: debounce and net start. */
	@Test
	void uhfReadingsWithReaderSettings() throws Exception {
		startWithNewRun("j20");
		File port = new File("COM7");
		menu("Reader", "Einstellungen");
		Window settings = window("Reader-Einstellungen");
		// The first text field of the settings dialog gets 2, which the waits below treat as a
		// two-second debounce time.
		type(find(settings, JTextField.class, f -> true), "2");
		click(button(settings, "1. Messung = Netto-Startzeit"));
		waitFor("net start label", () -> find(JLabel.class, l -> l.getText().contains("1. Messung =<br>Netto")) != null);

		AbstractButton connect = connectUhf(port, "Piepsen aktivieren");
		startAndRecord();
		focusStartNumberField();
		// a reading is timed when the reader's inventory began, up to its scan time (1 s) earlier
		Thread.sleep(1500);

		append(port, EPC_701);
		JTable startTimes = table(TimingTest.START_TIMES);
		// In net start mode the first reading of 701 goes to the start times table, not the data
		// table.
		waitFor("first reading is the net start", () -> column(startTimes, 1).contains("701"));
		// A repeat of the same tag inside the debounce time is dropped, so the data table stays
		// empty one second later.
		append(port, EPC_701);
		Thread.sleep(1000);
		JTable data = table(TimingTest.DATA);
		assertEquals(0, onEdt(data::getRowCount));
		// About 3.5 s after the net start the third reading is posted; because it may be timed up
		// to 1 s early, the net time pattern allows 2 to 4 seconds.
		Thread.sleep(2500);
		focusStartNumberField();
		append(port, EPC_701);
		waitFor("reading after the debounce time", () -> data.getRowCount() == 1);
		String netTime = onEdt(() -> data.getValueAt(0, 5).toString());
		assertTrue(netTime.matches("00:00:0[234]"), netTime);

		disconnect(connect);
	}

	/** J21: the tags list shows every reading, filters by start number and is kept per run. */
	@Test
	void tagsListIsKeptPerRunAndFiltered() throws Exception {
		File run = startWithNewRun("j21");
		File port = new File("COM8");
		AbstractButton connect = connectUhf(port);
		append(port, EPC_701);
		append(port, "0207000000000000");
		append(port, EPC_701);
		waitFor("tags file", () -> new File("data/backups/tags/j21.spgtags").exists()
				&& lines(new File("data/backups/tags/j21.spgtags")).size() == 6);
		disconnect(connect);

		// Loading the first run into a second one checks that the tags list comes from the loaded
		// run's file.
		newRun("j21b");
		menu("Datei", "Wertung laden");
		chooseFile(run);
		menu("Reader", "Zeige Tags");
		Window tags = window("Reader-Tags");
		JTable table = find(tags, JTable.class, t -> true);
		waitFor("tags listed", () -> table.getRowCount() == 3);
		// Readings are listed in arrival order, repeats included.
		assertEquals(List.of("701", "702", "701"), column(table, 1));
		type(fieldAfter(tags, JTextField.class, "Start-Nr. suchen:"), "702");
		waitFor("tags filtered", () -> table.getRowCount() == 1);
		assertEquals("702", onEdt(() -> table.getValueAt(0, 1)));
	}

	/** Connects Reader › Verbinden › Motorola to the peer, returns the connect button. */
	static AbstractButton connectMotorola(ServerSocket peer) throws Exception {
		menu("Reader", "Verbinden", "Motorola");
		Window view = window("Motorola-Reader verbinden");
		setText(view, "IP-Adresse:", "127.0.0.1");
		setText(view, "Port:", "" + peer.getLocalPort());
		AbstractButton connect = button(view, "Verbinden");
		click(connect);
		return connect;
	}

	/** Connects Reader › Verbinden › UHF to an empty file COM<n>, with the given boxes checked. */
	static AbstractButton connectUhf(File port, String... boxes) throws Exception {
		// Recreating the file gives each test an empty port, so lines from an earlier test are not
		// read again.
		port.delete();
		port.createNewFile();
		menu("Reader", "Verbinden", "UHF");
		Window view = window("UHF-Reader verbinden");
		// Strips the COM prefix, so a file named COM7 puts 7 in the port field.
		setText(view, "COM-Port:", port.getName().substring(3));
		// The boxes are clicked before connecting, so their options are set when the link opens.
		for (String box : boxes)
			click(button(view, box));
		AbstractButton connect = button(view, "Verbinden");
		click(connect);
		waitFor("connected", () -> "Trennen".equals(connect.getText()));
		return connect;
	}

	static void disconnect(AbstractButton connect) throws Exception {
		click(connect);
		waitFor("disconnected", () -> "Verbinden".equals(connect.getText()));
	}

	static void append(File port, String epc) throws Exception {
		try (FileWriter out = new FileWriter(port, true)) {
			out.write(epc + "\n");
		}
	}

	static void focusStartNumberField() throws Exception {
		JTextField field = startNumberField();
		edt(() -> {
			// The main frame is brought to the front first, because a focus request only takes
			// effect in the active window; the wait then checks that the field has the focus.
			frame().toFront();
			field.requestFocus();
		});
		waitFor("start number field focused", field::hasFocus);
	}

	/** Clicks the reader status circle beside the start button. */
	static void clickReaderStatus() throws Exception {
		// Finds the gross/net mode label; the status circle is the component at index 1 in the
		// same parent.
		JLabel label = find(frame(), JLabel.class, l -> l.getText().contains("Messung") || l.getText().contains("Zeitmessung"));
		JComponent status = onEdt(() -> (JComponent) label.getParent().getComponent(1));
		// A synthetic single left click at (5, 5) is dispatched on the event thread without
		// waiting for it to finish.
		later(() -> status.dispatchEvent(new MouseEvent(status, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				5, 5, 1, false, MouseEvent.BUTTON1)));
		// The tooltip text is the signal checked to confirm that readings are no longer posted.
		waitFor("posting off", () -> "Reader verbunden, Messungen werden nicht verbucht".equals(status.getToolTipText()));
	}
}
