/*
 * Builds the main stopwatch screen: a titled grid with time labels, a start number field, a start
 * button and a reader status lamp, plus an area below where further panels stack. The controller
 * receives action events from the button and the field and tells them apart by the command strings
 * at the end. The remaining setters change texts, enabled states and visibility. The visibility
 * toggles re-insert labels at fixed grid positions, so they rely on the order in which the
 * constructor adds the components.
 */
package view;

import controller.StopwatchController;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.RadialGradientPaint;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.PlainDocument;

import view.util.FontSizeGroup;
import view.util.IntFilter;

/**
 * The default GUI for the stop watch application
 */
public class DefaultView {
	/**
	 * A panel to show the reader status permanently.
	 */
	private class ReaderStatusPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		/**
		 * While this is null, only the normal panel background is painted.
		 */
		private Color color;
		
		@Override
		public void paint(Graphics g) {
			// The superclass paints first so the circle is drawn on top of the background.
			super.paint(g);
			
			// do nothing if no color has been set.
			if (color == null) {
				return;
			}
			
			// draw a circle
			Graphics2D g2d = (Graphics2D) g;
			g2d.setPaint(color);
			// The circle is sized from two thirds of each side and then centred in the panel.
			final int xOffset = this.getWidth() / 3;
			final int yOffset = this.getHeight() / 3;
			final int w = this.getWidth() - xOffset;
			final int h = this.getHeight() - yOffset;
			// For a 90x60 panel: offsets 30 and 20, w 60, h 40, diameter 40, drawn at (25, 10).
			final int diameter = Math.min(w, h);
			final int x = getWidth() / 2;
			final int y = getHeight() / 2;
			// Shifting the focus to 0.9 of the centre puts the highlight up and to the left. The
			// gradient radius is diameter / 2 in int arithmetic, so it must be at least 1.
			RadialGradientPaint paint = new RadialGradientPaint(new Point2D.Float(x * 0.9f, y * 0.9f), diameter / 2, 
					new float[] { 0f, 0.9f }, new Color[] { getBackground(), color });
			g2d.setPaint(paint);
			g2d.fillOval((getWidth()-diameter) / 2, (getHeight()-diameter) / 2, diameter, diameter);
		}

		
		/**
		 * Sets the status color.
		 * @param color
		 */
		public void setColor(Color color) {
			this.color = color;
			// repaint schedules a new paint so the colour shows at once; passing null hides the
			// lamp again.
			repaint();
		}
	}

	private FontSizeGroup fontSizeGroup;
	private JPanel panel;
	/**
	 * Components are addressed by index in setStartTimeVisible and setRunningTimeVisible, so the
	 * add order in the constructor matters.
	 */
	private JPanel timePanel;	
	private JPanel secondPanel;

	private JButton button;
	private JLabel firstTimeNetStartTimeLabel;
	private ReaderStatusPanel readerStatusPanel;
	private JLabel currentTimeLabel;
	private JLabel startTimeTextLabel;
	private JLabel startTimeLabel;
	private JLabel runningTimeTextLabel;
	private JLabel runningTimeLabel;
	private JTextField startNumberField;
	
	private JScrollPane scrollPane;

	/**
	 * Next free row in secondPanel for setSecondPanel; it only ever grows.
	 */
	private int secondPanelCount;

	/**
	 * The controller is registered as the action listener of both the button and the start number
	 * field.
	 */
	public DefaultView(StopwatchController controller) {
		panel = new JPanel();
		// Row 0 (timePanel, weighty 0) keeps its natural height, and row 1 (secondPanel, weighty
		// 1) takes all leftover vertical space.
		panel.setLayout(new GridBagLayout());

		timePanel = new JPanel(new GridLayout(0, 2));
		timePanel.setBorder(BorderFactory.createTitledBorder("Einzelwertung"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		panel.add(timePanel, gbc);

		secondPanel = new JPanel();
		secondPanel.setLayout(new GridBagLayout());
		// The same constraints object is reused, so fill BOTH, gridx 0 and weightx 1 carry over
		// from the first panel.
		gbc.gridy = 1;
		gbc.weighty = 1.0;
		panel.add(secondPanel, gbc);

		JLabel currentTimeTextLabel = new JLabel("Systemzeit:");
		timePanel.add(currentTimeTextLabel);
		currentTimeLabel = new JLabel();
		timePanel.add(currentTimeLabel);

		// The start time labels sit at grid indices 2 and 3 and the running time labels at 4 and
		// 5; the visibility setters re-insert them there.
		startTimeTextLabel = new JLabel("Startzeit:");
		timePanel.add(startTimeTextLabel);
		startTimeLabel = new JLabel();
		timePanel.add(startTimeLabel);

		runningTimeTextLabel = new JLabel("L\u00e4uft seit:");
		timePanel.add(runningTimeTextLabel);
		runningTimeLabel = new JLabel();
		timePanel.add(runningTimeLabel);

		JLabel startNumberTextLabel = new JLabel("Startnummer:");
		timePanel.add(startNumberTextLabel);
		startNumberField = new JTextField();
		// The field starts read-only, so the focus listener below shows the inactive colour until
		// setStartNumberFieldEditable(true) is called.
		startNumberField.setEditable(false);
		((PlainDocument) startNumberField.getDocument()).setDocumentFilter(new IntFilter());
		startNumberField.setActionCommand(START_NUMBER_FIELD_COMMAND);
		startNumberField.addActionListener(controller);
		startNumberField.addFocusListener(new FocusListener() {
			// The inactive colour is read from the current look and feel once, when the listener
			// is created.
			private Color inactiveColor = UIManager.getColor("TextField.inactiveBackground");

			@Override
			public void focusLost(FocusEvent e) {
				// Leaving an editable field turns it red, while focusGained turns it green. Both
				// use the AWT colours, not the Colors constants.
				if(startNumberField.isEnabled() && startNumberField.isEditable()){
					startNumberField.setBackground(Color.RED);
				}else{
					startNumberField.setBackground(inactiveColor);
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				if(startNumberField.isEnabled() && startNumberField.isEditable()){
					startNumberField.setBackground(Color.GREEN);
				}else{
					startNumberField.setBackground(inactiveColor);
				}
			}
		});
		
		timePanel.add(startNumberField);
		
		button = new JButton("Start");
		button.setActionCommand(BUTTON_COMMAND);
		button.addActionListener(controller);
		// The button stays disabled until setButtonEnabled(true) is called.
		button.setEnabled(false);
		timePanel.add(button);

		// panel for reader status
		JPanel readerPanel = new JPanel(new GridLayout(1, 2));
		// This starting text is not centred; setFirstTimeNetStartTimeLabelText replaces it with a
		// centred version.
		firstTimeNetStartTimeLabel = new JLabel("<html>1. Messung =<br>Netto-Startzeit</html>");
		firstTimeNetStartTimeLabel.setHorizontalAlignment(JLabel.CENTER);
		firstTimeNetStartTimeLabel.setFont(new Font("Arial", Font.BOLD, 14));
		readerPanel.add(firstTimeNetStartTimeLabel);
		readerStatusPanel = new ReaderStatusPanel();
		readerPanel.add(readerStatusPanel);
		// The reader panel fills the last grid cell, after the button.
		timePanel.add(readerPanel);
		
		// change the font size of all components.
		fontSizeGroup = new FontSizeGroup(35f);
		// firstTimeNetStartTimeLabel is left out of the group so it keeps its own Arial bold 14
		// font.
		fontSizeGroup.addLabels(currentTimeTextLabel, currentTimeLabel, startTimeTextLabel,
				startTimeLabel, runningTimeTextLabel, runningTimeLabel, startNumberTextLabel);
		fontSizeGroup.addFields(startNumberField);
		fontSizeGroup.addButtons(button);
	}

	public JPanel getPanel() {
		return panel;
	}

	public String getStartNumberText() {
		return startNumberField.getText();
	}
	
	public boolean hasStartNumberFieldFocus(){
		// True only while the field is the current focus owner.
		return startNumberField.hasFocus();
	}
	
	public void setReaderStatusPanelListener(MouseListener listener) {
		// remove all old listeners first
		for (MouseListener l : readerStatusPanel.getMouseListeners()) {
			readerStatusPanel.removeMouseListener(l);
		}
		
		// add only the new listener
		readerStatusPanel.addMouseListener(listener);
	}
	
	/**
	 * Adds a panel below the previously added second panels.
	 * @param panel
	 */
	public void setSecondPanel(JPanel panel) {
		// A null panel is ignored.
		if (panel != null) {
			// add the panel with minimum height and full width to the main panel
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridx = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			// The post-increment puts the first panel in row 0 and the next in row 1. With zero
			// weights each panel keeps its preferred height.
			gbc.gridy = secondPanelCount++;
			secondPanel.add(panel, gbc);
			
			// revalidate and repaint to display the changes
			secondPanel.revalidate();
			secondPanel.repaint();
			// The outer panel is revalidated too, because secondPanel's preferred size has
			// changed.
			this.panel.revalidate();
			this.panel.repaint();
		}
	}

	public void setCurrentTimeText(String text) {
		currentTimeLabel.setText(text);
	}

	public void setStartTimeText(String text) {
		this.startTimeLabel.setText(text);
	}

	public void setRunningTimeText(String text) {
		this.runningTimeLabel.setText(text);
	}

	public void setButtonEnabled(boolean value) {
		button.setEnabled(value);
	}

	/**
	 * Shows or hides the start time info.
	 * 
	 * @param value
	 */
	public void setStartTimeVisible(boolean value) {
		// The indices assume the system time labels occupy 0 and 1, so this must run before
		// setRunningTimeVisible(true) if both are hidden.
		if (value) {
			timePanel.add(startTimeTextLabel, 2);
			timePanel.add(startTimeLabel, 3);
		} else {
			timePanel.remove(startTimeTextLabel);
			timePanel.remove(startTimeLabel);
		}

		timePanel.revalidate();
	}

	/**
	 * Shows or hides the running time info.
	 * 
	 * @param value
	 */
	public void setRunningTimeVisible(boolean value) {
		if (value) {
			// Indices 4 and 5 are correct only while the start time labels are in place at 2 and
			// 3.
			timePanel.add(runningTimeTextLabel, 4);
			timePanel.add(runningTimeLabel, 5);
		} else {
			timePanel.remove(runningTimeTextLabel);
			timePanel.remove(runningTimeLabel);
		}

		timePanel.revalidate();
	}

	public void setButtonText(String text) {
		button.setText(text);
	}
	
	public void setStartNumberFieldEditable(boolean value) {
		startNumberField.setEditable(value);
	}
	
	/**
	 * Sets the color that shows the reader connection status.
	 * @param color
	 */
	public void setReaderStatusColor(Color color) {
		readerStatusPanel.setColor(color);
	}
	
	public void setReaderStatusToolTipText(String text) {
		readerStatusPanel.setToolTipText(text);
	}
	
	public void setFirstTimeNetStartTimeLabelText(boolean isChecked) {
		String text = "<html><center>1. Messung =<br>Netto-Startzeit</center></html>";
		
		// True shows the net start time wording; false shows the gross timing wording.
		if (!isChecked) {
			text = "<html><center>Brutto-<br>Zeitmessung</center></html>";
		}
		
		firstTimeNetStartTimeLabel.setText(text);
	}
	
	public void setFocusOnStartNumberField() {
		startNumberField.requestFocus();
		// do not let the caret to hide 
		startNumberField.getCaret().setVisible(true);
	}

	public void clearStartNumberField() {
		startNumberField.setText("");
	}
	
	/**
	 * The controller compares an event's action command with these strings to tell which component
	 * fired it.
	 */
	public static final String BUTTON_COMMAND = "start/lap button";
	public static final String GROUPSTART_BUTTON_COMMAND = "group start button";
	public static final String START_NUMBER_FIELD_COMMAND = "startNumber field";
}
