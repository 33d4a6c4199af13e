/*
 * Shows a table of single groups in a dialog that stays hidden until setVisible(true) is called.
 * Callers refill it by calling clearTable and then addTableRow once per group.
 */
package view.group;

import controller.StopwatchController;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import view.util.Utils;

/**
 * Read-only dialog listing the single groups of the selected start groups: name, number range and
 * start time of each group.
 */
public class GroupView {
	private JDialog frame;
	private DefaultTableModel tableModel;

	private static final String[] COLUMN_NAMES = { "Name", "von", "bis", "Startzeit" };

	public GroupView() {
		frame = Utils.createDialog(StopwatchController.DEFAULT_PARENT, "Einzelgruppen");
		// The model starts with zero rows. It returns false from isCellEditable for every cell, so
		// the user cannot edit any value.
		tableModel = new DefaultTableModel(0, COLUMN_NAMES.length) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		tableModel.setColumnIdentifiers(COLUMN_NAMES);
		JTable table = Utils.createTable(tableModel);
		frame.add(new JScrollPane(table));
		frame.pack();
		// The packed size becomes the minimum, so the dialog cannot be shrunk below the width its
		// four columns need.
		frame.setMinimumSize(frame.getSize());
		frame.setVisible(false);
	}

	public void setVisible(boolean value) {
		Utils.setWindowVisible(frame, value);
	}

	public void clearTable() {
		// Rows are removed from last to first so that each removal leaves the indexes still to be
		// visited unchanged; an empty table skips the loop.
		for (int i = tableModel.getRowCount() - 1; i >= 0; i--)
			tableModel.removeRow(i);
	}

	public void addTableRow(String name, String numberFrom, String numberTo, String startTime) {
		tableModel.addRow(new String[] { name, numberFrom, numberTo, startTime });
	}
}
