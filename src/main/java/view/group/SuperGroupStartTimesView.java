/*
 * Builds a dockable window that shows one row per start group: a large start button labelled with
 * group and time, a countdown field that starts at 60, and a label with a count. The rows live in
 * three parallel lists, and each row's components sit on the same grid line. clear resets the
 * lists and the shared layout constraints, so it must run before the first addRow. Each button
 * reports clicks to the controller with an action command that ends in its row number. The
 * controller can then update a row through the row-indexed methods, which look up list positions
 * in the order rows were added.
 */
package view.group;

import controller.GroupController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.PlainDocument;

import view.Colors;
import view.ToolTips;
import view.util.DockableWindow;
import view.util.IntFilter;
import view.util.Utils;

public class SuperGroupStartTimesView
{
	private GroupController controller;
	private DockableWindow frame;
	private JPanel panel;
	private JPanel labelPanel;
	private JScrollPane scrollPane;
	/**
	 * Shared across addRow calls; gridy moves down one line after each row, so rows stack in call
	 * order.
	 */
	private GridBagConstraints constraints;
	private List<JButton> buttons;
	private List<JTextField> countdownTimeFields;
	private List<JLabel> countLabels;
	/**
	 * Red marks a group that has not started; green marks one that has.
	 */
	public static final Color RED = new Color(240, 80, 70);
	public static final Color GREEN = Colors.GREEN;
	public static final String DOCK_SUPERGROUP_STARTTIMES_PANEL_COMMAND = "dock supergroup starttimes";
	public static final String START_GROUP_COMMAND = "start group";


	public SuperGroupStartTimesView(GroupController controller)
	{
		this.controller = controller;
		this.frame = new DockableWindow(DOCK_SUPERGROUP_STARTTIMES_PANEL_COMMAND);
		this.frame.setTitle("Startzeiten der Gruppen");
		this.panel = this.frame.getPanel();
		this.panel.setLayout(new BorderLayout());
		this.panel.setBorder(BorderFactory.createTitledBorder("Startzeiten der Gruppen"));
		this.labelPanel = new JPanel(new GridBagLayout());
		this.scrollPane = new JScrollPane(this.labelPanel);
		this.scrollPane.setMinimumSize(new Dimension(440, 300));
		this.scrollPane.setPreferredSize(new Dimension(440, 300));
		this.scrollPane.setBorder(null);
		// Reuses whatever popup menu the dockable panel already carries, so right-clicks on the
		// scroll area show the same menu.
		this.scrollPane.setComponentPopupMenu(this.panel.getComponentPopupMenu());
		this.panel.add(this.scrollPane, BorderLayout.CENTER);
		// Must run before addRow is ever used, because it creates the lists and constraints that
		// addRow writes into.
		this.clear();
		this.frame.add(this.panel);
		this.frame.pack();
		// Locks the minimum size to the packed size, so the window cannot shrink below the 440x300
		// scroll area plus border.
		this.frame.setMinimumSize(this.frame.getSize());
		this.frame.setVisible(false);
	}


	public JPanel getPanel()
	{
		return this.panel;
	}


	public DockableWindow getDockableWindow()
	{
		return this.frame;
	}


	public boolean isVisible()
	{
		return this.frame.isVisible();
	}


	public boolean isDocked()
	{
		return this.frame.isDocked();
	}


	/**
	 * Reads by list position; a row that was never added throws IndexOutOfBoundsException.
	 */
	public String getCountdownTimeText(int row)
	{
		return this.countdownTimeFields.get(row).getText();
	}


	public void setVisible(boolean visible)
	{
		Utils.setWindowVisible(this.frame, visible);
	}


	public void setIsDocked(boolean isDocked)
	{
		this.frame.setIsDocked(isDocked);
	}


	/**
	 * Removes the components and starts a fresh grid at gridy 0, so indices restart at 0 for the
	 * next addRow calls.
	 */
	public void clear()
	{
		this.labelPanel.removeAll();
		this.constraints = new GridBagConstraints();
		this.constraints.fill = GridBagConstraints.BOTH;
		this.constraints.gridy = 0;
		this.constraints.insets = new Insets(5, 5, 5, 5);
		this.buttons = new ArrayList<JButton>();
		this.countdownTimeFields = new ArrayList<JTextField>();
		this.countLabels = new ArrayList<JLabel>();
	}


	/**
	 * The row argument only goes into the action command. Lookups use the list position, so the
	 * two agree only when rows are added as 0, 1, 2 and so on after clear.
	 */
	public void addRow(String group, String time, boolean hasStarted, String maxCount, boolean canStart, int row)
	{
		JButton button = new JButton(group + " " + time);
		button.setFont(button.getFont().deriveFont(25f));
		button.setForeground(hasStarted ? GREEN : RED);
		button.setEnabled(!hasStarted);
		// For example, row 3 gives the command "start group3"; the controller can take the number
		// from after the prefix.
		button.setActionCommand(START_GROUP_COMMAND + row);
		button.addActionListener(this.controller);
		this.buttons.add(button);
		JLabel label = new JLabel(maxCount);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(label.getFont().deriveFont(25f));
		label.setBorder(BorderFactory.createEtchedBorder());
		this.countLabels.add(label);
		JTextField countdownTimeField = new JTextField("60");
		((PlainDocument)countdownTimeField.getDocument()).setDocumentFilter(new IntFilter());
		countdownTimeField.setHorizontalAlignment(JTextField.CENTER);
		countdownTimeField.setFont(countdownTimeField.getFont().deriveFont(25f));
		countdownTimeField.setToolTipText(ToolTips.SUPERGROUP_STARTTIMES_COUNTDOWN_TIME);
		countdownTimeField.setEnabled(!hasStarted);
		this.countdownTimeFields.add(countdownTimeField);
		// Column weights are 0.8, 0.2 and 0.2. The button therefore takes most of any extra width,
		// and the field and label share the rest equally.
		this.constraints.gridx = 0;
		this.constraints.weightx = 0.8;
		this.labelPanel.add(button, this.constraints);
		this.constraints.gridx = 1;
		this.constraints.weightx = 0.2;
		this.labelPanel.add(countdownTimeField, this.constraints);
		this.constraints.gridx = 2;
		this.constraints.weightx = 0.2;
		this.labelPanel.add(label, this.constraints);
		this.constraints.gridy++;
	}


	/**
	 * Marks a row as started the same way addRow does when hasStarted is true: green, disabled,
	 * and the countdown field locked. The button text is replaced with the given group and time.
	 */
	public void groupButtonClicked(int row, String group, String time)
	{
		JButton button = this.buttons.get(row);
		button.setText(group + " " + time);
		button.setForeground(GREEN);
		button.setEnabled(false);
		JTextField countdownTimeField = this.countdownTimeFields.get(row);
		countdownTimeField.setEnabled(false);
	}


	public void setGroupButtonColor(int row, Color color)
	{
		this.buttons.get(row).setForeground(color);
	}


	public void updateCountLabel(int row, int count)
	{
		this.countLabels.get(row).setText("" + count);
	}
}
