/*
 * Lists start times in a nine-column table whose first column is a running row number kept by this
 * view rather than passed in by callers. Like the measurements table, it registers with the upload
 * controller, sends every model change to it and colours rows from start-number sets pushed in
 * through the setters. It has no popup menu, and its filter field calls filterStartTimes instead
 * of the base filterEntries. Net mode shows the net start time column and groups it with the gross
 * start time under one header.
 */
package view.timestamp;

import controller.StopwatchController;
import controller.UploadController;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import view.Colors;
import view.tableheader.ColumnGroup;
import view.tableheader.GroupableTableHeader;
import view.util.Utils;

@SuppressWarnings("serial")
public class StartTimesView extends TableView {

	private JPanel panel;
	private JScrollPane scrollPane;

	private Color oldCellBackground;
	private Color oldCellForeground;

	/**
	 * Next row number for addTableRow; it starts at 1 and is reset only by clearTable, not by
	 * setTableRows.
	 */
	private int countStartTimes;

	/**
	 * Start numbers whose rows are painted green; both sets are keyed by start number, not by row
	 * position.
	 */
	private Set<Integer> uploadedStartNumbers;
	private Set<Integer> nonGroupStartNumbers;

	private static final String[] COLUMN_NAMES = { "Nr.", "Start-Nr.", "netto", "brutto", "Name", "Jahrgang", "Verein",
			"Wettbewerb", "Altersgruppe" };

	public static final int COLUMN_STARTNUMBER = 1;
	public static final int COLUMN_NET_STARTTIME = 2;
	public static final int COLUMN_STARTTIME = 3;
	public static final int COLUMN_NAME = 4;
	public static final int COLUMN_YEAR = 5;
	public static final int COLUMN_CLUB = 6;
	public static final int COLUMN_RUN = 7;
	public static final int COLUMN_AGE_GROUP = 8;

	public StartTimesView(final StopwatchController controller, UploadController uploadController) {
		super(controller, COLUMN_NAMES);
		uploadController.setStartTimesView(this);
		uploadedStartNumbers = new HashSet<>();
		nonGroupStartNumbers = new HashSet<>();
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Startzeiten"));
		// Only the net start time column is editable.
		tableModel = new DefaultTableModel(0, COLUMN_NAMES.length) {
			@Override
			public boolean isCellEditable(int row, int col) {
				if (col == COLUMN_NET_STARTTIME) {
					return true;
				} else {
					return false;
				}
			}
		};
		tableModel.setColumnIdentifiers(COLUMN_NAMES);
		tableModel.addTableModelListener(uploadController);
		tableModel.addTableModelListener(createScrollListener());
		table = new JTable(tableModel) {
			// header that supports column groups
			@Override
			protected JTableHeader createDefaultTableHeader() {
				return new GroupableTableHeader(getColumnModel());
			}

			// changing the cell rendering
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
				Component c = super.prepareRenderer(renderer, row, col);

				// get the current table entries
				String value = getModel().getValueAt(row, COLUMN_STARTNUMBER).toString();
				boolean uploaded = false;
				boolean nonGroup = false;

				// A start number that is not an integer makes the first parse throw, which leaves
				// both flags false and the row in normal colours.
				try {
					uploaded = uploadedStartNumbers.contains(Integer.valueOf(value));
					nonGroup = nonGroupStartNumbers.contains(Integer.valueOf(value));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The table's own colours, since the first rendered cell may be a selected one.
				if (oldCellBackground == null) {
					oldCellBackground = getBackground();
				}
				if (oldCellForeground == null) {
					oldCellForeground = getForeground();
				}
				Color background = isRowSelected(row) ? getSelectionBackground() : oldCellBackground;

				// Upload state wins over selection here, so an uploaded row stays green even while
				// it is selected; red marks only the gross start time cell of numbers in
				// nonGroupStartNumbers.
				if (uploaded) {
					c.setBackground(Colors.GREEN);
					c.setForeground(oldCellForeground);
				} else if (nonGroup && col == StartTimesView.COLUMN_STARTTIME) {
					c.setBackground(background);
					c.setForeground(Color.RED);
				} else {
					c.setBackground(background);
					c.setForeground(oldCellForeground);
				}

				return c;
			}
		};
		Utils.setTableSettings(table);
		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		// Removes the popup menu the base constructor installed, so the unselect and reupload
		// items are never shown for this table.
		table.setComponentPopupMenu(null);
		
		GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
		header.addColumnGroup(createStartTimeGroup());

		scrollPane = new JScrollPane(table);
		// layout JPanel
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 0.9;
		constraints.gridwidth = 2;
		constraints.gridx = 0;
		constraints.gridy = 0;
		panel.add(scrollPane, constraints);

		addFilterField(panel);
		// Drops every key listener on the filter field, including the one addFilterField added, so
		// typing triggers only filterStartTimes.
		for (KeyListener listener : filterField.getKeyListeners()) {
			filterField.removeKeyListener(listener);
		}

		filterField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);

				controller.filterStartTimes(filterField.getText());
			}
		});

		countStartTimes = 1;


		// This clears the start time group added above, so the view starts with the net column
		// hidden and no header group.
		showNetTimeColumns(false);
		showColumn(COLUMN_NAME, false);
		showColumn(COLUMN_YEAR, false);
		showColumn(COLUMN_CLUB, false);
		showColumn(COLUMN_RUN, false);
		showColumn(COLUMN_AGE_GROUP, false);
	}

	private ColumnGroup createStartTimeGroup() {
		TableColumnModel columnModel = table.getColumnModel();
		ColumnGroup startTimeGroup = new ColumnGroup("Startzeit");
		startTimeGroup.add(columnModel.getColumn(COLUMN_NET_STARTTIME));
		startTimeGroup.add(columnModel.getColumn(COLUMN_STARTTIME));
		return startTimeGroup;
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Unlike the measurements view, this leaves the gross start time column visible in both modes;
	 * only the net column and the header group are toggled.
	 */
	public void showNetTimeColumns(boolean value) {
		GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();	
		showColumn(COLUMN_NET_STARTTIME, value);
		
		if (!value) {
			header.clearColumnGroups();
		} else {
			header.addColumnGroup(createStartTimeGroup());
		}
	}

	@Override
	public void clearTable() {
		super.clearTable();
		countStartTimes = 1;
	}

	@Override
	public void setTableRows(String[][] rows) {
		// setDataVector recreates the table columns, so the column group points at old columns and
		// is rebuilt while net start times are visible.
		super.setTableRows(rows);

		if (visibleColumns[COLUMN_NET_STARTTIME]) {
			showNetTimeColumns(true);
		}
	}

	/**
	 * The row number comes from the counter; for example, after clearTable the next three calls
	 * produce rows 1, 2 and 3.
	 */
	public void addTableRow(String startNumber, String netStartTime, String startTime, String name,
			String year, String club, String run, String ageGroup) {
		tableModel.addRow(new String[] { "" + countStartTimes++, startNumber, netStartTime, startTime, name, year, club,
				run, ageGroup });
	}

	/**
	 * Refills the existing set and repaints so the green rows update at once.
	 */
	public void setUploadedNetStartTimes(Set<Integer> startNumbers) {
		uploadedStartNumbers.clear();
		uploadedStartNumbers.addAll(startNumbers);
		table.repaint();
	}

	public void setNonGroupStartNumbers(Set<Integer> numbers) {
		nonGroupStartNumbers.clear();
		nonGroupStartNumbers.addAll(numbers);
		table.repaint();
	}
}
