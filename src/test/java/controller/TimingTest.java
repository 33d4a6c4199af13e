package controller;

import static controller.AppDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class TimingTest {

	static final String[] DATA = { "Nr.", "Start-Nr.", "Startzeit (brutto)", "Startzeit (netto)", "brutto" };
	static final String[] START_TIMES = { "Nr.", "Start-Nr.", "netto", "brutto" };

	/** J4: the first press starts the run, Enter records the typed start numbers, each stop is saved. */
	@Test
	void recordsStartNumbersAndSavesEachStop() throws Exception {
		File file = startWithNewRun("j4");
		startAndRecord(701, 702);
		JTextField field = startNumberField();
		edt(() -> field.setText(""));
		pressEnter(field);

		JTable table = table(DATA);
		waitFor("three entries", () -> table.getRowCount() == 3);
		assertEquals(List.of("701", "702", "0"), column(table, 1));
		List<String> saved = lines(file);
		assertEquals("RUNNING", saved.get(1));
		// five lines per entry at the end: position, start number, start, net start, time
		assertEquals(List.of("3", "0"), saved.subList(saved.size() - 5, saved.size() - 3));
		assertEquals("701", saved.get(saved.size() - 14));
	}

	/** J4: in demo mode the 11th stop is refused. */
	@Test
	void demoRefusesTheEleventhStop() throws Exception {
		File file = startWithNewRun("j4demo");
		startAndRecord(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		JTextField field = startNumberField();
		edt(() -> field.setText("11"));
		pressEnter(field);
		assertTrue(answer().startsWith("Dies ist nur eine Demoversion. Sie können maximal 10 Messungen stoppen."));
		assertEquals(10, onEdt(table(DATA)::getRowCount));
		assertFalse(lines(file).contains("11"));
	}

	/** J8: the gross start time is changed; a net start time is added once per start number. */
	@Test
	void changesGrossStartTimeAndAddsNetStartTime() throws Exception {
		startWithNewRun("j8");
		startAndRecord(701);
		menu("Startzeiten", "Brutto-Startzeit ändern");
		answer(javax.swing.JOptionPane.OK_OPTION, "08:00:00");
		JTable data = table(DATA);
		waitFor("new gross start", () -> "08:00:00".equals(data.getValueAt(0, 2)));
		assertEquals("08:00:00", onEdt(fieldAfter(frame(), JLabel.class, "Startzeit:")::getText));

		menu("Startzeiten", "Netto-Startzeit hinzufügen");
		setText(optionPane(), "Start-Nr.:", "705");
		setText(optionPane(), "Netto-Startzeit:", "08:01:30");
		answer();
		JTable startTimes = table(START_TIMES);
		waitFor("net start time of 705", () -> rows(startTimes).stream()
				.anyMatch(r -> r.subList(1, 4).equals(List.of("705", "08:01:30", "08:00:00"))));

		menu("Startzeiten", "Netto-Startzeit hinzufügen");
		setText(optionPane(), "Start-Nr.:", "701");
		setText(optionPane(), "Netto-Startzeit:", "08:02:00");
		answer();
		assertEquals("Für diese Startnummer ist bereits eine Netto-Startzeit vorhanden!", answer());
	}

	/** J9: net mode shows the net columns and the start times; gross mode hides them again. */
	@Test
	void switchesBetweenGrossAndNetMode() throws Exception {
		startWithNewRun("j9");
		JTable data = table(DATA);
		JTable startTimes = table(START_TIMES);
		menu("Zeitstempel", "Brutto/Netto", "Netto");
		waitFor("net columns", () -> data.getColumnModel().getColumn(5).getWidth() > 0);
		assertEquals(0, onEdt(() -> data.getColumnModel().getColumn(2).getWidth()));
		assertTrue(onEdt(startTimes::isShowing));
		assertEquals("<html><center>1. Messung =<br>Netto-Startzeit</center></html>",
				onEdt(find(JLabel.class, l -> l.getText().contains("Messung"))::getText));

		menu("Zeitstempel", "Brutto/Netto", "Brutto");
		waitFor("gross columns", () -> data.getColumnModel().getColumn(5).getWidth() == 0);
		assertTrue(onEdt(() -> data.getColumnModel().getColumn(2).getWidth() > 0 && data.isShowing()));
	}
}
