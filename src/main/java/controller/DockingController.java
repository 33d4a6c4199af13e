/*
 * Manages windows that either float as their own frame or sit docked as the main view's second
 * panel. Each registered window sends its docking command here, and actionPerformed finds the
 * window by that command and flips its state. After every flip the main frame is re-packed and its
 * minimum size is fixed to the new packed size.
 */
package controller;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import view.DefaultView;
import view.StopwatchView;
import view.util.DockableWindow;

public class DockingController implements ActionListener {

	private StopwatchView view;
	private DefaultView defaultView;
	
	private List<DockableWindow> windows;
	
	public DockingController(StopwatchView view, DefaultView defaultView) {
		this.view = view;
		this.defaultView = defaultView;
		
		windows = new ArrayList<DockableWindow>();
	}
	
	public void addDockableWindow(DockableWindow window) {
		windows.add(window);
		window.addActionListener(this);
		window.setIconImage(view.getFrame().getIconImage());
	}

	/**
	 * A docked window is undocked into its own frame, because dockPanel toggles the current state.
	 */
	void showWindow(DockableWindow window) {
		if(!window.isDocked()) {
			window.setVisible(true);
		} else {
			dockPanel(window);
		}
	}
	
	private void dockPanel(DockableWindow window) {
		boolean wasDocked = window.isDocked();
		// Toggle: a docked window becomes visible, undocked and is removed from the main view. An
		// undocked one is hidden, docked and placed as the second panel.
		window.setVisible(wasDocked);
		window.setIsDocked(!wasDocked);
		
		defaultView.setSecondPanel(wasDocked ? null : window.getPanel());
		
		JFrame frame = view.getFrame();
		// The minimum size is reset first so repack can shrink the frame, then pinned so it cannot
		// be resized below its packed size.
		frame.setMinimumSize(view.getMinimumSize());
		view.repack();
		frame.setMinimumSize(new Dimension(frame.getWidth(), frame.getHeight()));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		
		for(DockableWindow window : windows) {
			// Only the first window whose command matches is toggled.
			if(window.getDockingCommand().equals(command)) {
				dockPanel(window);
				break;
			}
		}
	}
	
}
