package view.timestamp.alternative;

import controller.StopwatchController;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

import view.tableheader.ColumnGroup;
import view.tableheader.GroupableTableHeader;
import view.timestamp.TableView;
import view.util.Utils;

/**
 * View displaying a list of main entries, offering per row/per entry a click function to show 
 * the corresponding timestamp entries to the specific start number
 * 
 */
public class AlternativeDataView extends TableView {
	
	private Set<Integer> nonGroupStartNumbers;
	
	private JPanel panel;
	
	private static final String[] COLUMN_NAMES = new String[] {"Start-Nr.", "brutto", "netto", "Anzahl" };
	
	/**
	 * Indices are looked up by header text, so reordering COLUMN_NAMES needs no change here.
	 * Renaming a header must update both strings.
	 */
	public static final int COLUMN_STARTNUMBER = Utils.getIndex(COLUMN_NAMES, "Start-Nr.");
	public static final int COLUMN_STARTTIME = Utils.getIndex(COLUMN_NAMES, "brutto");
	public static final int COLUMN_NET_STARTTIME = Utils.getIndex(COLUMN_NAMES, "netto");
	public static final int COLUMN_COUNT = Utils.getIndex(COLUMN_NAMES, "Anzahl");

	public AlternativeDataView(StopwatchController controller) {
		super(controller, COLUMN_NAMES);
		this.nonGroupStartNumbers = new HashSet<>();
		
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Messungen"));
		
		tableModel = new DefaultTableModel(0, COLUMN_NAMES.length);
		tableModel.setColumnIdentifiers(COLUMN_NAMES);
		tableModel.addTableModelListener(createScrollListener());
		
		table = createAlternativeDataViewTable(tableModel);
		Utils.setTableSettings(table);
		
		// The cast holds because the table overrides createDefaultTableHeader.
		GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
		// This group is cleared again by showNetTimeColumns(false) at the end of the constructor,
		// so the view starts without a group header.
		header.addColumnGroup(createStartTimeGroup());
		
		scrollPane = new JScrollPane(table);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				// Clicking any cell of a row requests the timestamp entries for that row's start
				// number.
				controller.showEntriesForStartNumber(tableModel.getValueAt(row, COLUMN_STARTNUMBER).toString());
			}
		});
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 0.9;
		constraints.gridwidth = 2;
		constraints.gridx = 0;
		constraints.gridy = 0;
		panel.add(scrollPane, constraints);
		
		addFilterField(panel);

		showNetTimeColumns(false);
	}

	/**
	 * Get the alternative data shown in the GUI
	 * 
	 * @return panel that is displayed in the GUI and contains the summarized timestamp entries
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Set up the column groups of the start time. This includes a group identifier for the group 
	 * as well as the columns that are within the group
	 * 
	 * @return column group representing the on set and net time as a grouped single column
	 */
	private ColumnGroup createStartTimeGroup() {
		TableColumnModel columnModel = table.getColumnModel();
		ColumnGroup timeGroup = new ColumnGroup("Startzeit");
		timeGroup.add(columnModel.getColumn(COLUMN_STARTTIME));
		timeGroup.add(columnModel.getColumn(COLUMN_NET_STARTTIME));
		
		return timeGroup;
	}

	/**
	 * Create table for the alternative data view consisting of the columns specified in the {@link AlternativeDataView#COLUMN_NAMES} variable
	 * 
	 * @param tableModel     model of the column names and data of the on set and net time
	 * @return         table for the alternative data window
	 */
	private JTable createAlternativeDataViewTable(DefaultTableModel tableModel) {
		JTable table = new JTable(tableModel) {
			@Override
			protected JTableHeader createDefaultTableHeader() {
				return new GroupableTableHeader(columnModel);
			}
			
			// prevents the table fields from editing
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
			
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
				Component c = super.prepareRenderer(renderer, row, col);
				String startNumber = getModel().getValueAt(row, COLUMN_STARTNUMBER).toString();
				boolean isNonGroup = false;
				
				try {
					// A non-numeric start number is caught here and leaves the row uncolored.
					isNonGroup = nonGroupStartNumbers.contains(Integer.valueOf(startNumber));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Only the gross start time is marked red. The else branch resets the shared
				// renderer component for every other cell.
				if (isNonGroup && col == COLUMN_STARTTIME) {
					c.setForeground(Color.RED);
				} else {
					c.setForeground(getForeground());
				}
				
				return c;
			}
		};
		return table;
	}

	/**
	 * Show or hide the net time column together with the start time column group
	 * 
	 * @param value    determines whether the net time should be shown or not
	 */
	public void showNetTimeColumns(boolean value) {
		GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
		// Unlike TimestampView, the gross column always stays visible; only the net column and the
		// group header follow the flag.
		showColumn(COLUMN_NET_STARTTIME, value);
						
		if (!value) {
			// Hiding removes every column group from the header, not just the start time group.
			header.clearColumnGroups();
		} else {
			header.addColumnGroup(createStartTimeGroup());
		}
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

	public void setNonGroupStartNumbers(Set<Integer> nonGroupStartNumbers) {
		// Copies the argument into the view's own set and repaints so the red marks update.
		this.nonGroupStartNumbers.clear();
		this.nonGroupStartNumbers.addAll(nonGroupStartNumbers);
		this.table.repaint();
	}
	
	public void addTableRow(String startNumber, String startTime, String netStartTime, String count) {
		tableModel.addRow(new String[] {startNumber, startTime, netStartTime, count });
	}
}
