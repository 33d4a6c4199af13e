/*
 * Shows timing measurements in an eleven-column table inside a titled panel, with a start-number
 * filter field below it, and marks rows using state the controllers push in. The constructor
 * registers the view with the upload controller, which then receives every model change and the
 * reupload menu action. The setters fill the position and start-number sets, and prepareRenderer
 * reads those sets on every paint to colour rows and cells. Net mode swaps the gross start time
 * column for the net one, shows the net time column and groups both time columns under one header.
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
public class DataView extends TableView {
	
	/**
	 * Positions (column 0 values) of rows painted green; setUploadedPositions refills this set in
	 * place.
	 */
	private Set<Integer> uploadedPositions;
	/**
	 * Start numbers whose start-number cell is painted red; colorStartNumberFields replaces this
	 * reference instead of copying into it.
	 */
	private Set<Integer> duplicateStartNumbers;
	private Set<Integer> nonGroupStartNumbers;
	
	private JPanel panel;

	private static final String[] COLUMN_NAMES = {"Nr.", "Start-Nr.", "Startzeit (brutto)", "Startzeit (netto)",
			"brutto", "netto", "Name", "Jahrgang", "Verein", "Wettbewerb", "Altersgruppe"};
	
	/**
	 * Model column indexes; they stay valid for hidden columns because showColumn only narrows a
	 * column to zero width and never removes it.
	 */
	public static final int COLUMN_POSITION = 0;
	public static final int COLUMN_STARTNUMBER = 1;
	public static final int COLUMN_STARTTIME = 2;
	public static final int COLUMN_NET_STARTTIME = 3;
	public static final int COLUMN_TIME = 4;
	public static final int COLUMN_NET_TIME = 5;
	public static final int COLUMN_NAME = 6;
	public static final int COLUMN_YEAR = 7;
	public static final int COLUMN_CLUB = 8;
	public static final int COLUMN_RUN = 9;
	public static final int COLUMN_AGE_GROUP = 10;
	
	public static final String UNSELECT_ROWS_COMMAND = "unselect run entry rows";
	public static final String REUPLOAD_ROWS_COMMAND = "reupload run entry rows";

	public DataView(final StopwatchController controller, UploadController uploadController) {
		super(controller, COLUMN_NAMES);
		uploadController.setDataView(this);
		duplicateStartNumbers = new HashSet<>();
		nonGroupStartNumbers = new HashSet<>();
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Messungen"));
		// Only the start number, gross time and net time cells are editable, and each edit reaches
		// the upload controller as a model event.
		tableModel = new DefaultTableModel(0, COLUMN_NAMES.length) {
			@Override
			public boolean isCellEditable(int row, int col) {
				if (col == COLUMN_STARTNUMBER || col == COLUMN_TIME || col == COLUMN_NET_TIME) {
					return true;
				} else {
					return false;
				}
			}
		};
		tableModel.setColumnIdentifiers(COLUMN_NAMES);
		tableModel.addTableModelListener(uploadController);
		tableModel.addTableModelListener(createScrollListener());
		// The table is rebuilt on this model, so the popup menu and its selection listener are
		// attached again to the new table.
		table = createDataViewTable(tableModel);
		setPopupMenu();
		Utils.setTableSettings(table);
		table.getColumnModel().getColumn(COLUMN_POSITION).setPreferredWidth(30);
		GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
		header.addColumnGroup(createTimeGroup());
		
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// detect delete
				if (e.getKeyCode() == KeyEvent.VK_DELETE && table.getSelectedRow() != -1) {
					// Passes the view row indexes of the whole selection, so a multi-row selection
					// is deleted in one call.
					controller.deleteRunEntries(table.getSelectedRows());
				}
			}
		});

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
		
		uploadedPositions = new HashSet<>();
		unselectItem.setActionCommand(UNSELECT_ROWS_COMMAND);
		reuploadItem.setActionCommand(REUPLOAD_ROWS_COMMAND);
		reuploadItem.addActionListener(uploadController);
		// createPopupMenu returns an empty menu, so the items are added here: reupload first, then
		// a separator and unselect.
		table.getComponentPopupMenu().add(reuploadItem);

		table.getComponentPopupMenu().addSeparator();
		table.getComponentPopupMenu().add(unselectItem);

		// This clears the time group added above, so the view starts in gross mode with no header
		// group and with the contestant detail columns hidden.
		showNetTimeColumns(false);
		showColumn(COLUMN_NAME, false);
		showColumn(COLUMN_YEAR, false);
		showColumn(COLUMN_CLUB, false);
		showColumn(COLUMN_RUN, false);
		showColumn(COLUMN_AGE_GROUP, false);
	}

	private JTable createDataViewTable(DefaultTableModel tableModel) {
		JTable table = new JTable(tableModel) {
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
				String startNumber = getModel().getValueAt(row, COLUMN_STARTNUMBER).toString();
				String position = getModel().getValueAt(row, COLUMN_POSITION).toString();
				boolean duplicate = false;
				boolean nonGroup = false;
				boolean uploaded = false;

				// The two start-number sets are checked by start number and the upload state by
				// position. If the start number is not an integer, for example an empty cell, the
				// first parse throws and all three flags stay false, so even an uploaded row is
				// not painted green.
				try {
					duplicate = duplicateStartNumbers.contains(Integer.valueOf(startNumber));
					nonGroup = nonGroupStartNumbers.contains(Integer.valueOf(startNumber));
					uploaded = uploadedPositions.contains(Integer.valueOf(position));
				} catch (Exception e) {
					e.printStackTrace();
				}

				boolean selected = false;

				// Selection is checked for the row, not the cell, so every cell of a selected row
				// gets the selection colour.
				for (int selectedRow : getSelectedRows()) {
					if (selectedRow == row) {
						selected = true;
						break;
					}
				}
				// Selection wins over upload state: an uploaded row turns green only while it is
				// not selected.
				if (uploaded && !selected) {
					c.setBackground(Colors.GREEN);
				} else if (selected) {
					c.setBackground(getSelectionBackground());
				} else {
					c.setBackground(getBackground());
				}

				// The else branch resets the foreground because the renderer component is reused
				// across cells, and a red colour would otherwise carry over to the next cell.
				if (duplicate && col == COLUMN_STARTNUMBER) {
					c.setForeground(Color.RED);
				} else if (nonGroup && (col == COLUMN_STARTTIME || col == COLUMN_TIME)) {
					c.setForeground(Color.RED);
				} else {
					c.setForeground(getForeground());
				}

				return c;
			}
		};
		return table;
	}

	private ColumnGroup createTimeGroup() {
		TableColumnModel columnModel = table.getColumnModel();
		ColumnGroup timeGroup = new ColumnGroup("Zeit");
		timeGroup.add(columnModel.getColumn(COLUMN_TIME));
		timeGroup.add(columnModel.getColumn(COLUMN_NET_TIME));
		return timeGroup;
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Two selected rows with the same number give one entry; a non-integer start number makes
	 * Integer.valueOf throw NumberFormatException, which is not caught here.
	 */
	public Set<Integer> getSelectedStartNumbers() {
		Set<Integer> startNumbers = new HashSet<>();

		for (int selectedRow : table.getSelectedRows()) {
			startNumbers.add(Integer.valueOf(
					tableModel.getValueAt(selectedRow, COLUMN_STARTNUMBER).toString()));
		}

		return startNumbers;
	}

	@Override
	public void setTableRows(String[][] rows) {
		super.setTableRows(rows);
		
		// setDataVector recreates the columns, so in net mode the time group is rebuilt on the new
		// columns.
		if (visibleColumns[COLUMN_NET_TIME]) {
			showNetTimeColumns(true);
		}
	}
	
	/**
	 * Net mode shows net time and net start time and hides gross start time, while gross time
	 * stays visible; leaving net mode removes every column group from the header.
	 */
	public void showNetTimeColumns(boolean value) {
		GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
		showColumn(COLUMN_NET_TIME, value);
		
		showColumn(COLUMN_NET_STARTTIME, value);
		showColumn(COLUMN_STARTTIME, !value);
		
		if (!value) {
			header.clearColumnGroups();
		} else {
			header.addColumnGroup(createTimeGroup());
		}
	}

	public void addTableRow(String position, String startNumber, String startTime, String netStartTime,
			String time, String netTime, String name, String year, String club, String run, String ageGroup) {
		tableModel.addRow(new String[] { position, startNumber, startTime, netStartTime, time, netTime,
				name, year, club, run, ageGroup });
	}

	public void colorStartNumberFields(Set<Integer> numbers) {
		// Stores the caller's set itself and does not repaint, so the red marks change at the next
		// repaint.
		duplicateStartNumbers = numbers;
	}

	/**
	 * Refills the existing set and repaints so the green rows update at once.
	 */
	public void setUploadedPositions(Set<Integer> positions) {
		uploadedPositions.clear();
		uploadedPositions.addAll(positions);
		table.repaint();
	}
	
	public void setNonGroupStartNumbers(Set<Integer> numbers) {
		nonGroupStartNumbers.clear();
		nonGroupStartNumbers.addAll(numbers);
		table.repaint();
	}
}
