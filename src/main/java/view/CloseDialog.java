/*
 * Modal dialog with a label and an indeterminate progress bar, shown while the reader connection
 * is being closed.
 */
package view;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class CloseDialog {
	private JDialog dialog;
	
	public CloseDialog(JFrame owner) {
		// Being modal, setVisible(true) blocks the calling thread until the dialog is hidden or
		// disposed.
		dialog = new JDialog(owner, "Verbindung zum Reader wird getrennt...", true);
		dialog.setLayout(new GridLayout(0, 1));
		// The window's close button is ignored, so only setVisible(false) or dispose ends the
		// dialog.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		JLabel label = new JLabel("Verbindung zum Reader wird getrennt...");
		label.setFont(label.getFont().deriveFont(20f));
		dialog.add(label);
		
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		dialog.add(progressBar);
		
		dialog.pack();
		// Fixed screen position, applied after pack has sized the dialog.
		dialog.setLocation(200, 200);
	}
	
	public void setVisible(boolean value) {
		dialog.setVisible(value);
	}

	public void dispose() {
		dialog.dispose();
	}
}
