package controller;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class Main {

	public static void main(String[] args) {
		// Only "-test" is recognized; other arguments are ignored.
		if (args.length > 0) {
			for (String arg : args) {
				switch (arg) {
				case "-test": StopwatchController.isTesting = true; break;
				}
			}
		}
		
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// Set the tool tip dismiss delay to 10 seconds.
			ToolTipManager.sharedInstance().setDismissDelay(10000);
		} catch (Exception e) {
			// Keep the default look and feel.
			e.printStackTrace();
		}
		
		// The controller and its Swing views are built on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			new StopwatchController();
		});
	}
}
