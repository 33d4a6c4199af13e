package view.timestamp.alternative;

import controller.StopwatchController;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import view.tableheader.ColumnGroup;
import view.tableheader.GroupableTableHeader;
import view.timestamp.TableView;
import view.util.Utils;

/**
 * Dialog displaying a list of timestamp entries together with their gross and net times
 * 
 */
public class DetailView extends TableView {
	
	private JDialog frame;
	
	private JPanel panel;
	public static final String[] COLUMN_NAMES = new String[] {"Zeitstempel", "brutto", "netto"};
	
	public static final int COLUMN_TIMESTAMP = Utils.getIndex(COLUMN_NAMES, "Zeitstempel");
	public static final int COLUMN_TIME = Utils.getIndex(COLUMN_NAMES, "brutto");
	public static final int COLUMN_NET_TIME = Utils.getIndex(COLUMN_NAMES, "netto");
	
	public DetailView(StopwatchController controller) {
		super(controller, COLUMN_NAMES);
		// The dialog starts with an empty title; callers set it through setTitle.
		this.frame = new JDialog(StopwatchController.DEFAULT_PARENT, "");
		// The icon is read from the classpath root, so icon.jpg must be packaged with the classes.
		this.frame.setIconImage(new ImageIcon(getClass().getResource("/icon.jpg")).getImage());
		
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Messungen"));
		
		tableModel = new DefaultTableModel(0, COLUMN_NAMES.length);
		tableModel.setColumnIdentifiers(COLUMN_NAMES);
		tableModel.addTableModelListener(createScrollListener());
		
		table = createDetailViewTable(tableModel);
		Utils.setTableSettings(table);
		
		scrollPane = new JScrollPane(table);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 0.9;
		constraints.gridwidth = 2;
		constraints.gridx = 0;
		constraints.gridy = 0;
		panel.add(scrollPane, constraints);
		
		panel.setMinimumSize(panel.getSize());
		
		// pack sizes the dialog to the panel's preferred size.
		frame.add(panel);
		frame.pack();
	}

	/**
	 * Get the detail data shown in the dialog
	 * 
	 * @return panel that is displayed in the dialog and contains the timestamp entries
	 */
	public JPanel getPanel() {
		return panel;
	}
	
	// only shows the dialog if it is not visible yet
	public void setVisible(boolean value) {
		// Acts only while the dialog is hidden. Once it is visible, both true and false are
		// ignored, so this method never hides the dialog.
		if (!frame.isVisible()) {
			Utils.setWindowVisible(frame, value);
		}
	}
	
	public void setTitle(String title) {
		frame.setTitle(title);
	}

	/**
	 * Set up the column groups of the time. This includes a group identifier for the group as well 
	 * as the columns that are within the group
	 * 
	 * @return column group representing the on set and net time as a grouped single column
	 */
	private ColumnGroup createStartTimeGroup() {
		// Builds a fresh group from the current column model on each call.
		TableColumnModel columnModel = table.getColumnModel();
		ColumnGroup timeGroup = new ColumnGroup("Zeit");
		timeGroup.add(columnModel.getColumn(COLUMN_TIME));
		timeGroup.add(columnModel.getColumn(COLUMN_NET_TIME));
		
		return timeGroup;
	}

	/**
	 * Create table for the detail view consisting of the columns specified in the {@link DetailView#COLUMN_NAMES} variable
	 * 
	 * @param tableModel     model of the column names and data of the on set and net time
	 * @return         table for the detail view window
	 */
	private JTable createDetailViewTable(DefaultTableModel tableModel) {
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
		};
		return table;
	}

	/**
	 * Show or hide the net time column together with the time column group
	 * 
	 * @param value    determines whether the net time should be shown or not
	 */
	public void showNetTimeColumns(boolean value) {
		GroupableTableHeader header = (GroupableTableHeader) table.getTableHeader();
		// The gross time column always stays visible. The constructor never calls this method, so
		// the dialog starts with the net column in its default state and no group header.
		showColumn(COLUMN_NET_TIME, value);
		
		if (!value) {
			header.clearColumnGroups();
		} else {
			// Showing adds the group; hiding clears all groups on the header.
			header.addColumnGroup(createStartTimeGroup());
		}
	}
	
	public void addTableRow(String timestamp, String time, String netTime) {
		// The argument order must match COLUMN_NAMES: timestamp, gross, net.
		tableModel.addRow(new String[] {timestamp, time, netTime});
	}
}
