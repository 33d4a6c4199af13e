/*
 * Builds a reader-connection panel inside a DockableWindow: a port field, a beep option, eight
 * numbered antenna check boxes, and a connect button with a status label beside it. The button
 * sends CONNECT_READER_COMMAND to the ReaderController passed in. That controller can read the
 * inputs through the getters and report back through setStatus, setButtonText, setButtonEnabled
 * and setGUIEnabled. The window is built hidden, and showing and docking are handed to the
 * DockableWindow and Utils.
 */
package view.reader;

import controller.ReaderController;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.PlainDocument;

import view.ToolTips;
import view.util.DockableWindow;
import view.util.FontSizeGroup;
import view.util.IntFilter;
import view.util.Utils;

public class UHFReaderView implements ReaderView {

    /**
     * Created during field initialisation, before the constructor body configures it.
     * DOCK_READERPANEL_COMMAND is a compile-time constant, so its value is already usable here
     * although it is declared further down.
     */
    private DockableWindow frame = new DockableWindow(DOCK_READERPANEL_COMMAND);

    private JPanel panel;
    private JTextField comPortField;
    private JCheckBox beepBox;
    private JCheckBox[] antennaBoxs;
    private JLabel statusLabel;
    private JButton button;

    private FontSizeGroup fontSizeGroup;

    public static final String CONNECT_READER_COMMAND = "connect uhf reader";
    public static final String DOCK_READERPANEL_COMMAND = "dock uhf reader panel command";

    public UHFReaderView(ReaderController controller) {
        frame.setTitle("UHF-Reader verbinden");
        frame.setLocation(20, 20);
        frame.setResizable(false);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        panel = frame.getPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("UHF-Reader"));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        // One constraints object is reused for all three rows and only gridy changes between adds,
        // so every row keeps the BOTH fill and the 6-pixel insets.
        constraints.insets = new Insets(6, 6, 6, 6);

        JPanel portBeepPanel = new JPanel(new GridLayout(0, 2));
        JLabel portLabel = new JLabel("COM-Port:");
        portBeepPanel.add(portLabel);
        // The initial "1" is set before the IntFilter is attached on the next line, so this
        // starting text is not passed through that filter.
        comPortField = new JTextField("1");
        ((PlainDocument)comPortField.getDocument()).setDocumentFilter(new IntFilter());
        portBeepPanel.add(comPortField);
        beepBox = new JCheckBox("Piepsen aktivieren");
        beepBox.setToolTipText(ToolTips.UHF_READER_BEEP);
        portBeepPanel.add(beepBox);
        panel.add(portBeepPanel, constraints);

        JPanel antennaPanel = new JPanel(new GridLayout(0, 4));
        TitledBorder border = BorderFactory.createTitledBorder("Antennen");
        border.setTitleFont(border.getTitleFont().deriveFont(20.f));
        antennaPanel.setBorder(border);
        antennaPanel.setToolTipText(ToolTips.UHF_READER_ANTENNAS);
        // Index i holds the box labelled i+1, and getAntennaSelected keeps this index order;
        // GridLayout(0, 4) arranges the eight boxes as two rows of four.
        antennaBoxs = new JCheckBox[8];
        for(int i=0; i<antennaBoxs.length; ++i) {
            antennaBoxs[i] = new JCheckBox(""+(i+1));
            antennaPanel.add(antennaBoxs[i]);
        }
        // Antenna 1 starts ticked and antennas 2 to 8 start cleared.
        antennaBoxs[0].setSelected(true);
        constraints.gridy = 1;
        panel.add(antennaPanel, constraints);

        JPanel connectPanel = new JPanel(new GridLayout(0, 2));
        button = new JButton("Verbinden");
        button.setActionCommand(CONNECT_READER_COMMAND);
        button.addActionListener(controller);
        connectPanel.add(button);
        statusLabel = new JLabel();
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        connectPanel.add(statusLabel);
        constraints.gridy = 2;
        panel.add(connectPanel, constraints);

        // Change font size
        fontSizeGroup = new FontSizeGroup(25.f);
        // The buttons, beep box, port and status labels, port field and, in the loop below, each
        // antenna box join the group; the antenna border title is sized separately at 20 points
        // above.
        fontSizeGroup.addButtons(button, beepBox);
        fontSizeGroup.addLabels(portLabel, statusLabel);
        fontSizeGroup.addFields(comPortField);
        for(JCheckBox antennaBox : antennaBoxs)
            fontSizeGroup.addButtons(antennaBox);

        frame.add(panel);
        frame.pack();
        // The packed size becomes the minimum, so the window cannot be shrunk below what its
        // contents needed when first built.
        frame.setMinimumSize(frame.getSize());
        // Construction leaves the window hidden; it appears only through setVisible.
        frame.setVisible(false);
    }

    public JPanel getPanel() {
        return panel;
    }

    public DockableWindow getDockableWindow() {
        return frame;
    }

    public String getComPortText() {
        return comPortField.getText();
    }

    public boolean isBeepBoxSelected() {
        return beepBox.isSelected();
    }

    /**
     * Returns a new array with one entry per box in index order. For example, with antennas 1 and
     * 3 ticked the result is {true, false, true, false, false, false, false, false}.
     */
    public boolean[] getAntennaSelected() {
        boolean[] res = new boolean[antennaBoxs.length];
        for(int i=0; i<antennaBoxs.length; ++i) {
            res[i] = antennaBoxs[i].isSelected();
        }
        return res;
    }

    public boolean isDocked() {
        return frame.isDocked();
    }

    public void setVisible(boolean value) {
        Utils.setWindowVisible(frame, value);
    }

    @Override
    public void setStatus(String text, Color color) {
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

    /**
     * Switches only the input controls; the connect button is not touched here and is switched
     * separately through setButtonEnabled.
     */
    @Override
    public void setGUIEnabled(boolean value) {
        comPortField.setEnabled(value);
        beepBox.setEnabled(value);
        for(int i=0; i<antennaBoxs.length; ++i)
            antennaBoxs[i].setEnabled(value);
    }
}
