/*
 * Adds two start groups out of start-time order, renames one, and checks that a range overlapping
 * the other is refused. It lists the renamed group's single groups, deletes the other group, and
 * starts the remaining one from the group panel. The start time written to the run file must then
 * appear, shifted per single group, in the first recorded entry.
 */
package controller;

import static controller.AppDriver.*;
import static controller.RunwayTest.addGroup;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import model.DateTimeUtil;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class GroupTest {

	/**
	 * J10: start groups, not added in start-time order, are added, edited (an overlap refused),
	 * listed as single groups, deleted and started from the group start panel after its countdown;
	 * each action takes the group of its row.
	 */
	@Test
	void managesAndStartsStartGroups() throws Exception {
		File file = startWithNewRun("j10");
		// B starts ten minutes before A, yet the table rows keep the order in which the groups
		// were added.
		DateTime time = new DateTime().plusHours(1);
		String t = DateTimeUtil.getTimeText(time);
		String earlier = DateTimeUtil.getTimeText(time.minusMinutes(10));
		// The single groups expected below show that A's numbers 1 to 4 form two single groups,
		// 1–2 at t and 3–4 thirty seconds later.
		addGroup("A", 1, 4, 2, t, 30);
		addGroup("B", 5, 6, 0, earlier, 0);
		Window window = window("Startgruppen anlegen");
		JTable groups = find(window, JTable.class, x -> true);
		assertEquals(List.of(List.of("A", "1", "4", "2", t, "30"), List.of("B", "5", "6", "0", earlier, "0")), rows(groups));

		later(() -> groups.setValueAt("Elite", 0, 0));
		// The rename is awaited in the saved run file, so the edit must have been written out and
		// not only shown.
		waitFor("renamed", () -> lines(file).contains("Elite"));
		assertEquals(List.of("Elite", "B"), column(groups, 0));
		// Ending A at 5 would put number 5 in both A and B, so the edit is refused with this
		// message and the cell goes back to 4.
		later(() -> groups.setValueAt("5", 0, 2));
		assertEquals("Wert kann nicht geändert werden, da sonst zwei Gruppen dieselbe Startnummer beinhalten würden!",
				answer());
		waitFor("range kept", () -> "4".equals(groups.getValueAt(0, 2)));

		edt(() -> groups.setRowSelectionInterval(0, 0));
		click(popupItem(groups, "Einzelgruppen anzeigen"));
		// The single-group table is recognised by "von" as its second column and by having exactly
		// four columns.
		JTable single = find(JTable.class, x -> x.isShowing() && "von".equals(x.getColumnName(1)) && x.getColumnCount() == 4);
		assertEquals(List.of(List.of("Elite", "1", "2", t), List.of("Elite", "3", "4",
				DateTimeUtil.getTimeText(time.plusSeconds(30)))), rows(single));

		edt(() -> groups.setRowSelectionInterval(1, 1));
		// Delete asks for confirmation, which answer() gives with OK.
		pressKey(groups, KeyEvent.VK_DELETE);
		answer();
		waitFor("group B deleted", () -> groups.getRowCount() == 1);
		assertEquals(List.of("Elite"), column(groups, 0));

		menu("Zeitstempel", "Gruppen anzeigen");
		Window panel = window("Startzeiten der Gruppen");
		AbstractButton start = find(panel, AbstractButton.class, b -> b.getText().startsWith("Elite (1-4): "));
		JTextField countdown = find(panel, JTextField.class, f -> true);
		// A one-second countdown keeps the wait short; the start button turns disabled once the
		// group has started.
		edt(() -> countdown.setText("1"));
		click(start);
		waitFor("group started", () -> !findAll(panel, AbstractButton.class,
				b -> b.getText().startsWith("Elite (1-4): ") && !b.isEnabled()).isEmpty());
		waitFor("run started", () -> "Stoppen".equals(button(frame(), "Stoppen").getText()));
		// The seventh line of the run file is read as the group start in milliseconds and must lie
		// within five seconds of now.
		DateTime groupStart = new DateTime(Long.parseLong(lines(file).get(6)));
		assertTrue(Math.abs(groupStart.getMillis() - System.currentTimeMillis()) < 5000);

		Thread.sleep(1000);
		// Number 3 belongs to the second single group, so its start time is the group start plus
		// thirty seconds.
		record(startNumberField(), 3);
		JTable data = table(TimingTest.DATA);
		assertEquals(DateTimeUtil.getTimeText(groupStart.plusSeconds(30)), onEdt(() -> data.getValueAt(0, 2)));
		JLabel count = find(panel, JLabel.class, l -> l.getText().equals("1"));
		assertNotNull(count);
	}
}
