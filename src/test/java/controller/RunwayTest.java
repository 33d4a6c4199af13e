/*
 * Drives the runway windows: start groups are created and imported into the runway manager, moved
 * between runways, deleted and printed. In pursuit mode, start numbers are downloaded with their
 * uploaded times. Runway lists are JLists inside scroll panes, taken in window order. Item values
 * are the text before the first space. A runway display window is a GridBagLayout panel of labels
 * found by grid position.
 */
package controller;

import static controller.AppDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import model.DateTimeUtil;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

import view.athlete.AthletesView;

class RunwayTest {

	/**
	 * J16: a start group, not the first by start time, imported as single numbers, a second runway,
	 * items moved onto it, either runway deleted with its items going to the one left, the last
	 * runway kept, Delete key; a closed import dialog imports nothing, a second import keeps the
	 * runway's items and clears its selection.
	 */
	@Test
	void managesRunways() throws Exception {
		startWithNewRun("j16");
		// Group A starts in an hour and B ten minutes earlier, so importing A checks that a group
		// other than the earliest can be chosen.
		DateTime start = new DateTime().plusHours(1);
		addGroup("A", 1, 4, 2, DateTimeUtil.getTimeText(start), 30);
		addGroup("B", 5, 6, 0, DateTimeUtil.getTimeText(start.minusMinutes(10)), 0);
		Window runways = importGroup("A: 1 - 4");
		assertEquals(List.of("1", "2", "3", "4"), items(runways, 0));

		// One pass deletes the first runway and the other deletes the new one; either way all four
		// items must end up on the runway that is left.
		for (String delete : List.of("delete runway0", "delete runway1")) {
			click(button(runways, "+"));
			waitFor("second runway", () -> lists(runways).size() == 2);
			// Indices 2 and 3 are items 3 and 4, which move to runway 1.
			move(runways, 0, 1, 2, 3);
			assertEquals(List.of("1", "2"), items(runways, 0));
			assertEquals(List.of("3", "4"), items(runways, 1));
			menu("Startbahnen", "Anzeigen");
			// Showing runways opens one window per runway, and deleting a runway must close its
			// window.
			waitFor("two runway windows", () -> runwayWindows().size() == 2);

			click(find(runways, AbstractButton.class, b -> delete.equals(b.getActionCommand())));
			waitFor("one runway", () -> lists(runways).size() == 1);
			assertEquals(List.of("1", "2", "3", "4"), items(runways, 0));
			waitFor("one runway window", () -> runwayWindows().size() == 1);
		}
		// With a single runway left, deleting it is refused with a message.
		click(find(runways, AbstractButton.class, b -> "delete runway0".equals(b.getActionCommand())));
		assertEquals("Es muss mindestens eine Startbahn vorhanden sein!", answer());

		JList<?> list = lists(runways).get(0);
		// Items 1 and 3 are selected; after the confirm, Delete leaves 2 and 4.
		edt(() -> list.setSelectedIndices(new int[] { 0, 2 }));
		pressKey(list, KeyEvent.VK_DELETE);
		answer();
		assertEquals(List.of("2", "4"), items(runways, 0));

		// A selection is set before the next import, so the test can check that the import clears
		// it.
		edt(() -> list.setSelectedIndex(1));
		click(button(runways, "Gruppen importieren"));
		Window importView = window("Startgruppen importieren");
		// Only group B's box is checked.
		edt(() -> findAll(importView, JCheckBox.class, b -> true).forEach(b -> b.setSelected(b.getText().startsWith("B: "))));
		click(button(importView, "Importieren"));
		JOptionPane option = optionPane();
		Window dialog = onEdt(() -> SwingUtilities.getWindowAncestor(option));
		// The dialog is closed through its window instead of a button; after a short pause the
		// list must be unchanged.
		later(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		waitFor("import option closed", () -> !option.isShowing());
		Thread.sleep(300);
		assertEquals(List.of("2", "4"), items(runways, 0));
		importGroup("B: 5 - 6");
		// The second import puts its numbers before the existing items, giving 5, 6, 2, 4.
		assertEquals(List.of("5", "6", "2", "4"), items(runways, 0));
		assertTrue(onEdt(list::isSelectionEmpty));
	}

	/** J16: pursuit mode places the start numbers with uploaded times, spaced by their time gaps. */
	@Test
	void pursuitModePlacesStartNumbersByTheirTimes() throws Exception {
		// The times are 60, 75.5 and 62 s apart from their starts, which the placement below turns
		// into gaps.
		long now = System.currentTimeMillis();
		seed(9016, 801, now - 60000, now);
		seed(9016, 802, now - 75500, now);
		seed(9016, 803, now - 62000, now);
		startWithNewRun("j16p");
		menu("Startbahnen", "Verwalten");
		Window runways = window("Startbahnen verwalten");
		click(button(runways, "Verfolgermodus"));
		Window download = window("Startnummern herunterladen");
		setText(download, "Event-ID:", "9016");
		setText(download, "von:", "800");
		setText(download, "bis:", "804");
		setText(download, "Startzeit:", "10:00:00");
		click(button(download, "Download"));
		assertEquals("3 Startnummern erfolgreich heruntergeladen!", answer());
		// Ordered by time from 60 s: 801 starts at 10:00:00, 803 is 2 s later at 10:00:02, and 802
		// is 15.5 s later, shown as 10:00:15.
		assertEquals(List.of("801 (10:00:00)", "803 (10:00:02)", "802 (10:00:15)"),
				onEdt(() -> texts(lists(runways).get(0))));

		cancelDownload(download);
	}

	/**
	 * J17: the runway window counts down the rest time of each start, past the first start to the
	 * next, whose row stays hidden when a column is shown; the runway is printed.
	 */
	@Test
	void showsRestTimeCountdownAndPrintsRunway() throws Exception {
		startWithNewRun("j17");
		// Two starts, the first 8 s from now and the next 5 s after it.
		addGroup("A", 1, 2, 1, DateTimeUtil.getTimeText(new DateTime().plusSeconds(8)), 5);
		importGroup("A: 1 - 2");
		menu("Startbahnen", "Anzeigen");
		Window runway = window("Startbahn Nr. 1");
		JPanel rows = onEdt(() -> (JPanel) find(runway, JLabel.class, l -> true).getParent());
		assertEquals(List.of("1", "2"), List.of(cell(rows, 0, 0).getText(), cell(rows, 0, 1).getText()));
		// Column 2 holds the rest time in seconds; the first start is at most 8 s away.
		int rest = Integer.parseInt(cell(rows, 2, 0).getText());
		assertTrue(rest > 0 && rest <= 8, "" + rest);
		// A rest of 2 s or less for row 1 means about 11 s have passed, so the countdown has gone
		// past the first start.
		waitFor("count down past the first start", () -> Integer.parseInt(cell(rows, 2, 1).getText()) <= 2);
		menu("Internet", "Athleten");
		JCheckBox name = find(window("Informationen über Athleten"), JCheckBox.class,
				b -> AthletesView.NAME_RUNWAY_COMMAND.equals(b.getActionCommand()));
		// The box is clicked and visibility is read in one event-thread call, so the expected
		// result is row 0's label hidden and row 1's shown.
		assertEquals(List.of(false, true), onEdt(() -> {
			name.doClick();
			return List.of(cell(rows, 3, 0).isVisible(), cell(rows, 3, 1).isVisible());
		}));

		// The first item of the rows panel's popup menu starts the print, and the print dialog is
		// confirmed with Print.
		click(onEdt(() -> (JMenuItem) rows.getComponentPopupMenu().getComponent(0)));
		click("Print");
		// The wait ends once a printout- file exists and contains %%EOF; the test then expects a
		// single page.
		waitFor("printout", () -> printout() != null && Files.readString(printout()).contains("%%EOF"));
		assertTrue(Files.readString(printout()).contains("%%Page: 1 1"));
	}

	/** The label in column x of row y of a runway window. */
	static JLabel cell(JPanel rows, int x, int y) throws Exception {
		java.awt.GridBagLayout layout = (java.awt.GridBagLayout) rows.getLayout();
		// Matches the label by its layout constraints, so x is the column and y the row.
		return find(rows, JLabel.class, l -> layout.getConstraints(l).gridx == x && layout.getConstraints(l).gridy == y);
	}

	/** The file the stand-in printer (stubs/java/printer) wrote. */
	static Path printout() throws Exception {
		try (Stream<Path> files = Files.list(Paths.get("."))) {
			// Returns null when no such file exists yet, which the print wait treats as not ready.
			return files.filter(f -> f.getFileName().toString().startsWith("printout-")).findFirst().orElse(null);
		}
	}

	/** Imports the start group with the given text as single start numbers, returns the runways window. */
	static Window importGroup(String text) throws Exception {
		menu("Startbahnen", "Verwalten");
		Window runways = window("Startbahnen verwalten");
		click(button(runways, "Gruppen importieren"));
		Window importView = window("Startgruppen importieren");
		JCheckBox group = find(importView, JCheckBox.class, b -> b.getText().startsWith(text));
		edt(() -> group.setSelected(true));
		click(button(importView, "Importieren"));
		answer(); // Startnummern einzeln importieren
		assertEquals("Gruppen erfolgreich importiert!", answer());
		return runways;
	}

	static void addGroup(String name, int from, int to, int interval, String time, int seconds) throws Exception {
		menu("Startzeiten", "Startgruppen anlegen");
		Window groups = window("Startgruppen anlegen");
		setText(groups, "Startnummer von:", "" + from);
		setText(groups, "Startnummer bis:", "" + to);
		setText(groups, "Startnummer Intervall:", "" + interval);
		setText(groups, "Startzeit:", time);
		setText(groups, "Startzeit Intervall (in Sek.):", "" + seconds);
		setText(groups, "Name:", name);
		click(button(groups, "Anlegen"));
		JTextField fromField = fieldAfter(groups, JTextField.class, "Startnummer von:");
		// The from field is emptied once the group is accepted, which serves as the completion
		// signal.
		waitFor("group added", () -> fromField.getText().isEmpty());
	}

	/** The runway lists of the window, in runway order. */
	@SuppressWarnings("rawtypes")
	static List<JList> lists(Window runways) throws Exception {
		// Runway lists are the JLists whose parent's parent is a scroll pane, so other lists in
		// the window are skipped.
		return findAll(runways, JList.class, l -> l.getParent().getParent() instanceof javax.swing.JScrollPane);
	}

	static List<String> items(Window runways, int runway) throws Exception {
		return onEdt(() -> {
			List<String> res = new ArrayList<>();
			for (String text : texts(lists(runways).get(runway)))
				res.add(text.substring(0, text.indexOf(' ')));
			return res;
		});
	}

	static List<String> texts(JList<?> list) {
		List<String> res = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++)
			res.add(list.getModel().getElementAt(i).toString());
		return res;
	}

	/** Moves the items at the given indices as a drag from one runway list onto another does. */
	@SuppressWarnings("unchecked")
	static void move(Window runways, int from, int to, int... indices) throws Exception {
		JList<Object> source = lists(runways).get(from);
		JList<Object> target = lists(runways).get(to);
		onEdt(() -> {
			source.setSelectedIndices(indices);
			Clipboard clipboard = new Clipboard("drag");
			// Exporting with MOVE and then importing the clipboard contents into the target
			// repeats both halves of a drag without a mouse gesture.
			source.getTransferHandler().exportToClipboard(source, clipboard, TransferHandler.MOVE);
			return target.getTransferHandler().importData(new TransferHandler.TransferSupport(target,
					clipboard.getContents(null)));
		});
	}

	static List<JFrame> runwayWindows() throws Exception {
		return onEdt(() -> {
			List<JFrame> res = new ArrayList<>();
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().startsWith("Startbahn Nr."))
					res.add((JFrame) w);
			return res;
		});
	}

	/** An uploaded finish time on the timing service stand-in. */
	static void seed(int event, int startNumber, long start, long time) throws Exception {
		// Event, start number, a fixed 1, the start and the time in milliseconds go into the path;
		// opening and closing the stream sends the request.
		new URL("https://www.timing-service.example/cakespg/regis/timestamp/" + event + "/" + startNumber + "/1/"
				+ start + "/" + time + "/").openStream().close();
	}
}
