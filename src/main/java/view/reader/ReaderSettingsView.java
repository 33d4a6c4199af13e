package view.reader;

import controller.ReaderController;
import controller.textfield.ListenedTextField;
import controller.textfield.TextFieldKeyAdapter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import view.ToolTips;
import view.util.DockableWindow;
import view.util.FontSizeGroup;
import view.util.IntFilter;
import view.util.Utils;

/**
 * Dockable window for the reader's debounce time and the net start time option.
 */
public class ReaderSettingsView {
  private DockableWindow frame;
  private JPanel panel;
  private JTextField debounceTimeField;
  private JCheckBox firstTimeBox;

  private FontSizeGroup fontSizeGroup;

  public static final String FIRST_TIME_COMMAND = "first reader measurement command";
  public static final String USE_READER_TIME_COMMAND = "use reader time";
  public static final String DOCK_READERPANEL_COMMAND = "dock reader panel command";

  /**
   * Standard-Konstruktor der View. Erstellt das GUI mit einem Controller.
   * 
   * @param controller
   *            Der Controller, der die ActionEvents auslösen soll.
   */
  public ReaderSettingsView(ReaderController controller) {
    frame = new DockableWindow(DOCK_READERPANEL_COMMAND);
    frame.setTitle("Reader-Einstellungen");
    frame.setLocation(20, 20);
    frame.setResizable(false);

    // Panel erstellen
    panel = frame.getPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder("Reader-Einstellungen"));

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(6, 6, 6, 6);

    // ENTPRELLUNG FESTLEGEN
    JLabel debounceTimeLabel = new JLabel("Entprellzeit (Sek.):");
    debounceTimeLabel
        .setToolTipText(ToolTips.READER_SETTINGS_DEBOUNCE_TIME);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.weightx = 0.1;
    panel.add(debounceTimeLabel, constraints);
    // Default debounce time is 60 seconds. Only input accepted by IntFilter gets into the field.
    debounceTimeField = new JTextField("60");
    ((PlainDocument) debounceTimeField.getDocument())
        .setDocumentFilter(new IntFilter());
    // The controller is told about changes only through key events. Text set with
    // setDebounceTimeText fires no key event and so does not notify it.
    debounceTimeField.addKeyListener(new TextFieldKeyAdapter(controller,
        ListenedTextField.READERVIEW_DEBOUNCE_TIME));
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    // The field takes all extra width and height of the first row.
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    panel.add(debounceTimeField, constraints);

    // NETTO-STARTZEIT MÖGLICH
    firstTimeBox = new JCheckBox("1. Messung = Netto-Startzeit");
    firstTimeBox
        .setToolTipText(ToolTips.READER_SETTINGS_FIRST_TIME_NET_START_TIME);
    firstTimeBox.setActionCommand(FIRST_TIME_COMMAND);
    firstTimeBox.addActionListener(controller);
    constraints.gridx = 0;
    constraints.gridy = 1;
    // The box spans both columns. The weights are reset because the same constraints object is
    // reused and would otherwise keep the field's values.
    constraints.gridwidth = 2;
    constraints.weightx = 0;
    constraints.weighty = 0;
    panel.add(firstTimeBox, constraints);

    fontSizeGroup = new FontSizeGroup(25f);
    fontSizeGroup.addButtons(firstTimeBox);
    fontSizeGroup.addLabels(debounceTimeLabel);
    fontSizeGroup.addFields(debounceTimeField);

    frame.add(panel);
    frame.pack();
    frame.setMinimumSize(frame.getSize());
    frame.setVisible(false);
  }

  public JPanel getPanel() {
    return panel;
  }

  public DockableWindow getDockableWindow() {
    return frame;
  }

  public String getDebounceTimeText() {
    return debounceTimeField.getText();
  }

  /**
   * Gibt <code>true</code> zurück, wenn die Netto-Start-Box der View aktiviert ist, sonst <code>false</code>.
   * 
   * @return <code>true</code>, wenn die Box aktiviert ist, sonst <code>false</code>.
   */
  public boolean getFirstTimeBoxSelected() {
    return firstTimeBox.isSelected();
  }

  public boolean isDocked() {
    return frame.isDocked();
  }

  public void setVisible(boolean value) {
    Utils.setWindowVisible(frame, value);
  }

  /**
   * Setzt den Dock-Status der View.
   * 
   * @param value
   *            <code>true</code>, falls das Fenster gedockt sein soll, sonst <code>false</code>.
   */
  public void setIsDocked(boolean value) {
    frame.setIsDocked(value);
  }

  /**
   * Setzt die Entprellzeit.
   * 
   * @param text
   *            Die neue Entprellzeit.
   */
  public void setDebounceTimeText(String text) {
    debounceTimeField.setText(text);
  }

  /**
   * Setzt, ob die Option 'Erste Reader-Messung = Netto-Startzeit' aktiviert ist.
   * 
   * @param value
   *            <code>true</code>, wenn sie aktiviert sein soll, sonst <code>false</code>.
   */
  public void setFirstTimeBoxSelected(boolean value) {
    // setSelected fires no ActionEvent, so FIRST_TIME_COMMAND is not sent to the controller when
    // the box is set from code.
    firstTimeBox.setSelected(value);
  }
}
