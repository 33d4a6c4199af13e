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

import view.Colors;
import view.tableheader.GroupableTableHeader;
import view.util.Utils;

/**
 * View displaying all timestamps together with the assigned members and their
 * corresponding event information (time, position)
 * 
 */
public class TimestampView extends TableView {
	
	/**
	 * Positions (values of COLUMN_POSITION) whose rows are painted green unless selected. The
	 * contents are replaced only through setColoredPositions.
	 */
	private Set<Integer> coloredPositions;
	
	/**
	 * Replaced by reference in colorStartNumberFields rather than copied, so later changes the
	 * caller makes to that set show up on the next repaint.
	 */
	private Set<Integer> duplicateStartNumbers;
	private Set<Integer> nonGroupStartNumbers;
	
	private JPanel panel;
	/**
	 * The COLUMN_* indices below must follow this order. Moving a header means renumbering the
	 * constants by hand.
	 */
	private static final String[] COLUMN_NAMES = new String[] {"Nr.", "Start-Nr.", "Startzeit (brutto)", "Startzeit (netto)", "Zeitstempel", "Name", "Jahrgang", "Verein", "Wettbewerb", "Altersgruppe" };
	
	public static final int COLUMN_POSITION = 0;
	public static final int COLUMN_STARTNUMBER = 1;
	public static final int COLUMN_STARTTIME = 2;
	public static final int COLUMN_NET_STARTTIME = 3;
	public static final int COLUMN_TIME = 4;
	public static final int COLUMN_NAME = 5;
	public static final int COLUMN_YEAR = 6;
	public static final int COLUMN_CLUB = 7;
	public static final int COLUMN_RUN = 8;
	public static final int COLUMN_AGE_GROUP = 9;

	public static final String UNSELECT_ROWS_COMMAND = "unselect timestamp rows";
	public static final String REUPLOAD_ROWS_COMMAND = "reupload timestamp rows";
	
	/**
	 * Creates a new timestamp view with the passed stopwatch controller which handles all table-based operations
	 * 
	 * @param controller          StopwatchController which handles for example the deletion of selected rows
	 * @param uploadController    UploadController listening to table changes and reupload requests
	 */
	public TimestampView(StopwatchController controller, UploadController uploadController) {
		// The superclass gets only the header names; tableModel and table are assigned below, so
		// nothing between here and there may touch them.
		super(controller, COLUMN_NAMES);
		uploadController.setTimestampView(this);
		this.coloredPositions = new HashSet<>();
		this.duplicateStartNumbers = new HashSet<>();
		this.nonGroupStartNumbers = new HashSet<>();
		tableModel = new DefaultTableModel(0, COLUMN_NAMES.length) {
			@Override
			public boolean isCellEditable(int row, int col) {
				// Only the start number and the timestamp can be edited. Edits to them reach the
				// upload controller through the model listener added below.
				return (col == COLUMN_STARTNUMBER)
					|| (col == COLUMN_TIME);
			}
		};
		tableModel.setColumnIdentifiers(COLUMN_NAMES);
		tableModel.addTableModelListener(uploadController);
		tableModel.addTableModelListener(createScrollListener());
		table = new JTable(tableModel) {
			@Override
			protected JTableHeader createDefaultTableHeader() {
				return new GroupableTableHeader(columnModel);
			}
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
				Component c = super.prepareRenderer(renderer, row, col);
				String startNumber = getModel().getValueAt(row, COLUMN_STARTNUMBER).toString();
				String position = getModel().getValueAt(row, COLUMN_POSITION).toString();
				boolean isDuplicate = false;
				boolean isNonGroup = false;
				boolean isUploaded = false;
				
				// A start number or position that does not parse as an integer leaves all three
				// flags false. Because parsing stops at the first failure, a non-numeric start
				// number also drops the uploaded highlight.
				try {
					isDuplicate = duplicateStartNumbers.contains(Integer.valueOf(startNumber));
					isNonGroup = nonGroupStartNumbers.contains(Integer.valueOf(startNumber));
					isUploaded = coloredPositions.contains(Integer.valueOf(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The selection state is recomputed from getSelectedRows, so each repaint reflects
				// the current selection.
				boolean isSelected = false;
				for (int selectedRow : getSelectedRows()) {
					if (selectedRow == row) {
						isSelected = true;
						
						break;
					}
				}
				
				// Selection wins over the uploaded green. Every branch sets a background because
				// the renderer component is reused across cells and would otherwise keep the last
				// color.
				if (isUploaded && !isSelected) {
					c.setBackground(Colors.GREEN);
				} else {
					if (isSelected) {
						c.setBackground(getSelectionBackground());
					} else {
						c.setBackground(getBackground());
					}
				}
				
				// Duplicates mark only the start number cell; non-group numbers mark the gross
				// start time and timestamp cells. The final branch resets the color that a
				// previous cell may have set on the shared component.
				if (isDuplicate && col == COLUMN_STARTNUMBER) {
					c.setForeground(Color.RED);
				} else if (isNonGroup && (col == COLUMN_STARTTIME || col == COLUMN_TIME)) {
					c.setForeground(Color.RED);
				} else {
					c.setForeground(getForeground());
				}
				
				return c;
			}
		};
		setPopupMenu();
		
		Utils.setTableSettings(table);
		table.getColumnModel().getColumn(COLUMN_POSITION).setPreferredWidth(10);
		table.getColumnModel().getColumn(COLUMN_STARTNUMBER).setPreferredWidth(30);
		
		table.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e){
				// Deletes every selected row at once, and only when at least one row is selected.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && table.getSelectedRow() != -1)
					controller.deleteRunEntries(table.getSelectedRows());
			}
	    });		
		
		scrollPane = new JScrollPane(table);
			
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Messungen: Zeitstempel"));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 0.9;
		constraints.gridwidth = 2;
		constraints.gridx = 0;
		constraints.gridy = 0;
		panel.add(scrollPane, constraints);
		
		addFilterField(panel);
		
		// The reupload item is handled by the upload controller. Both items are added to the popup
		// that setPopupMenu created, so that call must come first.
		unselectItem.setActionCommand(UNSELECT_ROWS_COMMAND);
		reuploadItem.setActionCommand(REUPLOAD_ROWS_COMMAND);
		reuploadItem.addActionListener(uploadController);
		table.getComponentPopupMenu().add(reuploadItem);
		table.getComponentPopupMenu().addSeparator();
		table.getComponentPopupMenu().add(unselectItem);

		// Initial layout: gross start time and timestamp are visible, while the net time and all
		// member columns are hidden.
		showNetTimeColumns(false);
		
		showColumn(COLUMN_NAME, false);
		showColumn(COLUMN_YEAR, false);
		showColumn(COLUMN_CLUB, false);
		showColumn(COLUMN_RUN, false);
		showColumn(COLUMN_AGE_GROUP, false);
	}

	/**
	 * Get the timestamp view panel
	 * 
	 * @return panel that is displayed in the GUI
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Input an array of entries that should be displayed to this view.
	 * 
	 * @param rows timestamp data to be displayed to the view
	 */
	@Override
	public void setTableRows(String[][] rows) {
		super.setTableRows(rows);
		// re-apply the net time column visibility after the rows have been replaced
		if (visibleColumns[COLUMN_NET_STARTTIME]) {
			showNetTimeColumns(true);
		}
	}

	/**
	 * Get a set of the selected start numbers
	 * 
	 * @return set of start numbers having at least one row selected in the table
	 */
	public Set<Integer> getSelectedStartNumbers() {
		// A start number selected in several rows appears once. Unlike the renderer, a non-numeric
		// start number here throws NumberFormatException.
		Set<Integer> startNumbers = new HashSet<>();
		for (int index : table.getSelectedRows()) {
			startNumbers.add(Integer.valueOf(tableModel.getValueAt(index, COLUMN_STARTNUMBER).toString()));
		}
		return startNumbers;
	}

	/**
	 * Show the net time and hide the on set time column
	 * 
	 * @param value    determines whether the net time should be put into foreground or not
	 */
	public void showNetTimeColumns(boolean value) {
		// The net and gross start time columns are mutually exclusive: showing one hides the
		// other.
		showColumn(COLUMN_NET_STARTTIME, value);
		showColumn(COLUMN_STARTTIME, !value);
	}

	/**
	 * Append a row with the passed entry data to the table
	 */
	public void addTableRow(String position, String startNumber, String startTime, String netStartTime, String timeStamp, String name, String year, String club, String run, String ageGroup) {
		this.tableModel.addRow(new String[] {position, startNumber, startTime, netStartTime, timeStamp, name, year, club, run, ageGroup});
	}

	/**
	 * Color all start number fields that belong to at least two different 
	 * members to inform about the duplicate and to prevent from leaving 
	 * it that way
	 * 
	 * @param duplicates set of all start numbers that are non-unique due to different members
	 */
	public void colorStartNumberFields(Set<Integer> duplicates) {
		// Does not repaint; the new set applies from the next repaint onwards.
		this.duplicateStartNumbers = duplicates;
	}

	public void setColoredPositions(Set<Integer> coloredPositions) {
		// Copies into the view's own set, so later changes to the argument have no effect. Then
		// repaints to apply the green rows.
		this.coloredPositions.clear();
		this.coloredPositions.addAll(coloredPositions);
		table.repaint();
	}

	public void setNonGroupStartNumbers(Set<Integer> nonGroupStartNumbers) {
		// Copies and repaints, like setColoredPositions.
		this.nonGroupStartNumbers.clear();
		this.nonGroupStartNumbers.addAll(nonGroupStartNumbers);
		this.table.repaint();
	}
}
