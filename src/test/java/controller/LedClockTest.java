/*
 * Drives the LED clock dialog against a local server socket that plays the display and keeps the
 * first line of each connection it accepts. The test connects and checks that the wall time
 * arrives first. It then starts the run and expects the running time, turns blinking on and
 * expects both colon and colon-less lines, and finally disconnects and expects no further lines.
 */
package controller;

import static controller.AppDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

class LedClockTest {

	/** J12: the LED clock gets the time, then the running time, every 200 ms, colons blinking. */
	@Test
	void sendsTimeAndRunningTimeWithBlinkingColons() throws Exception {
		startWithNewRun("j12");
		// Copy-on-write list because the display thread appends while the test thread reads the
		// size and takes sublists.
		List<String> lines = new CopyOnWriteArrayList<>();
		// Port 0 lets the system choose a free port, which is then typed into the dialog's port
		// field.
		try (ServerSocket clock = new ServerSocket(0)) {
			Thread display = new Thread(() -> {
				try {
					// Each accepted connection yields at most one line, so every update is
					// expected on a fresh connection; the loop ends when closing the server socket
					// makes accept throw.
					while (true)
						try (Socket s = clock.accept();
								BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
							String line = in.readLine();
							if (line != null)
								lines.add(line);
						}
				} catch (Exception e) {
					// closed
				}
			});
			display.start();

			menu("Startzeiten", "LED-Uhr");
			Window view = window("LED-Uhr einstellen");
			setText(view, "IP-Adresse:", "127.0.0.1");
			setText(view, "Port:", "" + clock.getLocalPort());
			AbstractButton connect = button(view, "Verbinden");
			click(connect);
			waitFor("connected", () -> "Trennen".equals(connect.getText()));
			waitFor("time sent", () -> lines.size() >= 3);
			assertTrue(lines.get(0).matches("\\d\\d:\\d\\d:\\d\\d"), lines.get(0));

			startAndRecord();
			int running = lines.size();
			waitFor("running time sent", () -> lines.size() > running + 2);
			assertTrue(lines.get(lines.size() - 1).matches("00:00:0\\d"), lines.toString());

			click(button(view, "Blinken"));
			int blinking = lines.size();
			Thread.sleep(2500);
			List<String> sent = lines.subList(blinking, lines.size());
			assertTrue(sent.stream().anyMatch(l -> l.matches("00000\\d")), sent.toString());
			assertTrue(sent.stream().anyMatch(l -> l.matches("00:00:0\\d")), sent.toString());
			// At one line per 200 ms, 2.5 s gives about 12 lines; the range 6 to 16 leaves room
			// for scheduling delays.
			assertTrue(sent.size() >= 6 && sent.size() <= 16, sent.toString());

			click(connect);
			waitFor("disconnected", () -> "Verbinden".equals(connect.getText()));
			// The first pause lets any update already under way arrive before the count is taken,
			// so only later sends would change it.
			Thread.sleep(300);
			int stopped = lines.size();
			Thread.sleep(600);
			assertEquals(stopped, lines.size());
		}
	}
}
