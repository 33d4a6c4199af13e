/*
 * Wraps a JDialog, owned by the stopwatch controller's default parent, around a single panel whose
 * context menu holds a dock item. The item carries the docking command given at construction, and
 * listeners attached through addActionListener receive it. setIsDocked records the state, swaps
 * the item text and, on undocking, puts the panel back into the dialog.
 */
package view.util;

import controller.StopwatchController;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class DockableWindow extends JDialog {

	private static final long serialVersionUID = 1L;
	private String dockingCommand;
	private boolean isDocked;
	private JPanel panel;
	private JMenuItem dockItem;
	
	public DockableWindow(String dockingCommand) {
		super(StopwatchController.DEFAULT_PARENT);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.dockingCommand = dockingCommand;
		panel = new JPanel();
		JPopupMenu menu = new JPopupMenu();
		dockItem = new JMenuItem("Anheften");
		dockItem.setFont(new Font("Arial", Font.BOLD, 20));
		dockItem.setActionCommand(dockingCommand);
		menu.add(dockItem);
		panel.setComponentPopupMenu(menu);
		add(panel);
	}
	
	public JPanel getPanel() {
		return panel;
	}
	
	public boolean isDocked() {
		return isDocked;
	}
	
	public String getDockingCommand() {
		return dockingCommand;
	}
	
	@Override public void setVisible(boolean value) {
		// Fenster bei jedem Anzeigen relativ zum Besitzer positionieren
		setLocationRelativeTo(getOwner());
		super.setVisible(value);
	}
	
	public void addActionListener(ActionListener listener) {
		dockItem.addActionListener(listener);
	}
	
	/**
	 * A Swing component has one parent, so re-adding the panel reclaims it from any container that
	 * held it while docked.
	 */
	public void setIsDocked(boolean value) {
		isDocked = value;
		dockItem.setText(value ? "Ablösen" : "Anheften");
		if (!value) {
			add(panel);
			revalidate();
		}
	}
}
