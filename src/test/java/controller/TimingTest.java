package controller;

import static controller.AppDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class TimingTest {

	/** J4: the first press starts the run, Enter records the typed start numbers, each stop is saved. */
	@Test
	void recordsStartNumbersAndSavesEachStop() throws Exception {
		File file = startWithNewRun("j4");
		startAndRecord(701, 702);
		JTextField field = startNumberField();
		onEdt(() -> { field.setText(""); return null; });
		pressEnter(field);

		JTable table = table("Nr.", "Start-Nr.", "Startzeit (brutto)");
		waitFor("three entries", () -> table.getRowCount() == 3);
		assertEquals(List.of("701", "702", "0"), column(table, 1));
		List<String> saved = lines(file);
		assertEquals("RUNNING", saved.get(1));
		// five lines per entry at the end: position, start number, start, net start, time
		assertEquals(List.of("3", "0"), saved.subList(saved.size() - 5, saved.size() - 3));
		assertEquals("701", saved.get(saved.size() - 14));
	}
}
