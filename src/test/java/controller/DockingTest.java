/*
 * Opens each dockable window through its menu path and toggles its panel twice with the first item
 * of the panel's popup menu. The first toggle moves the panel into the main window and the second
 * moves it back. After each toggle the test checks the panel's parent, whether the window shows,
 * and the item's text.
 */
package controller;

import static controller.AppDriver.*;
import static org.junit.jupiter.api.Assertions.*;


import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import view.util.DockableWindow;

class DockingTest {

	/** J11: each dockable panel docks into the main window ("Anheften") and undocks ("Ablösen"). */
	@Test
	void docksAndUndocksEachPanel() throws Exception {
		startWithNewRun("j11");
		String[][] panels = { { "Internet", "Direktübertragung", "Ins Laufportal hochladen" },
				{ "Reader", "Einstellungen", "Reader-Einstellungen" },
				{ "Reader", "Verbinden", "Motorola", "Motorola-Reader verbinden" },
				{ "Reader", "Verbinden", "UHF", "UHF-Reader verbinden" },
				{ "Zeitstempel", "Gruppen anzeigen", "Startzeiten der Gruppen" } };
		for (String[] p : panels) {
			// The last entry of each path is the window title; the entries before it form the menu
			// path handed to menu.
			String title = p[p.length - 1];
			menu(java.util.Arrays.copyOf(p, p.length - 1));
			DockableWindow window = (DockableWindow) window(title);
			JPanel panel = window.getPanel();
			// The test expects the dock toggle to be the popup's first component.
			JMenuItem item = (JMenuItem) onEdt(() -> panel.getComponentPopupMenu().getComponent(0));

			click(item);
			waitFor(title + " docked", () -> SwingUtilities.isDescendingFrom(panel, frame()));
			assertFalse(onEdt(window::isShowing));
			assertEquals("Ablösen", onEdt(item::getText));

			click(item);
			waitFor(title + " undocked", () -> SwingUtilities.isDescendingFrom(panel, window) && window.isShowing());
			assertEquals("Anheften", onEdt(item::getText));
			edt(() -> window.setVisible(false));
		}
	}
}
