/*
 * Lists one check box per group name in a dialog, with an import button that sends
 * IMPORT_GROUPS_COMMAND to the RunwayController. setCheckBoxs replaces the boxes from a list of
 * names. getSelectedCheckBoxes reports ticked positions, which match indices in the name list last
 * passed in.
 */
package view.runway;

import controller.RunwayController;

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
import javax.swing.JPanel;

import view.util.FontSizeGroup;
import view.util.Utils;

public class ImportGroupsView {

    private JDialog frame;
    private JPanel checkBoxPanel;
    private List<JCheckBox> checkBoxs;

    private JButton importButton;

    private FontSizeGroup fontSizeGroup;

    public static final String IMPORT_GROUPS_COMMAND = "import groups to runways";

    public ImportGroupsView(JDialog owner, RunwayController controller) {
        frame = Utils.createDialog(owner, "Startgruppen importieren");
        frame.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(6, 6, 6, 6);

        checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new GridLayout(0, 1));
        // The check box panel takes all extra space when the dialog grows; the button row, with
        // its weights set back to zero, keeps its preferred height.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        frame.add(checkBoxPanel, constraints);

        importButton = new JButton("Importieren");
        importButton.setActionCommand(IMPORT_GROUPS_COMMAND);
        importButton.addActionListener(controller);
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        frame.add(importButton, constraints);

        // Change font size
        fontSizeGroup = new FontSizeGroup(25.f);
        fontSizeGroup.addButtons(importButton);

        checkBoxs = new ArrayList<>();

        frame.pack();
        frame.setMinimumSize(new Dimension(320, 240));
        frame.setVisible(false);
    }

    /**
     * Indices follow the order of the names given to setCheckBoxs. For example, names [A, B, C]
     * with A and C ticked give [0, 2]. The result is empty when nothing is ticked or no boxes
     * exist.
     */
    public List<Integer> getSelectedCheckBoxes() {
        List<Integer> res = new ArrayList<>();
        for(int i=0; i<checkBoxs.size(); ++i) {
            if(checkBoxs.get(i).isSelected())
                res.add(i);
        }
        return res;
    }

    public void setVisible(boolean value) {
        Utils.setWindowVisible(frame, value);
    }

    /**
     * Removes only the boxes this view added from the panel, then empties the list so the next set
     * starts again at index 0.
     */
    private void clearCheckBoxs() {
        for(JCheckBox checkBox : checkBoxs)
            checkBoxPanel.remove(checkBox);
        checkBoxs.clear();
    }

    public void setCheckBoxs(List<String> superGroupTexts) {
        clearCheckBoxs();
        for(String name : superGroupTexts) {
            JCheckBox checkBox = new JCheckBox(name);
            checkBoxPanel.add(checkBox);
            fontSizeGroup.addButtons(checkBox);
            checkBoxs.add(checkBox);
        }
        // revalidate lays out the changed panel, and pack resizes the dialog for the new number of
        // boxes without going below the 320 by 240 minimum.
        frame.revalidate();
        frame.pack();
    }
}
