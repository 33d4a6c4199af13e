package view.ledclock;

import controller.LEDClockController;
import controller.StopwatchController;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import view.util.FontSizeGroup;
import view.util.IntFilter;
import view.util.Utils;

/**
 * Settings dialog for the LED clock. The connect button and the blink box both report to the
 * controller through their action commands.
 */
public class LEDClockView {
  private JDialog frame;
  private JPanel panel;
  private JTextField ipField;
  private JTextField portField;
  private JCheckBox blinkingBox;
  private JButton button;
  private JLabel statusLabel;

  public static final String CONNECT_LED_CLOCK_COMMAND = "connect led clock";
  public static final String BLINK_COMMAND = "blink time";

  /**
   * Standard-Konstruktor. Erstellt das GUI mit einem Controller.
   * 
   * @param controller
   *            Der Controller.
   */
  public LEDClockView(LEDClockController controller) {
    frame = Utils.createDialog(StopwatchController.DEFAULT_PARENT,
        "LED-Uhr einstellen");
    frame.setLocation(20, 20);

    // Panel erstellen
    panel = new JPanel();
    // Two columns are filled row by row in add order, so the order of the add calls decides which
    // label sits beside which component.
    panel.setLayout(new GridLayout(0, 2));
    panel.setBorder(BorderFactory.createTitledBorder("LED-Uhr einstellen"));

    // Einträge erstellen
    JLabel ipLabel = new JLabel("IP-Adresse:");
    ipField = new JTextField("169.254.1.111");
    JLabel portLabel = new JLabel("Port:");
    portField = new JTextField("10001");
    ((PlainDocument) portField.getDocument()).setDocumentFilter(new IntFilter());
    blinkingBox = new JCheckBox("Blinken");
    blinkingBox.setActionCommand(BLINK_COMMAND);
    blinkingBox.addActionListener(controller);
    button = new JButton("Verbinden");
    button.setActionCommand(CONNECT_LED_CLOCK_COMMAND);
    button.addActionListener(controller);
    statusLabel = new JLabel();

    // Einträge zum Panel hinzufügen
    panel.add(ipLabel);
    panel.add(ipField);
    panel.add(portLabel);
    panel.add(portField);
    // The empty label fills the left cell so the blink box lands in the right column.
    panel.add(new JLabel());
    panel.add(blinkingBox);
    panel.add(button);
    panel.add(statusLabel);

    // Schriftgröße einstellen
    FontSizeGroup fontSizeGroup = new FontSizeGroup(25f);
    fontSizeGroup.addButtons(button, blinkingBox);
    fontSizeGroup.addLabels(ipLabel, portLabel, statusLabel);
    fontSizeGroup.addFields(ipField, portField);

    frame.add(panel);
    frame.pack();
    // The packed size becomes the minimum window size.
    frame.setMinimumSize(frame.getSize());
    frame.setVisible(false);
  }

  public String getIPText() {
    return ipField.getText();
  }

  public String getPortText() {
    return portField.getText();
  }

  /**
   * Gibt <code>true</code> zurück, wenn die Blinken-Checkbox ausgewählt ist, sonst <code>false</code>.
   * 
   * @return <code>true</code>, wenn die Checkbox aktiviert ist, sonst <code>false</code>.
   */
  public boolean getBlinkingBoxSelected() {
    return blinkingBox.isSelected();
  }

  public void setVisible(boolean value) {
    Utils.setWindowVisible(frame, value);
  }

  public void setButtonEnabled(boolean value) {
    button.setEnabled(value);
  }

  public void setButtonText(String text) {
    button.setText(text);
  }

  /**
   * Setzt die Statusinformation und deren Farbe.
   * 
   * @param text
   *            Der Text.
   * @param color
   *            Die Farbe.
   */
  public void setStatusText(String text, Color color) {
    statusLabel.setForeground(color);
    statusLabel.setText(text);
  }

  /**
   * Setzt, ob die Felder verändert werden dürfen.
   * 
   * @param value
   *            <code>true</code>, wenn die Felder aktiviert sein sollen, sonst <code>false</code>.
   */
  public void setFieldsEnabled(boolean value) {
    ipField.setEnabled(value);
    portField.setEnabled(value);
  }
}
