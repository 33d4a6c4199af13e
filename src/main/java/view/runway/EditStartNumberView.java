/*
 * Shows a modal dialog with a start time field and save and cancel buttons, which send
 * SAVE_STARTNUMBER_COMMAND or CANCEL_STARTNUMBER_COMMAND to the RunwayController. The field is
 * filled through setTimeText and read back unchecked through getTimeText.
 */
package view.runway;

import controller.RunwayController;
import controller.StopwatchController;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import view.util.FontSizeGroup;

public class EditStartNumberView {

    private JDialog frame = new JDialog(StopwatchController.DEFAULT_PARENT, "Startzeit ändern");

    private JTextField timeField;
    private JButton button;
    private JButton cancelButton;

    public static final String SAVE_STARTNUMBER_COMMAND = "save start number entry";
    public static final String CANCEL_STARTNUMBER_COMMAND = "cancel editing start number entry";

    public EditStartNumberView(RunwayController controller) {
        // Because the dialog is modal, setVisible(true) does not return until the dialog is hidden
        // again.
        frame.setModal(true);
        // The two columns take the four components in add order: label and field on the first row,
        // save and cancel on the second.
        frame.setLayout(new GridLayout(0, 2));

        JLabel timeLabel = new JLabel("Startzeit:");
        timeField = new JTextField();

        button = new JButton("Speichern");
        button.setActionCommand(SAVE_STARTNUMBER_COMMAND);
        button.addActionListener(controller);

        cancelButton = new JButton("Abbrechen");
        cancelButton.setActionCommand(CANCEL_STARTNUMBER_COMMAND);
        cancelButton.addActionListener(controller);

        frame.add(timeLabel);
        frame.add(timeField);
        frame.add(button);
        frame.add(cancelButton);

        // Change font size
        FontSizeGroup fontSizeGroup = new FontSizeGroup(25.f);
        fontSizeGroup.addButtons(button, cancelButton);
        fontSizeGroup.addFields(timeField);
        fontSizeGroup.addLabels(timeLabel);

        frame.pack();
        frame.setVisible(false);
    }

    public String getTimeText() {
        return timeField.getText();
    }

    public void setVisible(boolean value) {
        // The dialog is re-centred over its owner on every call, so it follows the owner if that
        // window has moved.
        frame.setLocationRelativeTo(frame.getOwner());
        frame.setVisible(value);
    }

    public void setTimeText(String text) {
        timeField.setText(text);
    }
}
