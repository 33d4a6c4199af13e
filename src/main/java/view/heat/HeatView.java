/*
 * Builds a hidden dialog where the user types an event ID and presses Download, then ticks heats
 * from a list of check boxes and presses Start. Both buttons send their action command to the same
 * controller. Callers replace the list with clearHeats and addHeat and read the ticked heats back
 * with getSelectedCheckBoxTexts. startProgress and endProgress switch the progress bar's busy
 * animation on and off, and setButtonsAndFieldsEnabled locks the inputs in the meantime.
 */
package view.heat;

import controller.HeatController;
import controller.StopwatchController;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import view.util.FontSizeGroup;
import view.util.Utils;

public class HeatView {
  private JDialog frame;
  private JPanel downloadPanel;
  private JPanel listPanel;
  private JTextField idField;
  private JButton downloadButton;
  private JButton startButton;
  private JProgressBar progressBar;

  private FontSizeGroup fontSizeGroup;

  /**
   * Holds the same check boxes as listPanel, in the order they were added; clearHeats and addHeat
   * change both together so what is read back matches what is shown.
   */
  private List<JCheckBox> checkBoxes;

  /**
   * The shared controller tells the two buttons apart by these command strings.
   */
  public static final String DOWNLOAD_HEATS_COMMAND = "download heats";
  public static final String START_HEATS_COMMAND = "start heats";

  /**
   * Standard-Konstruktor. Erstellt die View mit einem Controller.
   * 
   * @param controller
   *            Der Controller.
   */
  public HeatView(HeatController controller) {
    frame = Utils.createDialog(StopwatchController.DEFAULT_PARENT, "Läufe");
    frame.setLayout(new GridBagLayout());

    // Download-Panel mit ID-Feld und Button erstellen
    JLabel idLabel = new JLabel("Event-ID:");
    idField = new JTextField();
    downloadButton = new JButton("Download");
    downloadButton.setActionCommand(DOWNLOAD_HEATS_COMMAND);
    downloadButton.addActionListener(controller);
    progressBar = new JProgressBar();
    // The progress bar gets its own 20-point font because it is not part of fontSizeGroup.
    progressBar.setFont(progressBar.getFont().deriveFont(20f));

    // Lays out a 2x2 grid: label and ID field in row 0, Download button and progress bar in row 1,
    // with 6-pixel outer insets and 3-pixel gaps between cells.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets = new Insets(6, 6, 3, 3);
    downloadPanel = new JPanel();
    downloadPanel.setLayout(new GridBagLayout());
    downloadPanel.add(idLabel, constraints);
    constraints.gridx = 1;
    constraints.insets = new Insets(6, 3, 3, 6);
    downloadPanel.add(idField, constraints);
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.insets = new Insets(3, 6, 3, 3);
    downloadPanel.add(downloadButton, constraints);
    constraints.gridx = 1;
    constraints.insets = new Insets(3, 3, 3, 6);
    downloadPanel.add(progressBar, constraints);

    // Check-Boxen für die Läufe mit Start-Button zusammenbauen
    listPanel = new JPanel();
    // Zero rows means a single column that grows by one row for each added check box.
    listPanel.setLayout(new GridLayout(0, 1));
    startButton = new JButton("Start");
    startButton.setActionCommand(START_HEATS_COMMAND);
    startButton.addActionListener(controller);

    // Panels zum Frame hinzufügen
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = 0;
    constraints.gridy = 0;
    frame.add(downloadPanel, constraints);
    constraints.gridy = 1;
    constraints.insets = new Insets(6, 6, 6, 6);
    frame.add(listPanel, constraints);
    constraints.gridy = 2;
    frame.add(startButton, constraints);

    // Check boxes created later in addHeat also join this group, so they get the same 25-point
    // size as the buttons.
    fontSizeGroup = new FontSizeGroup(25f);
    fontSizeGroup.addLabels(idLabel);
    fontSizeGroup.addFields(idField);
    fontSizeGroup.addButtons(downloadButton, startButton);

    checkBoxes = new ArrayList<JCheckBox>();

    frame.pack();
    // Fixing the packed size as the minimum stops the user from shrinking the dialog below its
    // content.
    frame.setMinimumSize(frame.getSize());
    frame.setVisible(false);
  }

  public JDialog getFrame() {
    return frame;
  }

  public String getEventIDText() {
    return idField.getText();
  }

  /**
   * Returns the texts of ticked boxes in insertion order, or an empty list when nothing is ticked
   * or no heats exist.
   */
  public List<String> getSelectedCheckBoxTexts() {
    List<String> res = new ArrayList<String>();

    for (JCheckBox checkBox : checkBoxes) {
      if (checkBox.isSelected()) {
        res.add(checkBox.getText());
      }
    }

    return res;
  }

  public void setVisible(boolean value) {
    Utils.setWindowVisible(frame, value);
  }

  /**
   * Setzt, ob Buttons und Textfelder aktiviert sein sollen.
   * 
   * @param value
   *            <code>true</code>, wenn sie aktiviert sein sollen, sonst <code>false</code>.
   */
  public void setButtonsAndFieldsEnabled(boolean value) {
    idField.setEnabled(value);
    downloadButton.setEnabled(value);
    // The heat check boxes are left as they are.
    startButton.setEnabled(value);
  }

  /**
   * Schaltet alle ausgewählten Heats disabled.
   */
  public void disableSelectedCheckBoxes() {
    // Disabled boxes stay ticked, so getSelectedCheckBoxTexts still returns them afterwards.
    for (JCheckBox checkBox : checkBoxes) {
      if (checkBox.isSelected()) {
        checkBox.setEnabled(false);
      }
    }
  }

  /**
   * Löscht alle Heats aus der View.
   */
  public void clearHeats() {
    // The dialog is not repacked here, so it keeps its size until the next addHeat.
    listPanel.removeAll();
    checkBoxes.clear();
  }

  /**
   * Fügt einen Heat als CheckBox der View hinzu.
   * 
   * @param heat
   *            Der Name des Heats. Beispiel: U10-Mädchen.
   */
  public void addHeat(String heat) {
    JCheckBox checkBox = new JCheckBox(heat);
    fontSizeGroup.addButtons(checkBox);
    checkBoxes.add(checkBox);
    listPanel.add(checkBox);

    // Clearing the minimum first lets pack make the dialog smaller, for example after clearHeats
    // removed boxes, before the new packed size becomes the minimum.
    frame.setMinimumSize(new Dimension(0, 0));
    frame.pack();
    frame.setMinimumSize(frame.getSize());
  }

  public void startProgress() {
    progressBar.setIndeterminate(true);
  }

  public void endProgress() {
    progressBar.setIndeterminate(false);
  }
}
