/*
 * Runs the upload, athlete and heat windows against a local timing service. Recorded stops are
 * uploaded and their rows turn green. Athletes of a number range are fetched and shown in extra
 * columns. Heats of an event are listed and started. Each result is checked in the tables, in the
 * service's answers, or in the upload and service logs.
 */
package controller;

import static controller.AppDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JProgressBar;
import javax.swing.JTable;

import model.internet.DownloadedEntry;
import model.internet.StartNumberDownloader;

import org.junit.jupiter.api.Test;

import view.Colors;
import view.athlete.AthletesView;

/** J13–J15 against the timing service stand-in (stubs/timing-service/start.sh). */
class InternetTest {

	/** J13: the upload sends the stops and net start times; uploaded rows turn green. */
	@Test
	void uploadsStopsAndColoursUploadedRows() throws Exception {
		File file = startWithNewRun("j13");
		startAndRecord(701, 702);
		menu("Internet", "Direktübertragung");
		Window upload = window("Ins Laufportal hochladen");
		setText(upload, "Event-ID:", "9013");
		// A minimum age of zero seconds lets the stops just recorded go out at once.
		setText(upload, "Mindestalter (Sek.):", "0");
		AbstractButton startUpload = button(upload, "Hochladen");
		click(startUpload);

		JTable table = table("Nr.", "Start-Nr.", "Startzeit (brutto)");
		// The colour is read through prepareRenderer on column 1, the same path the table takes
		// when painting a cell.
		waitFor("uploaded rows green", () -> background(table, 0).equals(Colors.GREEN) && background(table, 1).equals(Colors.GREEN));
		JProgressBar progress = find(upload, JProgressBar.class, p -> true);
		waitFor("progress 100", () -> progress.getValue() == 100);
		// While the upload runs, the button reads "Stopp"; clicking it again stops the process.
		assertEquals("Stopp", onEdt(startUpload::getText));

		// the service now answers the latest time of 701 with the recorded stop
		List<String> saved = lines(file);
		DownloadedEntry latest = StartNumberDownloader.downloadLatestTime(9013, 701);
		// The sixth line from the end of the run file is read as milliseconds and must equal the
		// time the service now returns for 701.
		assertEquals(Long.parseLong(saved.get(saved.size() - 6)), latest.getTime().getMillis());
		// gross mode: each start number's net start time went out at measuring point 0 as well
		File log = new File("data/uploads/j13.upload");
		// Each record takes five log lines. Two stops plus two net start times give four records,
		// twenty lines.
		assertEquals(4 * 5, lines(log).size());
		assertTrue(lines(log).containsAll(List.of("9013", "701", "702", "0", "1")));

		// the selected start number goes out again, its stop and its net start time
		edt(() -> table.setRowSelectionInterval(1, 1));
		click(popupItem(table, "Ausgewählte Startnummern hochladen"));
		// The selected number sends two more records, its stop and its net start time, which makes
		// thirty lines. The first new record carries its start number on its second line.
		waitFor("702 uploaded again", () -> lines(log).size() == 6 * 5);
		assertEquals("702", lines(log).get(4 * 5 + 1));

		click(startUpload);
		waitFor("upload stopped", () -> "Hochladen".equals(startUpload.getText()));
		// Once uploading has stopped, the popup item shows this message instead of uploading.
		click(popupItem(table, "Ausgewählte Startnummern hochladen"));
		assertEquals("Starten Sie zunächst den Hochladeprozess!", answer());
	}

	/** J14: athletes of a start number range are downloaded and shown per checkbox; a download is cancelled. */
	@Test
	void downloadsAthletesAndShowsTheirColumns() throws Exception {
		startWithNewRun("j14");
		startAndRecord(703);
		menu("Internet", "Athleten");
		Window athletes = window("Informationen über Athleten");
		setText(athletes, "Event-ID:", "4711");
		setText(athletes, "von:", "701");
		setText(athletes, "bis:", "705");
		click(button(athletes, "Download"));
		// The range 701 to 705 yields four athletes, and the message reports that count.
		assertEquals("4 Athleten erfolgreich heruntergeladen!", answer());
		JTable list = find(athletes, JTable.class, t -> true);
		waitFor("athletes listed", () -> list.getRowCount() == 4);
		assertEquals(List.of("701", "Max Muster", "1990", "TSV Beispielstadt", "10 km", "M30"), rows(list).get(0));

		click(find(athletes, JCheckBox.class, b -> AthletesView.NAME_TIMESTAMP_COMMAND.equals(b.getActionCommand())));
		click(find(athletes, JCheckBox.class, b -> AthletesView.CLUB_TIMESTAMP_COMMAND.equals(b.getActionCommand())));
		JTable data = table(TimingTest.DATA);
		// A hidden column has width zero. After the two clicks, column 6 of the data table is
		// shown and holds the athlete of 703, while column 7 stays at zero width.
		waitFor("name column shown", () -> data.getColumnModel().getColumn(6).getWidth() > 0);
		assertEquals(0, onEdt(() -> data.getColumnModel().getColumn(7).getWidth()));
		assertEquals("Lena Läufer", rows(data).get(0).get(6));

		menu("Zeitstempel", "Zeitstempel anzeigen");
		JTable timestamps = table(TablesTest.TIMESTAMPS);
		waitFor("timestamp rows", () -> timestamps.getRowCount() == 1);
		// Columns 5 to 7 of the timestamp row carry the athlete's name, year and club.
		assertEquals(List.of("Lena Läufer", "2008", "SV Neustadt"), rows(timestamps).get(0).subList(5, 8));

		// The cancel check runs last because it overwrites "bis:" with 5000.
		cancelDownload(athletes);
	}

	/** J15: the heats of an event are listed and the checked ones started; a wrong event ID locks nothing. */
	@Test
	void downloadsHeatsAndStartsTheCheckedOnes() throws Exception {
		resetData();
		start();
		menu("Internet", "Läufe");
		Window heats = window("Läufe");
		// An event ID containing a letter must not leave the Download button disabled.
		setText(heats, "Event-ID:", "47x1");
		click(button(heats, "Download"));
		Thread.sleep(300);
		assertTrue(onEdt(button(heats, "Download")::isEnabled));
		setText(heats, "Event-ID:", "4711");
		click(button(heats, "Download"));
		JCheckBox heat = find(JCheckBox.class, b -> "2: 5 km Volkslauf".equals(b.getText()));
		// Event 4711 lists exactly two heats, each as a checkbox.
		assertEquals(2, findAll(heats, JCheckBox.class, b -> true).size());
		edt(() -> heat.setSelected(true));
		AbstractButton start = button(heats, "Start");
		waitFor("start enabled", start::isEnabled);
		click(start);
		waitFor("heat disabled", () -> !heat.isEnabled());
		// The heat start is confirmed by finding the request path with event 4711 and heat 2 in
		// the service log.
		waitFor("heat start reached the service", () -> serviceLog().contains("GET /cakespg/regis/timestampheat/4711/2/"));
	}

	static Color background(JTable table, int row) {
		// The renderer of column 1 is prepared for the row, and its background is the colour the
		// cell would be painted with.
		return table.prepareRenderer(table.getCellRenderer(row, 1), row, 1).getBackground();
	}

	static String serviceLog() {
		try {
			// The path is relative to the working directory. A missing or unreadable log yields an
			// empty string, so a caller's waitFor keeps polling until it times out.
			return Files.readString(Paths.get("../../stubs/timing-service/timing-service.log"));
		} catch (Exception e) {
			return "";
		}
	}
}
