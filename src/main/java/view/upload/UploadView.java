/*
 * Builds the upload window inside a DockableWindow. It is a two-column form for event ID, upload
 * link, measuring point, minimum timestamp age and gross or net timing, plus a start button and a
 * progress bar. The button and the progress bar's context-menu item send their action commands to
 * the UploadController, and key presses in the age field reach the same controller through a
 * TextFieldKeyAdapter. The controller reads the entered values back through the text and selection
 * getters. It drives the form with setFieldsEnabled, the button setters and setProgress. The
 * window is built hidden and is shown or hidden through setVisible.
 */
package view.upload;

import controller.UploadController;
import controller.textfield.ListenedTextField;
import controller.textfield.TextFieldKeyAdapter;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import view.ToolTips;
import view.util.DockableWindow;
import view.util.FontSizeGroup;
import view.util.IntFilter;
import view.util.Utils;

/**
 * Ansicht für den Upload von Messungen in das Laufportal.
 *
 */
public class UploadView {
	/**
	 * Created in the field initializer, before the constructor body runs; the static dock command
	 * is already available there, and the dialog's own panel becomes this view's panel.
	 */
	private DockableWindow frame = new DockableWindow(DOCK_UPLOADPANEL_COMMAND);
	private JPanel panel;
	private JTextField idField;
	private JTextField uploadLinkField;
	private JTextField measuringPointField;
	private JTextField timestampAgeField;
	private JCheckBox isOnlyMeasuringPointBox;
	private JRadioButton grossRadioButton;
	private JRadioButton netRadioButton;
	private JProgressBar progressBar;
	private JButton button;
	private FontSizeGroup fontSizeGroup;
	private JMenuItem fullUploadItem;
	
	/**
	 * Action commands reach the controller from three sources: the start command from the upload
	 * button, the full-upload command from the progress bar's context-menu item, and the dock
	 * command from the window's dock menu item.
	 */
	public static final String START_UPLOAD_COMMAND = "start upload command";
	public static final String FULL_UPLOAD_COMMAND = "full upload command";
	public static final String DOCK_UPLOADPANEL_COMMAND = "dock upload panel command";

	public UploadView(UploadController controller) {
		// Fenster initialisieren
		frame.setTitle("Ins Laufportal hochladen");
		frame.setLocation(20, 20);
		frame.setResizable(false);
		frame.setDefaultCloseOperation(DockableWindow.DISPOSE_ON_CLOSE);
		// Panel anlegen
		panel = frame.getPanel();
		// Zero rows means any number of rows with two columns, so components fill left to right in
		// pairs and the add order below defines each row.
		panel.setLayout(new GridLayout(0, 2));
		panel.setBorder(BorderFactory.createTitledBorder("Messungen hochladen"));
		// Labels
		JLabel idLabel = new JLabel("Event-ID:");
		idLabel.setToolTipText(ToolTips.UPLOAD_EVENT_ID);
		JLabel uploadLinkLabel = new JLabel("Upload-Link:");
		JLabel measuringPointLabel = new JLabel("Messstelle:");
		measuringPointLabel.setToolTipText(ToolTips.UPLOAD_MEASURING_POINT);
		JLabel timestampAgeLabel = new JLabel("Mindestalter (Sek.):");
		timestampAgeLabel.setToolTipText(ToolTips.UPLOAD_TIMESTAMP_AGE);
		// Checkboxen und Radiobuttons
		isOnlyMeasuringPointBox = new JCheckBox("Einzige Messstelle");
		isOnlyMeasuringPointBox.setToolTipText(ToolTips.UPLOAD_ONLY_MEASURING_POINT);
		// Keeps the measuring point field's enabled state the inverse of the checkbox;
		// setFieldsEnabled applies the same rule when fields are re-enabled.
		isOnlyMeasuringPointBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				measuringPointField.setEnabled(!isOnlyMeasuringPointBoxSelected());
			}
		});
		grossRadioButton = new JRadioButton("Brutto-Zeitmessung");
		// Gross timing is the default; the ButtonGroup below makes the two choices exclusive.
		grossRadioButton.setSelected(true);
		grossRadioButton.setToolTipText(ToolTips.UPLOAD_GROSS);
		netRadioButton = new JRadioButton("Netto-Zeitmessung");
		netRadioButton.setToolTipText(ToolTips.UPLOAD_NET);
		// Radiobuttons in Gruppe
		ButtonGroup measurementTypeGroup = new ButtonGroup();
		measurementTypeGroup.add(grossRadioButton);
		measurementTypeGroup.add(netRadioButton);
		// Fortschrittsbalken
		progressBar = new JProgressBar(0, 100);
		progressBar.setFont(progressBar.getFont().deriveFont(20f));
		progressBar.setStringPainted(true);
		progressBar.setToolTipText(ToolTips.UPLOAD_PROGRESSBAR);
		// Kontextmenü am Fortschrittsbalken
		JPopupMenu progressBarMenu = new JPopupMenu();
		fullUploadItem = new JMenuItem("Nochmal alles hochladen");
		fullUploadItem.setFont(new Font("Arial", Font.BOLD, 20));
		fullUploadItem.setActionCommand(FULL_UPLOAD_COMMAND);
		// The same controller handles this item and the upload button, telling them apart by
		// action command.
		fullUploadItem.addActionListener(controller);
		progressBarMenu.add(fullUploadItem);
		progressBar.setComponentPopupMenu(progressBarMenu);
		// Felder
		idField = new JTextField();
		((PlainDocument) idField.getDocument()).setDocumentFilter(new IntFilter());
		uploadLinkField = new JTextField();
		// Defaults are measuring point 1 and a minimum age of 120 seconds.
		measuringPointField = new JTextField("1");
		measuringPointField.setToolTipText(ToolTips.UPLOAD_MEASURING_POINT);
		((PlainDocument) measuringPointField.getDocument()).setDocumentFilter(new IntFilter());
		timestampAgeField = new JTextField("120");
		((PlainDocument) timestampAgeField.getDocument()).setDocumentFilter(new IntFilter());
		// Key presses in the age field go to the controller tagged with this field's identifier,
		// so the controller can tell which field fired.
		timestampAgeField.addKeyListener(new TextFieldKeyAdapter(controller, ListenedTextField.UPLOADVIEW_TIMESTAMP_AGE));
		// Button
		button = new JButton("Hochladen");
		button.setActionCommand(START_UPLOAD_COMMAND);
		button.addActionListener(controller);
		
		panel.add(idLabel);
		panel.add(idField);
		panel.add(uploadLinkLabel);
		panel.add(uploadLinkField);
		panel.add(measuringPointLabel);
		panel.add(measuringPointField);
		// The empty label fills the left cell so that the checkbox lands in the right column,
		// under the measuring point field.
		panel.add(new JLabel());
		panel.add(isOnlyMeasuringPointBox);
		panel.add(timestampAgeLabel);
		panel.add(timestampAgeField);
		panel.add(grossRadioButton);
		panel.add(netRadioButton);
		panel.add(button);
		panel.add(progressBar);
		// FocusListener für measuringPointField hinzufügen
		// (Trick, um beim Fokuserhalt den Tooltip anzeigen zu lassen)
		measuringPointField.addFocusListener(new FocusAdapter() {
			// Registered only on measuringPointField, so the event source is that field; the
			// synthetic Ctrl+F1 press triggers Swing's tooltip key binding on the focused
			// component.
			@Override public void focusGained(FocusEvent e) {
				// Woher kommt der Fokus? measuringPointField
				JComponent component = (JComponent) e.getSource();
				// Erzeuge ein Key-Event ("Strg+F1")
				KeyEvent event = new KeyEvent(measuringPointField, KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), KeyEvent.CTRL_MASK, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);
				// Sende das Event direkt in die Text-Komponente
				component.dispatchEvent(event);
			}
		});
		// Labels, fields and buttons get size 25 derived from their current fonts; the progress
		// bar and the popup item keep their own explicit fonts.
		fontSizeGroup = new FontSizeGroup(25f);
		fontSizeGroup.addLabels(idLabel, uploadLinkLabel, measuringPointLabel, timestampAgeLabel);
		fontSizeGroup.addFields(idField, uploadLinkField, measuringPointField, timestampAgeField);
		fontSizeGroup.addButtons(isOnlyMeasuringPointBox, grossRadioButton, netRadioButton, button);
		// Fenster darstellen
		frame.add(panel);
		frame.pack();
		// Locks the minimum size to the packed size; the window starts hidden and is positioned
		// relative to its owner whenever it is shown.
		frame.setMinimumSize(frame.getSize());
		frame.setLocationRelativeTo(frame.getOwner());
		frame.setVisible(false);
	}

	public JPanel getPanel() {
		return panel;
	}
	
	public DockableWindow getDockableWindow() {
		return frame;
	}
	
	/**
	 * The getters return raw field text; parsing and validation are left to the caller.
	 */
	public String getIDText() {
		return idField.getText();
	}

	public String getUploadLinkText() {
		return uploadLinkField.getText();
	}

	public String getMeasuringPointText() {
		return measuringPointField.getText();
	}

	public String getTimestampAgeText() {
		return timestampAgeField.getText();
	}

	public boolean isOnlyMeasuringPointBoxSelected() {
		return isOnlyMeasuringPointBox.isSelected();
	}

	public boolean isGrossRadioButtonSelected() {
		return grossRadioButton.isSelected();
	}

	public boolean isNetRadioButtonSelected() {
		return netRadioButton.isSelected();
	}

	public boolean isDocked() {
		return frame.isDocked();
	}
	
	/**
	 * Positions the window relative to its owner, then shows or hides it;
	 * DockableWindow.setVisible repeats the positioning.
	 */
	public void setVisible(boolean value) {
		Utils.setWindowVisible(frame, value);
	}
	
	public void setIsDocked(boolean value) {
		frame.setIsDocked(value);
	}

	/**
	 * Passing false turns every listed control off; passing true restores the measuring point
	 * field only when the checkbox is cleared. The upload link field and the button are not
	 * changed here.
	 */
	public void setFieldsEnabled(boolean value) {
		idField.setEnabled(value);
		timestampAgeField.setEnabled(value);
		isOnlyMeasuringPointBox.setEnabled(value);
		// Das TextField muss gedisabled sein, wenn die einzige Messstelle ausgewählt ist!
		measuringPointField.setEnabled(value ? !isOnlyMeasuringPointBoxSelected() : value);
		grossRadioButton.setEnabled(value);
		netRadioButton.setEnabled(value);
	}
	
	public void setEventIDText(String text) {
		idField.setText(text);
	}
	
	public void setButtonEnabled(boolean value) {
		button.setEnabled(value);
	}
	
	public void setButtonText(String text) {
		button.setText(text);
	}
	
	/**
	 * The ButtonGroup keeps the pair exclusive, so selecting gross also leaves net cleared.
	 */
	public void setGrossRadioButtonSelected() {
		grossRadioButton.setSelected(true);
		netRadioButton.setSelected(false);
	}
	
	public void setNetRadioButtonSelected() {
		grossRadioButton.setSelected(false);
		netRadioButton.setSelected(true);
	}
	
	/**
	 * Casting truncates toward zero, so 99.9 shows as 99; the bar's model clamps values outside 0
	 * to 100.
	 */
	public void setProgress(double progress) {
		progressBar.setValue((int) progress);
	}
}
