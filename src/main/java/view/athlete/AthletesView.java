/*
 * Builds a Swing dialog that shows athletes in a read-only six-column table, with two side panels.
 * The first panel holds a grid of checkboxes that choose extra columns, split into a "Messungen"
 * group and a "Startbahnen" group. The second is a download form with an event ID field, a from/to
 * range, a button and a progress bar. Every checkbox and the download button sends its own action
 * command string to the one AthleteController passed in. The public getters expose checkbox states
 * and field texts, and the setters let a caller fill the table, report progress and toggle or
 * relabel the inputs. The dialog is packed and left hidden at construction.
 */
package view.athlete;

import controller.AthleteController;
import controller.StopwatchController;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.PlainDocument;

import view.util.FontSizeGroup;
import view.util.IntFilter;
import view.util.Utils;

@SuppressWarnings("serial")
public class AthletesView {

	/**
	 * Created in the field initializer, so it already exists when the constructor body sets its
	 * layout; its parent is StopwatchController.DEFAULT_PARENT.
	 */
	private JDialog frame = Utils.createDialog(StopwatchController.DEFAULT_PARENT, "Informationen über Athleten");
	private JTable table;
	private DefaultTableModel tableModel;
	private JPanel controlPanel;
	private JPanel downloadPanel;
	private JCheckBox nameTimestampBox, yearTimestampBox, clubTimestampBox, runTimestampBox, ageGroupTimestampBox;
	private JCheckBox nameRunwayBox, yearRunwayBox, clubRunwayBox, runRunwayBox, ageGroupRunwayBox;
	private JTextField idField, fromField, toField;
	private JButton downloadButton;
	private JProgressBar progressBar;

	/**
	 * The order here fixes both the table column order and the parameter order of addTableRow.
	 * Indices 1 to 5 are also reused as the row captions in the control panel, so reordering this
	 * array changes those captions too.
	 */
	private static final String[] COLUMN_NAMES = { "Start-Nr.", "Name", "Jahrgang", "Verein", "Wettbewerb",
			"Altersgruppe" };

	/**
	 * Each command string below is assigned to exactly one component, either a checkbox or the
	 * download button. A single ActionListener can therefore tell the sources apart by comparing
	 * the event's action command with these public constants.
	 */
	public static final String NAME_TIMESTAMP_COMMAND = "show name timestamp column";
	public static final String YEAR_TIMESTAMP_COMMAND = "show year timestamp column";
	public static final String CLUB_TIMESTAMP_COMMAND = "show club timestamp column";
	public static final String RUN_TIMESTAMP_COMMAND = "show run timestamp column";
	public static final String AGE_GROUP_TIMESTAMP_COMMAND = "show agegroup timestamp column";
	public static final String NAME_RUNWAY_COMMAND = "show name runway column";
	public static final String YEAR_RUNWAY_COMMAND = "show year runway column";
	public static final String CLUB_RUNWAY_COMMAND = "show club runway column";
	public static final String RUN_RUNWAY_COMMAND = "show run runway column";
	public static final String AGE_GROUP_RUNWAY_COMMAND = "show agegroup runway column";
	public static final String DOWNLOAD_ATHLETES_COMMAND = "download athletes";

	public AthletesView(AthleteController controller) {

		frame.setLayout(new GridBagLayout());

		// Initialize all components
		tableModel = new DefaultTableModel(0, COLUMN_NAMES.length) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		tableModel.setColumnIdentifiers(COLUMN_NAMES);
		table = Utils.createTable(tableModel);

		controlPanel = new JPanel();
		controlPanel.setLayout(new GridBagLayout());
		controlPanel.setBorder(BorderFactory.createEtchedBorder());

		JLabel showColumnsLabel = new JLabel("Folgende Spalten zusätzlich anzeigen:");
		JLabel timestampLabel = new JLabel("Messungen");
		timestampLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel runwayLabel = new JLabel("Startbahnen");
		runwayLabel.setHorizontalAlignment(SwingConstants.CENTER);

		JLabel nameLabel = new JLabel(COLUMN_NAMES[1]);
		JLabel yearLabel = new JLabel(COLUMN_NAMES[2]);
		JLabel clubLabel = new JLabel(COLUMN_NAMES[3]);
		JLabel runLabel = new JLabel(COLUMN_NAMES[4]);
		JLabel ageGroupLabel = new JLabel(COLUMN_NAMES[5]);

		nameTimestampBox = createCheckBox(controller, NAME_TIMESTAMP_COMMAND);
		yearTimestampBox = createCheckBox(controller, YEAR_TIMESTAMP_COMMAND);
		clubTimestampBox = createCheckBox(controller, CLUB_TIMESTAMP_COMMAND);
		runTimestampBox = createCheckBox(controller, RUN_TIMESTAMP_COMMAND);
		ageGroupTimestampBox = createCheckBox(controller, AGE_GROUP_TIMESTAMP_COMMAND);

		nameRunwayBox = createCheckBox(controller, NAME_RUNWAY_COMMAND);
		yearRunwayBox = createCheckBox(controller, YEAR_RUNWAY_COMMAND);
		clubRunwayBox = createCheckBox(controller, CLUB_RUNWAY_COMMAND);
		runRunwayBox = createCheckBox(controller, RUN_RUNWAY_COMMAND);
		ageGroupRunwayBox = createCheckBox(controller, AGE_GROUP_RUNWAY_COMMAND);

		// Überschrift
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.insets = new Insets(6, 6, 3, 6);
		controlPanel.add(showColumnsLabel, constraints);

		// Beschriftungen "Messungen" & "Startbahnen"
		constraints.gridx = 1;
		constraints.gridy = 1;
		// Reset to 1 here, otherwise the captions and everything after them would inherit the
		// heading's span of three columns.
		constraints.gridwidth = 1;
		constraints.insets = new Insets(3, 6, 3, 6);
		controlPanel.add(timestampLabel, constraints);
		constraints.gridx = 2;
		controlPanel.add(runwayLabel, constraints);

		// Beschriftungen
		constraints.gridx = 0;
		constraints.gridy = 2;
		controlPanel.add(nameLabel, constraints);
		constraints.gridy = 3;
		controlPanel.add(yearLabel, constraints);
		constraints.gridy = 4;
		controlPanel.add(clubLabel, constraints);
		constraints.gridy = 5;
		controlPanel.add(runLabel, constraints);
		constraints.gridy = 6;
		controlPanel.add(ageGroupLabel, constraints);

		// Checkboxen
		constraints.gridx = 1;
		constraints.gridy = 2;
		controlPanel.add(nameTimestampBox, constraints);
		constraints.gridy = 3;
		controlPanel.add(yearTimestampBox, constraints);
		constraints.gridy = 4;
		controlPanel.add(clubTimestampBox, constraints);
		constraints.gridy = 5;
		controlPanel.add(runTimestampBox, constraints);
		constraints.gridy = 6;
		controlPanel.add(ageGroupTimestampBox, constraints);
		constraints.gridx = 2;
		constraints.gridy = 2;
		controlPanel.add(nameRunwayBox, constraints);
		constraints.gridy = 3;
		controlPanel.add(yearRunwayBox, constraints);
		constraints.gridy = 4;
		controlPanel.add(clubRunwayBox, constraints);
		constraints.gridy = 5;
		controlPanel.add(runRunwayBox, constraints);
		constraints.gridy = 6;
		controlPanel.add(ageGroupRunwayBox, constraints);

		downloadPanel = new JPanel();
		downloadPanel.setLayout(new GridBagLayout());
		downloadPanel.setBorder(BorderFactory.createEtchedBorder());

		JLabel idLabel = new JLabel("Event-ID:");
		idLabel.setHorizontalAlignment(SwingConstants.CENTER);
		idField = new JTextField();

		JLabel fromLabel = new JLabel("von:");
		fromLabel.setHorizontalAlignment(SwingConstants.CENTER);
		fromField = new JTextField();
		((PlainDocument) fromField.getDocument()).setDocumentFilter(new IntFilter());

		JLabel toLabel = new JLabel("bis:");
		toLabel.setHorizontalAlignment(SwingConstants.CENTER);
		toField = new JTextField();
		((PlainDocument) toField.getDocument()).setDocumentFilter(new IntFilter());

		downloadButton = new JButton("Download");
		downloadButton.setActionCommand(DOWNLOAD_ATHLETES_COMMAND);
		downloadButton.addActionListener(controller);
		// The range is 0 to 100, and setStringPainted draws the value as text on the bar.
		progressBar = new JProgressBar(0, 100);
		progressBar.setFont(progressBar.getFont().deriveFont(20.0f));
		progressBar.setStringPainted(true);

		// A fresh constraints object for the download panel's two-column grid. Labels get weightx
		// 0.1 and fields 0.9, so most extra width goes to the fields. The button and the progress
		// bar span both columns in rows 3 and 4.
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.1;
		constraints.insets = new Insets(6, 6, 3, 3);
		downloadPanel.add(idLabel, constraints);
		constraints.gridx = 1;
		constraints.weightx = 0.9;
		constraints.insets = new Insets(6, 3, 3, 6);
		downloadPanel.add(idField, constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 0.1;
		constraints.insets = new Insets(3, 6, 3, 3);
		downloadPanel.add(fromLabel, constraints);
		constraints.gridx = 1;
		constraints.weightx = 0.9;
		constraints.insets = new Insets(3, 3, 3, 6);
		downloadPanel.add(fromField, constraints);
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 0.1;
		constraints.insets = new Insets(3, 6, 3, 3);
		downloadPanel.add(toLabel, constraints);
		constraints.gridx = 1;
		constraints.weightx = 0.9;
		constraints.insets = new Insets(3, 3, 3, 6);
		downloadPanel.add(toField, constraints);
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(3, 6, 3, 6);
		downloadPanel.add(downloadButton, constraints);
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(6, 6, 6, 6);
		downloadPanel.add(progressBar, constraints);

		// Standard-Font-Grösse
		FontSizeGroup fontSizeGroupControl = new FontSizeGroup(20.0f);
		fontSizeGroupControl.addLabels(showColumnsLabel, timestampLabel, runwayLabel, nameLabel, yearLabel, clubLabel,
				runLabel, ageGroupLabel);
		FontSizeGroup fontSizeGroupDownload = new FontSizeGroup(25.0f);
		fontSizeGroupDownload.addLabels(idLabel, fromLabel, toLabel);
		fontSizeGroupDownload.addFields(idField, fromField, toField);
		fontSizeGroupDownload.addButtons(downloadButton);

		// Add components to the grid of the frame
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		frame.add(new JScrollPane(table), constraints);
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		frame.add(controlPanel, constraints);
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		frame.add(downloadPanel, constraints);

		// Reduce resize to minimum
		frame.pack();
		frame.setMinimumSize(frame.getSize());
		frame.setVisible(false);
	}

	/**
	 * Returns an unselected, centered checkbox that reports actionCommand to the given listener
	 * each time it is toggled.
	 */
	private JCheckBox createCheckBox(ActionListener controller, String actionCommand) {
		JCheckBox res = new JCheckBox();

		res.setHorizontalAlignment(SwingConstants.CENTER);
		res.setActionCommand(actionCommand);
		res.addActionListener(controller);

		return res;
	}

	public JDialog getFrame() {
		return frame;
	}

	/**
	 * These ten getters read the live selection state of the matching checkbox at call time.
	 * Nothing is cached.
	 */
	public boolean isNameTimestampBoxSelected() {
		return nameTimestampBox.isSelected();
	}

	public boolean isYearTimestampBoxSelected() {
		return yearTimestampBox.isSelected();
	}

	public boolean isClubTimestampBoxSelected() {
		return clubTimestampBox.isSelected();
	}

	public boolean isRunTimestampBoxSelected() {
		return runTimestampBox.isSelected();
	}

	public boolean isAgeGroupTimestampBoxSelected() {
		return ageGroupTimestampBox.isSelected();
	}

	public boolean isNameRunwayBoxSelected() {
		return nameRunwayBox.isSelected();
	}

	public boolean isYearRunwayBoxSelected() {
		return yearRunwayBox.isSelected();
	}

	public boolean isClubRunwayBoxSelected() {
		return clubRunwayBox.isSelected();
	}

	public boolean isRunRunwayBoxSelected() {
		return runRunwayBox.isSelected();
	}

	public boolean isAgeGroupRunwayBoxSelected() {
		return ageGroupRunwayBox.isSelected();
	}

	/**
	 * Return the raw field text with no trimming or parsing; an untouched field returns an empty
	 * string.
	 */
	public String getEventIDText() {
		return idField.getText();
	}

	public String getFromText() {
		return fromField.getText();
	}

	public String getToText() {
		return toField.getText();
	}

	/**
	 * Goes through Utils.setWindowVisible rather than calling frame.setVisible directly.
	 */
	public void setVisible(boolean value) {
		Utils.setWindowVisible(frame, value);
	}

	public void setButtonText(String text) {
		downloadButton.setText(text);
	}

	public void setEventIDText(String text) {
		idField.setText(text);
	}

	/**
	 * Enables or disables all three text fields together. The download button is toggled
	 * separately through setButtonEnabled.
	 */
	public void setFieldsEnabled(boolean value) {
		idField.setEnabled(value);
		fromField.setEnabled(value);
		toField.setEnabled(value);
	}

	public void setButtonEnabled(boolean value) {
		downloadButton.setEnabled(value);
	}

	/**
	 * The cast truncates toward zero, so 99.9 shows as 99. Values outside 0 to 100 are left to
	 * JProgressBar's own range handling.
	 */
	public void setProgress(double progress) {
		progressBar.setValue((int) progress);
	}

	// Remove all entries in the table
	public void clearTable() {
		for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
			tableModel.removeRow(i);
		}
	}

	// Add a single row to the main table
	public void addTableRow(String startNumber, String name, String year, String club, String run, String ageGroup) {
		tableModel.addRow(new String[] { startNumber, name, year, club, run, ageGroup });
	}

}
