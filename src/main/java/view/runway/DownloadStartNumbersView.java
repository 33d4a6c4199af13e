/*
 * Shows a dialog that collects an event ID, a from/to number range and a start time, and starts a
 * download when its button sends DOWNLOAD_STARTNUMBERS_COMMAND to the RunwayController. The four
 * fields are handed out as raw text through the getters, so nothing here parses or checks them.
 * While a download runs, the setters can lock the fields and button, relabel the button and move
 * the progress bar. The dialog is owned by StopwatchController.DEFAULT_PARENT and is built hidden.
 */
package view.runway;

import controller.RunwayController;
import controller.StopwatchController;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import view.ToolTips;
import view.util.FontSizeGroup;
import view.util.IntFilter;
import view.util.Utils;

public class DownloadStartNumbersView {

    private JDialog frame = new JDialog(StopwatchController.DEFAULT_PARENT, "Startnummern herunterladen");

    private JTextField idField, fromField, toField, firstTimeField;
    private JButton downloadButton;
    private JProgressBar progressBar;

    public static final String DOWNLOAD_STARTNUMBERS_COMMAND = "download start numbers";

    public DownloadStartNumbersView(RunwayController controller) {
        frame.setResizable(false);
        // Precondition: /icon.jpg must be on the classpath root, because getResource returns null
        // when it is not found.
        frame.setIconImage(new ImageIcon(getClass().getResource("/icon.jpg")).getImage());
        frame.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;

        // ID
        JLabel idLabel = new JLabel("Event-ID:");
        idLabel.setHorizontalAlignment(JLabel.CENTER);
        // Unlike the from and to fields, the event ID field gets no document filter.
        idField = new JTextField();
        // from and to
        JLabel fromLabel = new JLabel("von:");
        fromLabel.setHorizontalAlignment(JLabel.CENTER);
        fromField = new JTextField();
        ((PlainDocument)fromField.getDocument()).setDocumentFilter(new IntFilter());
        JLabel toLabel = new JLabel("bis:");
        toLabel.setHorizontalAlignment(JLabel.CENTER);
        toField = new JTextField();
        ((PlainDocument)toField.getDocument()).setDocumentFilter(new IntFilter());
        // firstTime
        JLabel firstTimeLabel = new JLabel("Startzeit:");
        firstTimeLabel.setHorizontalAlignment(JLabel.CENTER);
        firstTimeLabel.setToolTipText(ToolTips.RUNWAY_DOWNLOAD_FIRST_TIME);
        // The format hint is real text, not a placeholder, so an untouched field makes
        // getFirstTimeText return "HH:mm:ss".
        firstTimeField = new JTextField("HH:mm:ss");
        // Download button
        downloadButton = new JButton("Download");
        downloadButton.setActionCommand(DOWNLOAD_STARTNUMBERS_COMMAND);
        downloadButton.addActionListener(controller);
        // ProgressBar
        progressBar = new JProgressBar(0, 100);
        progressBar.setFont(progressBar.getFont().deriveFont(20.f));
        progressBar.setStringPainted(true);


        // Add ID field
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.1;
        constraints.gridwidth = 2;
        constraints.insets = new Insets(6, 6, 3, 3);
        frame.add(idLabel, constraints);
        constraints.gridx = 2;
        // With weights 0.1 against 0.9, nearly all extra width goes to the ID field when the
        // dialog widens.
        constraints.weightx = 0.9;
        constraints.insets = new Insets(6, 3, 3, 6);
        frame.add(idField, constraints);
        // Add from and to fields
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.1;
        // The span must drop back to 1 here, otherwise the four cells of this row would inherit
        // the width of 2 set for the ID row.
        constraints.gridwidth = 1;
        constraints.insets = new Insets(3, 6, 3, 3);
        frame.add(fromLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 0.4;
        constraints.insets = new Insets(3, 3, 3, 6);
        frame.add(fromField, constraints);
        constraints.gridx = 2;
        constraints.weightx = 0.1;
        constraints.insets = new Insets(3, 6, 3, 3);
        frame.add(toLabel, constraints);
        constraints.gridx = 3;
        constraints.weightx = 0.4;
        constraints.insets = new Insets(3, 3, 3, 6);
        frame.add(toField, constraints);
        // Add firstTime field
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 2;
        // This gridwidth of 2 and weight of 0.5 carry over to the field added at gridx 2, so label
        // and field share the row evenly.
        constraints.weightx = 0.5;
        constraints.insets = new Insets(3, 6, 3, 3);
        frame.add(firstTimeLabel, constraints);
        constraints.gridx = 2;
        constraints.insets = new Insets(3, 3, 3, 6);
        frame.add(firstTimeField, constraints);
        // Add download button
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 4;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(3, 6, 3, 6);
        frame.add(downloadButton, constraints);
        // Add progress bar
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.gridwidth = 4;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(6, 6, 6, 6);
        frame.add(progressBar, constraints);


        // Change font size
        FontSizeGroup fontSizeGroup = new FontSizeGroup(25.f);
        fontSizeGroup.addLabels(idLabel, fromLabel, toLabel, firstTimeLabel);
        fontSizeGroup.addFields(idField, fromField, toField, firstTimeField);
        fontSizeGroup.addButtons(downloadButton);

        frame.pack();
        // Set minimum size
        frame.setMinimumSize(new Dimension(320, 240));
        frame.setVisible(false);
    }

    public JDialog getFrame() {
        return frame;
    }

    public String getEventIDText() {
        return idField.getText();
    }

    public String getFromText() {
        return fromField.getText();
    }

    public String getToText() {
        return toField.getText();
    }

    public String getFirstTimeText() {
        return firstTimeField.getText();
    }

    public void setVisible(boolean value) {
        Utils.setWindowVisible(frame, value);
    }

    public void setButtonText(String text) {
        downloadButton.setText(text);
    }

    public void setEventIDText(String text) {
        idField.setText(text);
    }

    public void setFieldsEnabled(boolean value) {
        idField.setEnabled(value);
        fromField.setEnabled(value);
        toField.setEnabled(value);
        firstTimeField.setEnabled(value);
    }

    public void setButtonEnabled(boolean value) {
        downloadButton.setEnabled(value);
    }

    /**
     * The fraction is truncated, so 42.9 shows as 42; the bar's range model keeps the value within
     * 0 to 100.
     */
    public void setProgress(double progress) {
        progressBar.setValue(((int)progress));
    }
}
