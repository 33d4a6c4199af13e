/*
 * Dialog for creating start groups. It is split into two equal halves: on the left, a table of the
 * groups already defined; on the right, a form for start number from/to, number interval, start
 * time, time interval and name, with an add button. The controller listens to table model changes,
 * the add button and the two popup menu items. Pressing Delete with rows selected passes those
 * rows to deleteGroups. The getters hand the form's raw text to the caller, except that an empty
 * interval field is returned as "0". The popup items are enabled only while at least one table row
 * is selected.
 */
package view.group;

import controller.GroupController;
import controller.StopwatchController;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.PlainDocument;

import view.util.FontSizeGroup;
import view.util.IntFilter;
import view.util.Utils;

public class SuperGroupWindow
{
	private GroupController controller;
	private FontSizeGroup fontSizeGroup;
	private JDialog frame;
	private JTable table;
	private DefaultTableModel tableModel;
	private JTextField numberFromField;
	private JTextField numberToField;
	private JTextField numberIntervalField;
	private JTextField timeField;
	private JTextField timeIntervalField;
	private JTextField nameField;
	private JButton button;
	private JMenuItem showGroupsItem;
	private JMenuItem unselectItem;
	/**
	 * Header texts, in the same order as the COLUMN_ index constants below.
	 */
	private static final String[] COLUMN_NAMES = { "Name", "von", "bis", "Nr.-Intervall", "Startzeit", "Zeit-Intervall" };
	public static final String ADD_GROUP_COMMAND = "add group button";
	public static final String SHOW_GROUPS_COMMAND = "show groups";
	public static final String UNSELECT_GROUPS_COMMAND = "unselect groups";
	/**
	 * Model column indices; addTableRow places its values by these positions.
	 */
	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_STARTNUMBER_FROM = 1;
	public static final int COLUMN_STARTNUMBER_TO = 2;
	public static final int COLUMN_NUMBER_INTERVAL = 3;
	public static final int COLUMN_GROUP_STARTTIME = 4;
	public static final int COLUMN_STARTTIME_INTERVAL = 5;


	public SuperGroupWindow(GroupController controller)
	{
		this.controller = controller;
		this.frame = Utils.createDialog(StopwatchController.DEFAULT_PARENT, "Startgruppen anlegen");
		// One row, two equal columns: the table's scroll pane is added first (left), the form
		// panel second (right).
		this.frame.setLayout(new GridLayout(1, 2));
		this.tableModel = new DefaultTableModel(0, COLUMN_NAMES.length);
		this.tableModel.setColumnIdentifiers(COLUMN_NAMES);
		// The controller hears every cell edit as well as every addRow and removeRow done through
		// this model, including those from clearTable.
		this.tableModel.addTableModelListener(controller);
		this.table = Utils.createTable(this.tableModel);
		this.table.getColumnModel().getColumn(COLUMN_STARTNUMBER_FROM).setMaxWidth(60);
		this.table.getColumnModel().getColumn(COLUMN_STARTNUMBER_TO).setMaxWidth(60);
		// Creates showGroupsItem and unselectItem. This must happen before the selection listener
		// below can fire, because that listener dereferences both items.
		this.table.setComponentPopupMenu(this.createPopupMenu());
		this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				boolean isSelected = SuperGroupWindow.this.table.getSelectedRows().length != 0;
				SuperGroupWindow.this.showGroupsItem.setEnabled(isSelected);
				SuperGroupWindow.this.unselectItem.setEnabled(isSelected);
			}
		});
		this.table.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent event)
			{
				// The getSelectedRow check skips the call when nothing is selected, so
				// deleteGroups never receives an empty array from this key.
				if (event.getKeyCode() == KeyEvent.VK_DELETE && SuperGroupWindow.this.table.getSelectedRow() != -1)
					controller.deleteGroups(SuperGroupWindow.this.table.getSelectedRows());
			}
		});
		// A standard JTable client property: editing stops when the table loses focus, so a
		// half-typed cell value is committed to the model instead of lost.
		this.table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		JTextField tableSuperGroupField = new JTextField();
		tableSuperGroupField.setFont(new Font("Arial", Font.PLAIN, 18));
		tableSuperGroupField.setBorder(new LineBorder(Color.BLACK));
		// One editor instance serves every column; JTable edits only one cell at a time, so
		// sharing the text field is enough.
		TableCellEditor tableSuperGroupEditor = new DefaultCellEditor(tableSuperGroupField);
		for (int i = 0; i < this.table.getColumnCount(); i++)
			this.table.getColumnModel().getColumn(i).setCellEditor(tableSuperGroupEditor);
		this.frame.add(new JScrollPane(this.table));
		JPanel superGroupPanel = new JPanel();
		superGroupPanel.setLayout(new GridBagLayout());
		JLabel numberFromLabel = new JLabel("Startnummer von:");
		this.numberFromField = new JTextField();
		((PlainDocument)this.numberFromField.getDocument()).setDocumentFilter(new IntFilter());
		// These two constraint objects are reused for each form line; only gridy changes, from 0
		// for the first line to 5 for the name line.
		GridBagConstraints startNumberFromLabelConstraints = new GridBagConstraints();
		startNumberFromLabelConstraints.fill = GridBagConstraints.BOTH;
		startNumberFromLabelConstraints.gridx = 0;
		startNumberFromLabelConstraints.gridy = 0;
		startNumberFromLabelConstraints.weightx = 0.5;
		// Seven lines at weighty 0.14 each sum to about 0.98, so extra height is spread almost
		// evenly across the lines.
		startNumberFromLabelConstraints.weighty = 0.14;
		startNumberFromLabelConstraints.insets = new Insets(2, 2, 2, 0);
		superGroupPanel.add(numberFromLabel, startNumberFromLabelConstraints);
		GridBagConstraints startNumberFromFieldConstraints = new GridBagConstraints();
		startNumberFromFieldConstraints.fill = GridBagConstraints.BOTH;
		startNumberFromFieldConstraints.gridx = 1;
		startNumberFromFieldConstraints.gridy = 0;
		startNumberFromFieldConstraints.weightx = 0.5;
		startNumberFromFieldConstraints.weighty = 0.14;
		startNumberFromFieldConstraints.insets = new Insets(2, 0, 2, 2);
		superGroupPanel.add(this.numberFromField, startNumberFromFieldConstraints);
		JLabel numberToLabel = new JLabel("Startnummer bis:");
		this.numberToField = new JTextField();
		((PlainDocument)this.numberToField.getDocument()).setDocumentFilter(new IntFilter());
		startNumberFromLabelConstraints.gridy = 1;
		superGroupPanel.add(numberToLabel, startNumberFromLabelConstraints);
		startNumberFromFieldConstraints.gridy = 1;
		superGroupPanel.add(this.numberToField, startNumberFromFieldConstraints);
		JLabel numberIntervalLabel = new JLabel("Startnummer Intervall:");
		this.numberIntervalField = new JTextField();
		((PlainDocument)this.numberIntervalField.getDocument()).setDocumentFilter(new IntFilter());
		startNumberFromLabelConstraints.gridy = 2;
		superGroupPanel.add(numberIntervalLabel, startNumberFromLabelConstraints);
		startNumberFromFieldConstraints.gridy = 2;
		superGroupPanel.add(this.numberIntervalField, startNumberFromFieldConstraints);
		JLabel timeLabel = new JLabel("Startzeit:");
		this.timeField = new JTextField();
		// Pre-filled with the current wall-clock time as hours, minutes and seconds, for example
		// 14:05:30, when the dialog is built.
		this.timeField.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
		startNumberFromLabelConstraints.gridy = 3;
		superGroupPanel.add(timeLabel, startNumberFromLabelConstraints);
		startNumberFromFieldConstraints.gridy = 3;
		superGroupPanel.add(this.timeField, startNumberFromFieldConstraints);
		JLabel timeIntervalLabel = new JLabel("Startzeit Intervall (in Sek.):");
		this.timeIntervalField = new JTextField();
		((PlainDocument)this.timeIntervalField.getDocument()).setDocumentFilter(new IntFilter());
		startNumberFromLabelConstraints.gridy = 4;
		superGroupPanel.add(timeIntervalLabel, startNumberFromLabelConstraints);
		startNumberFromFieldConstraints.gridy = 4;
		superGroupPanel.add(this.timeIntervalField, startNumberFromFieldConstraints);
		JLabel nameLabel = new JLabel("Name:");
		this.nameField = new JTextField();
		startNumberFromLabelConstraints.gridy = 5;
		superGroupPanel.add(nameLabel, startNumberFromLabelConstraints);
		startNumberFromFieldConstraints.gridy = 5;
		superGroupPanel.add(this.nameField, startNumberFromFieldConstraints);
		this.button = new JButton("Anlegen");
		this.button.setActionCommand(ADD_GROUP_COMMAND);
		this.button.addActionListener(this.controller);
		GridBagConstraints buttonConstraints = new GridBagConstraints();
		buttonConstraints.fill = GridBagConstraints.BOTH;
		buttonConstraints.gridx = 0;
		buttonConstraints.gridy = 6;
		buttonConstraints.weightx = 0.5;
		buttonConstraints.weighty = 0.14;
		buttonConstraints.insets = new Insets(10, 25, 10, 25);
		superGroupPanel.add(this.button, buttonConstraints);
		this.frame.add(superGroupPanel);
		this.frame.pack();
		// Takes the packed size as the minimum before the font group is set up.
		this.frame.setMinimumSize(this.frame.getSize());
		this.fontSizeGroup = new FontSizeGroup(25f);
		this.fontSizeGroup.addLabels(numberFromLabel, numberToLabel, numberIntervalLabel, timeLabel, timeIntervalLabel, nameLabel);
		this.fontSizeGroup.addFields(this.numberFromField, this.numberToField, this.numberIntervalField, this.timeField, this.timeIntervalField, this.nameField);
		this.fontSizeGroup.addButtons(this.button);
	}


	private JPopupMenu createPopupMenu()
	{
		JPopupMenu popupMenu = new JPopupMenu();
		this.showGroupsItem = Utils.createMenuItem("Einzelgruppen anzeigen", false, SHOW_GROUPS_COMMAND, this.controller);
		popupMenu.add(this.showGroupsItem);
		popupMenu.addSeparator();
		this.unselectItem = Utils.createMenuItem("Markierung aufheben", false, UNSELECT_GROUPS_COMMAND, this.controller);
		popupMenu.add(this.unselectItem);
		FontSizeGroup fsg = new FontSizeGroup(this.showGroupsItem.getFont().deriveFont(Font.BOLD), 20f);
		fsg.addButtons(this.showGroupsItem, this.unselectItem);
		return popupMenu;
	}


	public DefaultTableModel getTableModel()
	{
		return this.tableModel;
	}


	public String getNameText()
	{
		return this.nameField.getText();
	}


	public String getNumberFromText()
	{
		return this.numberFromField.getText();
	}


	public String getNumberToText()
	{
		return this.numberToField.getText();
	}


	/**
	 * An empty field is reported as "0", so callers always receive digits here and never an empty
	 * string.
	 */
	public String getNumberIntervalText()
	{
		return this.numberIntervalField.getText().isEmpty() ?  "0" : this.numberIntervalField.getText();
	}


	public String getStartTimeText()
	{
		return this.timeField.getText();
	}


	public String getStartTimeIntervalText()
	{
		return this.timeIntervalField.getText().isEmpty() ?  "0" : this.timeIntervalField.getText();
	}


	public int[] getSelectedRows()
	{
		return this.table.getSelectedRows();
	}


	public void setVisible(boolean visible)
	{
		Utils.setWindowVisible(this.frame, visible);
	}


	public void unselectTable()
	{
		this.table.clearSelection();
	}


	/**
	 * Removes from the last row down to 0. Removing from the front would shift the later rows and
	 * skip indices. Each removal also notifies the controller through the model listener.
	 */
	public void clearTable()
	{
		for (int i = this.tableModel.getRowCount() - 1; i >= 0; i--)
			this.tableModel.removeRow(i);
	}


	/**
	 * The start time field is left alone, so the last entered time stays for the next group.
	 */
	public void clearFields()
	{
		this.numberFromField.setText("");
		this.numberToField.setText("");
		this.numberIntervalField.setText("");
		this.timeIntervalField.setText("");
		this.nameField.setText("");
	}


	/**
	 * The argument order differs from the column order. startTime comes before numberInterval
	 * here, but the array puts numberInterval at column 3 and startTime at column 4 to match the
	 * COLUMN_ constants.
	 */
	public void addTableRow(String name, String numberFrom, String numberTo, String startTime, String numberInterval, String groupStartTimeInterval)
	{
		this.tableModel.addRow(new String[] {name, numberFrom, numberTo, numberInterval, startTime, groupStartTimeInterval});
	}
}
