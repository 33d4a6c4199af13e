/*
 * Base for the timestamp tables: it holds the table, model, scroll pane, filter field and popup
 * items, which subclasses use and partly replace in their own constructors. Columns are hidden by
 * narrowing them to zero width. visibleColumns records that state so setTableRows can hide the
 * columns again after the model rebuilds them. The class also supplies a listener that scrolls to
 * inserted rows, popup items whose enabled state follows the selection, and a filter field that
 * sends its text to the controller on each key release.
 */
package view.timestamp;

import controller.StopwatchController;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.PlainDocument;

import view.util.FontSizeGroup;
import view.util.IntFilter;
import view.util.Utils;

public class TableView {
	
	protected StopwatchController controller;
	/**
	 * One flag per column, all true at first; only showColumn writes to it.
	 */
	protected boolean[] visibleColumns;

	protected JTable table;
	protected JScrollPane scrollPane;
	protected DefaultTableModel tableModel;
	protected JTextField filterField;

	protected JMenuItem unselectItem;
	protected JMenuItem reuploadItem;
	
	/**
	 * The subclass's column names, used again as identifiers whenever setDataVector replaces the
	 * rows.
	 */
	public final String[] COLUMN_NAMES;
	
	public TableView(final StopwatchController controller, final String[] COLUMN_NAMES) {
		this.controller = controller;
		this.COLUMN_NAMES = COLUMN_NAMES;
		visibleColumns = new boolean[COLUMN_NAMES.length];
		for (int i = 0; i < visibleColumns.length; i++) {
			visibleColumns[i] = true;
		}
		
		tableModel = new DefaultTableModel(0, COLUMN_NAMES.length);
		tableModel.setColumnIdentifiers(COLUMN_NAMES);
		table = Utils.createTable(tableModel);
		setPopupMenu();
		Utils.setTableSettings(table);
		scrollPane = new JScrollPane(table);
	}
	
	/**
	 * Creates the two items but returns an empty menu, so a subclass must add the items itself.
	 */
	protected JPopupMenu createPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		unselectItem = Utils.createMenuItem("Markierung aufheben", false, "", controller);
		reuploadItem = Utils.createMenuItem("Ausgewählte Startnummern hochladen", false, "", null);

		FontSizeGroup fontSizeGroup = new FontSizeGroup(unselectItem.getFont().deriveFont(Font.BOLD), 20.0F);
		fontSizeGroup.addButtons(unselectItem, reuploadItem);
		return popupMenu;
	}
	
	protected TableModelListener createScrollListener() {
		return new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				if (e.getType() == TableModelEvent.INSERT) {
					// Scrolling is deferred to the event queue so it runs after the insert has
					// been fully handled; the model row is converted to a view row because sorting
					// or filtering can move it.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							int viewRow = table.convertRowIndexToView(e.getLastRow());
							table.scrollRectToVisible(table.getCellRect(viewRow, 0, false));
						}
					});
				}
			}
		};
	}

	protected void setPopupMenu() {
		table.setComponentPopupMenu(createPopupMenu());
		// Both items are enabled only while at least one row is selected.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				boolean value = table.getSelectedRows().length != 0; 
				unselectItem.setEnabled(value);
				reuploadItem.setEnabled(value);
			}
		});
	}

	protected void addFilterField(JPanel panel) {
		JLabel label = new JLabel("Start-Nr. suchen:");
		label.setFont(new Font("Arial", Font.BOLD, 20));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0.5;
		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.gridy = 1;
		panel.add(label, constraints);

		filterField = new JTextField();
		filterField.setFont(new Font("Arial", Font.BOLD, 20));
		((PlainDocument) filterField.getDocument()).setDocumentFilter(new IntFilter());
		filterField.setPreferredSize(filterField.getMinimumSize());
		filterField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);

				// The full text is sent on every key release, so each keystroke filters the table
				// again.
				controller.filterEntries(filterField.getText());
			}
		});

		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0.5;
		constraints.gridwidth = 1;
		constraints.gridx = 1;
		constraints.gridy = 1;
		panel.add(filterField, constraints);
	}

	public DefaultTableModel getTableModel() {
		return tableModel;
	}

	public String getFilterText() {
		return filterField.getText();
	}

	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}
	
	public void setTableRows(String[][] rows) {
		// setDataVector recreates every column at its default width, so columns marked hidden in
		// visibleColumns are narrowed again.
		tableModel.setDataVector(rows, COLUMN_NAMES);
		for (int i = 0; i < visibleColumns.length; i++) {
			if (!visibleColumns[i]) {
				showColumn(i, false);
			}
		}
		Utils.setTableSettings(table);
	}
	
	public void showColumn(int index, boolean value) {
		TableColumn column = table.getColumnModel().getColumn(index);
		// A hidden column stays in the column model, so column indexes never shift; showing a
		// column restores a width of 75 pixels.
		if (!value) {
		    column.setMinWidth(0);
		    column.setMaxWidth(0);
		} else {
		    column.setMaxWidth(Integer.MAX_VALUE);
		    column.setMinWidth(15);
		    column.setWidth(75);
		    column.setPreferredWidth(75);
		}
		visibleColumns[index] = value;
	}

	public void unselectTable() {
		table.clearSelection();
	}

	public void cancelCellEditing() {
		if (table.getCellEditor() != null) {
			table.getCellEditor().cancelCellEditing();
		}
	}

	public void clearTable() {
		// Rows are removed from the last one backwards, so each removal leaves the indexes of the
		// rows still to be removed unchanged.
		for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
			tableModel.removeRow(i);
		}
	}

	public void clearFilterText() {
		filterField.setText("");
	}

	public void deleteRow(int row) {
		tableModel.removeRow(row);
	}
}
