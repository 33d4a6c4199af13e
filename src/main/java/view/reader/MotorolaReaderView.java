/*
 * Builds a dockable window with IP and port fields, a Connect button and a centred status label
 * for linking a reader. It implements ReaderView, so callers can change the button text, enable
 * state and status through that interface. The button sends CONNECT_READER_COMMAND to the
 * controller. getPanel and getDockableWindow return the window's own panel and window object, and
 * isDocked and setIsDocked pass straight through to the window.
 */
package view.reader;

import controller.ReaderController;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import view.util.DockableWindow;
import view.util.FontSizeGroup;
import view.util.Utils;

public class MotorolaReaderView implements ReaderView {
  private DockableWindow frame;
  private JPanel panel;
  private JTextField ipField;
  private JTextField portField;
  private JLabel statusLabel;
  private JButton button;

  private FontSizeGroup fontSizeGroup;

  public static final String CONNECT_READER_COMMAND = "connect motorola reader";
  public static final String DOCK_READERPANEL_COMMAND = "dock motorola reader panel command";

  /**
   * Standard-Konstruktor der View. Erstellt das GUI mit einem Controller.
   * 
   * @param controller
   *            Der Controller, der die ActionEvents auslösen soll.
   */
  public MotorolaReaderView(ReaderController controller) {
    frame = new DockableWindow(DOCK_READERPANEL_COMMAND);
    frame.setTitle("Motorola-Reader verbinden");
    frame.setLocation(20, 20);
    frame.setResizable(false);
    // Closing disposes of the window instead of only hiding it.
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Panel erstellen
    panel = frame.getPanel();
    // Two columns hold the label/field pairs, followed by the button next to the status label.
    panel.setLayout(new GridLayout(0, 2));
    panel.setBorder(BorderFactory.createTitledBorder("Motorola-Reader"));

    // Einträge erstellen
    JLabel ipLabel = new JLabel("IP-Adresse:");
    panel.add(ipLabel);
    ipField = new JTextField("169.254.1.1");
    panel.add(ipField);
    JLabel portLabel = new JLabel("Port:");
    panel.add(portLabel);
    portField = new JTextField("5084");
    panel.add(portField);
    button = new JButton("Verbinden");
    button.setActionCommand(CONNECT_READER_COMMAND);
    button.addActionListener(controller);
    panel.add(button);
    statusLabel = new JLabel();
    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    panel.add(statusLabel);

    fontSizeGroup = new FontSizeGroup(25f);
    fontSizeGroup.addButtons(button);
    fontSizeGroup.addLabels(ipLabel, portLabel, statusLabel);
    fontSizeGroup.addFields(ipField, portField);

    frame.add(panel);
    frame.pack();
    // A fixed minimum of 420x180 is used instead of the packed size.
    frame.setMinimumSize(new Dimension(420, 180));
    frame.setVisible(false);
  }

  public JPanel getPanel() {
    return panel;
  }

  public DockableWindow getDockableWindow() {
    return frame;
  }

  public String getIPText() {
    return ipField.getText();
  }

  public String getPortText() {
    return portField.getText();
  }

  public boolean isDocked() {
    return frame.isDocked();
  }

  public void setVisible(boolean value) {
    Utils.setWindowVisible(frame, value);
  }

  @Override
  public void setStatus(String text, Color color) {
    // Setting the colour before the text means the new text first appears in its new colour.
    statusLabel.setForeground(color);
    statusLabel.setText(text);
  }

  @Override
  public void setButtonText(String text) {
    button.setText(text);
  }

  @Override
  public void setButtonEnabled(boolean value) {
    button.setEnabled(value);
  }

  public void setIsDocked(boolean value) {
    frame.setIsDocked(value);
  }

  @Override
  public void setGUIEnabled(boolean value) {
    // Only the two fields change; the button is enabled separately through setButtonEnabled.
    ipField.setEnabled(value);
    portField.setEnabled(value);
  }
}
