/*
 * Builds a two-column form with a start number field and a net start time field, and hands their
 * raw text to the caller. Reading and parsing the values are left to whoever shows the panel.
 */
package view;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import view.util.FontSizeGroup;
import view.util.IntFilter;

public class AddStartTimeView {
	private JPanel panel;
	private JTextField startNumberField;
	private JTextField netStartTimeField;

	public AddStartTimeView() {
		// Zero rows lets the grid grow as needed, so each label lands in the left column and its
		// field in the right, in the order they are added.
		panel = new JPanel(new GridLayout(0, 2));

		JLabel startNumberLabel = new JLabel("Start-Nr.:");
		panel.add(startNumberLabel);
		startNumberField = new JTextField();
		((PlainDocument) startNumberField.getDocument()).setDocumentFilter(new IntFilter());
		panel.add(startNumberField);

		JLabel netStartTimeLabel = new JLabel("Netto-Startzeit:");
		panel.add(netStartTimeLabel);
		// The placeholder is real text, not a hint, so it is returned unchanged if the user never
		// edits the field.
		netStartTimeField = new JTextField("HH:mm:ss");
		panel.add(netStartTimeField);

		FontSizeGroup fontSizeGroup = new FontSizeGroup(25f);
		fontSizeGroup.addLabels(startNumberLabel, netStartTimeLabel);
		fontSizeGroup.addFields(startNumberField, netStartTimeField);
	}

	public JPanel getPanel() {
		return panel;
	}

	public String getStartNumberText() {
		return startNumberField.getText();
	}

	/**
	 * Returns the field's current text, not the field itself.
	 */
	public String getNetStartTimeField() {
		return netStartTimeField.getText();
	}
}
