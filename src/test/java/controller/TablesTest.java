/*
 * Exercises the main data table and its companion views. These include filter fields, the
 * timestamps, start times and alternative views, and the detail dialog opened by a double-click.
 * In net mode grouped headers double the header height. Cells are edited through setValueAt, and
 * measurements are deleted with the Delete key. Tables are found by their column headers, and
 * filter fields by the label beside them in the panel around the table.
 */
package controller;

import static controller.AppDriver.*;
import static controller.TimingTest.DATA;
import static controller.TimingTest.START_TIMES;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import model.DateTimeUtil;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class TablesTest {

	/**
	 * Headers that identify the timestamps table; ALTERNATIVE identifies the view with one row per
	 * start number and a count.
	 */
	static final String[] TIMESTAMPS = { "Nr.", "Start-Nr.", "Startzeit (brutto)", "Startzeit (netto)", "Zeitstempel" };
	static final String[] ALTERNATIVE = { "Start-Nr.", "brutto", "netto", "Anzahl" };

	/** J6: the four views, their start number filters, grouped headers in net mode, detail dialog. */
	@Test
	void showsFourViewsWithFiltersGroupedHeadersAndDetails() throws Exception {
		startWithNewRun("j6");
		// With 701 twice, the 701 filter gives two rows, the start times table two rows, and 701's
		// count and detail dialog two each.
		startAndRecord(701, 702, 701);
		JTable data = table(DATA);
		type(filterField(data), "701");
		waitFor("data filtered", () -> data.getRowCount() == 2);
		assertEquals(List.of("701", "701"), column(data, 1));
		type(filterField(data), "");
		waitFor("data unfiltered", () -> data.getRowCount() == 3);

		menu("Zeitstempel", "Zeitstempel anzeigen");
		JTable timestamps = table(TIMESTAMPS);
		waitFor("timestamps shown", timestamps::isShowing);
		assertEquals(List.of("701", "702", "701"), column(timestamps, 1));

		menu("Zeitstempel", "Startzeiten anzeigen");
		JTable startTimes = table(START_TIMES);
		waitFor("start times shown", startTimes::isShowing);
		assertEquals(2, onEdt(startTimes::getRowCount));
		type(filterField(startTimes), "702");
		waitFor("start times filtered", () -> startTimes.getRowCount() == 1);
		assertEquals("702", onEdt(() -> startTimes.getValueAt(0, 1)));

		// The gross mode header height is the baseline, since the grouped header in net mode is
		// expected to be exactly twice it.
		int plain = onEdt(() -> data.getTableHeader().getPreferredSize().height);
		menu("Zeitstempel", "Brutto/Netto", "Netto");
		waitFor("grouped headers", () -> data.getTableHeader().getPreferredSize().height == 2 * plain
				&& startTimes.getTableHeader().getPreferredSize().height == 2 * plain);

		menu("Zeitstempel", "Alternative Ansicht");
		JTable alternative = table(ALTERNATIVE);
		waitFor("alternative shown with its group header", () -> alternative.isShowing()
				&& alternative.getTableHeader().getPreferredSize().height == 2 * plain);
		// The row is looked up by its value, so no row order is assumed in the alternative view.
		int row = onEdt(() -> column(alternative, 0).indexOf("701"));
		assertEquals("2", onEdt(() -> alternative.getValueAt(row, 3)));
		Rectangle cell = onEdt(() -> alternative.getCellRect(row, 0, true));
		// A click count of 2 makes this a double-click just inside the 701 cell.
		later(() -> alternative.dispatchEvent(new MouseEvent(alternative, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1)));
		JTable detail = table("Zeitstempel", "brutto", "netto");
		waitFor("detail dialog", () -> detail.isShowing() && detail.getRowCount() == 2);
		assertNotNull(window("Messungen für Startnummer 701"));
		menu("Zeitstempel", "Brutto/Netto", "Brutto");
		waitFor("plain header", () -> data.getTableHeader().getPreferredSize().height == plain);
	}

	/**
	 * J7: start number, gross time, timestamp and net start time cells are edited, also in a table
	 * filtered by start number; wrong input is refused and reset; Delete removes the selected
	 * measurements after the confirm.
	 */
	@Test
	void editsCellsAndDeletesMeasurements() throws Exception {
		File file = startWithNewRun("j7");
		startAndRecord(701, 702, 703, 701);
		JTable data = table(DATA);
		// Row 1, start number 702, becomes 704, and the run file must then hold a 704 line.
		edit(data, 1, 1, "704");
		waitFor("start number changed", () -> "704".equals(data.getValueAt(1, 1)));
		assertTrue(lines(file).contains("704"));

		// Input that is not a number is refused with a message, and the cell keeps 704.
		edit(data, 1, 1, "x7");
		assertEquals("Wert kann nicht geändert werden! Eingabe überprüfen!", answer());
		assertEquals("704", onEdt(() -> data.getValueAt(1, 1)));

		// The run file's first line is the gross start in milliseconds; it is the reference for
		// the durations below.
		DateTime start = new DateTime(Long.parseLong(lines(file).get(0)));
		// The data table takes a duration from the start here, and the timestamps table must show
		// the clock time, start plus 10 minutes.
		edit(data, 0, 4, "00:10:00");
		JTable timestamps = table(TIMESTAMPS);
		waitFor("gross time changed", () -> DateTimeUtil.getTimeText(start.plusMinutes(10))
				.equals(timestamps.getValueAt(0, 4)));

		// The expected time is built from its own text form, so it equals the value that parsing
		// the typed cell gives.
		DateTime typed = DateTimeUtil.parseTime(DateTimeUtil.getTimeText(start.plusMinutes(20)), start);
		type(filterField(timestamps), "703");
		waitFor("timestamps filtered", () -> timestamps.getRowCount() == 1);
		// With the 703 filter the edit goes to view row 0, and the change must show as a duration
		// in model row 2 of the data table.
		edit(timestamps, 0, 4, DateTimeUtil.getTimeText(typed));
		waitFor("timestamp changed", () -> DateTimeUtil.getDurationText(start, typed).equals(data.getValueAt(2, 4)));
		edit(timestamps, 2, 4, "abc");
		assertEquals("Wert kann nicht geändert werden! Eingabe überprüfen!", answer());
		assertEquals(DateTimeUtil.getTimeText(typed), onEdt(() -> timestamps.getValueAt(2, 4)));

		menu("Zeitstempel", "Startzeiten anzeigen");
		JTable startTimes = table(START_TIMES);
		waitFor("start times shown", () -> startTimes.isShowing() && column(startTimes, 1).contains("703"));
		int row = onEdt(() -> column(startTimes, 1).indexOf("703"));
		// Net start = typed - 19 minutes, so 703's net time in column 5 becomes 00:19:00.
		edit(startTimes, row, 2, DateTimeUtil.getTimeText(typed.minusMinutes(19)));
		waitFor("net start time saved", () -> lines(file).contains("" + typed.minusMinutes(19).getMillis()));
		menu("Zeitstempel", "Zeitdifferenz anzeigen");
		waitFor("net start time changed", () -> "00:19:00".equals(data.getValueAt(2, 5)));

		type(filterField(data), "701");
		waitFor("data filtered", () -> data.getRowCount() == 2);
		edit(data, 1, 1, "702");
		// View row 1 under the 701 filter is the second 701; unfiltered, the order reads 701, 704,
		// 703, 702.
		waitFor("filtered start number changed", () -> column(data, 1).equals(List.of("701", "704", "703", "702")));
		type(filterField(data), "702");
		waitFor("data filtered", () -> data.getRowCount() == 1);
		edt(() -> data.setRowSelectionInterval(0, 0));
		// Delete removes only the selected row of the filtered view; the three other rows are
		// expected afterwards.
		pressKey(data, KeyEvent.VK_DELETE);
		answer();
		waitFor("filtered row deleted", () -> column(data, 1).equals(List.of("701", "704", "703")));

		// Rows 0 and 1 are deleted after the confirm, leaving only 703.
		edt(() -> data.setRowSelectionInterval(0, 1));
		pressKey(data, KeyEvent.VK_DELETE);
		answer();
		waitFor("deleted", () -> data.getRowCount() == 1);
		assertEquals(List.of("703"), column(data, 1));
	}

	/** Commits a cell value as the table's editor does. */
	static void edit(JTable table, int row, int column, String value) {
		// Queued without waiting, because refused input opens a modal message that the caller
		// closes with answer(), and a blocking call would never return.
		later(() -> table.setValueAt(value, row, column));
	}

	/** The "Start-Nr. suchen:" field below the table. */
	static JTextField filterField(JTable table) throws Exception {
		// Three levels up, past the viewport and the scroll pane, is the panel that holds the
		// filter field.
		Container panel = onEdt(() -> table.getParent().getParent().getParent());
		return fieldAfter(panel, JTextField.class, "Start-Nr. suchen:");
	}
}
