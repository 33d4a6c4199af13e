package controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Assertions;

/**
 * Drives the program as its user does: starts it in the working directory, uses its menus, buttons
 * and fields, and answers its dialogs. Every Swing access runs on the event dispatch thread.
 */
class AppDriver {

	static final Path DATA = Paths.get("data");

	/** Empties data/ and recreates the folders the program writes to, so a start finds no last run. */
	static void resetData() throws IOException {
		if (Files.exists(DATA)) {
			try (Stream<Path> paths = Files.walk(DATA)) {
				for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator)
					Files.delete(p);
			}
		}
		try (Stream<Path> files = Files.list(Paths.get("."))) {
			for (Path p : (Iterable<Path>) files::iterator)
				if (p.getFileName().toString().startsWith("printout-"))
					Files.delete(p);
		}
		Files.createDirectories(DATA.resolve("backups/tags"));
		Files.createDirectories(DATA.resolve("uploads"));
	}

	/**
	 * Closes every window of an earlier start and builds the program as Main does, with no main
	 * window yet, as in a fresh JVM.
	 */
	static StopwatchController start() throws Exception {
		closeAll();
		return onEdt(StopwatchController::new);
	}

	/** Closes every window, leaving no main window, as in a fresh JVM. */
	static void closeAll() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			StopwatchController.DEFAULT_PARENT = null;
		});
	}

	/** Fresh data, a started program, and a new run saved to a file named after the test. */
	static File startWithNewRun(String name) throws Exception {
		resetData();
		start();
		return newRun(name);
	}

	static File newRun(String name) throws Exception {
		File file = new File("runs", name + ".spgstop").getAbsoluteFile();
		file.getParentFile().mkdirs();
		file.delete();
		menu("Datei", "Wertung anlegen");
		chooseFile(file);
		waitFor("run saved to " + file, file::exists);
		return file;
	}

	static JFrame frame() {
		return StopwatchController.DEFAULT_PARENT;
	}

	static <T> T onEdt(Callable<T> callable) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return callable.call();
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	interface EdtAction {
		void run() throws Exception;
	}

	/** Runs a Swing action on the event dispatch thread and waits for it. */
	static void edt(EdtAction action) throws Exception {
		onEdt(() -> {
			action.run();
			return null;
		});
	}

	static void later(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	/** Polls the condition on the event dispatch thread for up to 15 seconds. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end)
				Assertions.fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** Components of every window still displayable, i.e. of the program started last. */
	static <T extends Component> List<T> findAll(Class<T> type, Predicate<T> predicate) throws Exception {
		return onEdt(() -> {
			List<T> res = new ArrayList<>();
			for (Window w : Window.getWindows())
				if (w.isDisplayable())
					collect(w, type, predicate, res);
			return res;
		});
	}

	static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> predicate)
			throws Exception {
		return onEdt(() -> {
			List<T> res = new ArrayList<>();
			collect(root, type, predicate, res);
			return res;
		});
	}

	private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> predicate,
			List<T> res) {
		if (type.isInstance(c) && predicate.test(type.cast(c)))
			res.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, predicate, res);
	}

	/** Waits until one matching component exists and returns the first. */
	static <T extends Component> T find(Class<T> type, Predicate<T> predicate) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor("a " + type.getSimpleName(), () -> {
			List<T> all = findAll(type, predicate);
			found.set(all.isEmpty() ? null : all.get(0));
			return found.get() != null;
		});
		return found.get();
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> predicate) throws Exception {
		List<T> all = findAll(root, type, predicate);
		Assertions.assertFalse(all.isEmpty(), "no " + type.getSimpleName() + " found");
		return all.get(0);
	}

	static AbstractButton button(Container root, String text) throws Exception {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Clicks a visible button of the program, as the user does. */
	static void click(AbstractButton button) {
		later(button::doClick);
	}

	static void click(String text) throws Exception {
		click(find(AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing()));
	}

	/** Selects a menu item of the main window, e.g. menu("Datei", "Wertung anlegen"). */
	static void menu(String... path) throws Exception {
		JMenuItem item = onEdt(() -> {
			JMenuBar bar = frame().getJMenuBar();
			JMenuItem current = null;
			for (int i = 0; i < bar.getMenuCount(); i++)
				if (path[0].equals(bar.getMenu(i).getText()))
					current = bar.getMenu(i);
			for (int p = 1; p < path.length && current != null; p++) {
				JMenu menu = (JMenu) current;
				current = null;
				for (Component c : menu.getMenuComponents())
					if (c instanceof JMenuItem && path[p].equals(((JMenuItem) c).getText()))
						current = (JMenuItem) c;
			}
			return current;
		});
		Assertions.assertNotNull(item, "menu " + String.join(" > ", path));
		later(item::doClick);
	}

	/** The showing window or dialog of the program with the given title. */
	static Window window(String title) throws Exception {
		return find(Window.class, w -> w.isShowing() && (w instanceof java.awt.Dialog
				? title.equals(((java.awt.Dialog) w).getTitle()) : w instanceof java.awt.Frame
				&& title.equals(((java.awt.Frame) w).getTitle())));
	}

	/** The component right after the label in the label's container, e.g. the field of "Port:". */
	static <T extends Component> T fieldAfter(Container root, Class<T> type, String label) throws Exception {
		JLabel l = find(root, JLabel.class, x -> label.equals(x.getText()));
		return onEdt(() -> {
			Container parent = l.getParent();
			for (int i = 0; i < parent.getComponentCount(); i++)
				if (parent.getComponent(i) == l)
					return type.cast(parent.getComponent(i + 1));
			return null;
		});
	}

	static void setText(Container root, String label, String text) throws Exception {
		JTextField field = fieldAfter(root, JTextField.class, label);
		edt(() -> field.setText(text));
	}

	/** Types into a field: sets its text, then releases a key, which is what the key listeners see. */
	static void type(JTextField field, String text) throws Exception {
		edt(() -> {
			field.setText(text);
			for (java.awt.event.KeyListener l : field.getKeyListeners())
				l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
						KeyEvent.VK_UNDEFINED, text.isEmpty() ? KeyEvent.CHAR_UNDEFINED : text.charAt(text.length() - 1)));
		});
	}

	static void pressEnter(JTextField field) {
		later(field::postActionEvent);
	}

	/** Presses a key on a focused component, as its key listeners receive it. */
	static void pressKey(Component c, int keyCode) {
		later(() -> {
			KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
					KeyEvent.CHAR_UNDEFINED);
			for (java.awt.event.KeyListener l : c.getKeyListeners())
				l.keyPressed(e);
		});
	}

	/** Waits for a showing option pane, returns its message. */
	static JOptionPane optionPane() throws Exception {
		return find(JOptionPane.class, Component::isShowing);
	}

	/**
	 * Answers the showing option pane with the button of the given option (JOptionPane.OK_OPTION,
	 * CANCEL_OPTION) and returns its message; a text answer goes into its input field first.
	 */
	static String answer(int option, String... input) throws Exception {
		JOptionPane pane = optionPane();
		String text = onEdt(() -> String.valueOf(pane.getMessage()));
		String key = option == JOptionPane.CANCEL_OPTION ? "OptionPane.cancelButtonText" : "OptionPane.okButtonText";
		if (input.length > 0)
			edt(() -> find(pane, JTextField.class, f -> true).setText(input[0]));
		AbstractButton button = button(pane, UIManager.getString(key, pane.getLocale()));
		click(button);
		waitFor("the dialog to close", () -> !pane.isShowing());
		return text;
	}

	static String answer() throws Exception {
		return answer(JOptionPane.OK_OPTION);
	}

	/**
	 * Starts a long download in the window (up to start number 5000) and cancels it with the same
	 * button, which then starts downloads again, with the fields enabled.
	 */
	static void cancelDownload(Window window) throws Exception {
		setText(window, "bis:", "5000");
		AbstractButton download = button(window, "Download");
		click(download);
		waitFor("download running", () -> "Abbrechen".equals(download.getText()));
		click(download);
		Assertions.assertEquals("Download abgebrochen.", answer());
		Assertions.assertEquals("Download", onEdt(download::getText));
		Assertions.assertTrue(onEdt(fieldAfter(window, JTextField.class, "von:")::isEnabled));
	}

	static void chooseFile(File file) throws Exception {
		JFileChooser chooser = find(JFileChooser.class, Component::isShowing);
		later(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** The item of the table's popup menu with the given text. */
	static JMenuItem popupItem(JTable table, String text) throws Exception {
		return onEdt(() -> {
			for (Component c : table.getComponentPopupMenu().getComponents())
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					return (JMenuItem) c;
			return null;
		});
	}

	/** The table whose first column headers are the given ones. */
	static JTable table(String... columns) throws Exception {
		return find(JTable.class, t -> {
			TableModel m = t.getModel();
			if (m.getColumnCount() < columns.length)
				return false;
			for (int i = 0; i < columns.length; i++)
				if (!columns[i].equals(m.getColumnName(i)))
					return false;
			return true;
		});
	}

	static List<List<String>> rows(JTable table) throws Exception {
		return onEdt(() -> {
			List<List<String>> res = new ArrayList<>();
			TableModel m = table.getModel();
			for (int r = 0; r < m.getRowCount(); r++) {
				List<String> row = new ArrayList<>();
				for (int c = 0; c < m.getColumnCount(); c++)
					row.add(String.valueOf(m.getValueAt(r, c)));
				res.add(row);
			}
			return res;
		});
	}

	static List<String> column(JTable table, int column) throws Exception {
		List<String> res = new ArrayList<>();
		for (List<String> row : rows(table))
			res.add(row.get(column));
		return res;
	}

	/** The start number field of the main window, next to "Startnummer:". */
	static JTextField startNumberField() throws Exception {
		return fieldAfter(frame(), JTextField.class, "Startnummer:");
	}

	/** Starts the run with the Start button and records the given start numbers with Enter. */
	static void startAndRecord(int... startNumbers) throws Exception {
		AbstractButton start = button(frame(), "Start");
		waitFor("Start enabled", start::isEnabled);
		click(start);
		waitFor("run started", () -> "Stoppen".equals(start.getText()));
		JTextField field = startNumberField();
		for (int startNumber : startNumbers)
			record(field, startNumber);
	}

	static void record(JTextField field, int startNumber) throws Exception {
		JTable table = table("Nr.", "Start-Nr.", "Startzeit (brutto)");
		int before = onEdt(table::getRowCount);
		edt(() -> field.setText(startNumber + ""));
		pressEnter(field);
		waitFor("entry " + startNumber, () -> table.getRowCount() == before + 1);
	}

	static List<String> lines(File file) throws IOException {
		return Files.readAllLines(file.toPath());
	}
}
