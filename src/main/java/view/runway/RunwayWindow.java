package view.runway;

import controller.RunwayController;
import controller.StopwatchController;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import model.runway.RunwayItem;

import view.Colors;
import view.ToolTips;
import view.draganddrop.ListTransferHandler;
import view.util.FontSizeGroup;
import view.util.SortedListModel;
import view.util.Utils;

/**
 * Verwaltet die Startbahnen. Jede Startbahn hat eine eigene Liste von Läufern, zwischen denen die Einträge per
 * Drag&Drop verschoben werden können. 
 *
 */
public class RunwayWindow {
	/**
	 * Der Controller für alle Aktionen
	 */
	private RunwayController controller;
	/**
	 * Das Haupt-Frame
	 */
	private JDialog frame;
	/**
	 * Für das Frame ist nur ein Panel notwendig
	 */
	private JPanel panel;
	/**
	 * Das Bedienfeld
	 */
	private JPanel controlPanel;
	/**
	 * Das Panel mit den Lösch-Buttons
	 */
	private JPanel deleteButtonsPanel;
	/**
	 * Das Panel, in dem alle Listen stehen
	 */
	private JPanel listsPanel;
	/**
	 * Der "+"-Button, mit dem eine neue Runway hinzugefügt werden kann. Das Panel wird mehrfach neu zusammengebaut
	 */
	private JButton addRunwayButton;
	/**
	 * Ein leeres Label, das hinter den Lösch-Buttons steht
	 */
	private JLabel emptyLabel;
	/**
	 * Die Schriftgrößen-Gruppe der Bedien-Buttons
	 */
	private FontSizeGroup fontSizeGroup;
	
	/**
	 * The order of this list matches the scroll panes in listsPanel and the buttons in
	 * deleteButtonsPanel. Index i means the same runway in all three.
	 */
	private List<JList<RunwayItem>> lists;
	
	/**
	 * Der ActionCommand-String für das Anzeigen der Group-Import-View
	 */
	public static final String SHOW_IMPORT_VIEW_COMMAND = "show import view";
	/**
	 * Der ActionCommand-String für das Starten des Verfolgermodus
	 */
	public static final String START_DOWNLOAD_COMMAND = "start download";
	/**
	 * Der ActionCommand-String für das Erstellen einer neuen Startbahn
	 */
	public static final String ADD_RUNWAY_COMMAND = "add new runway";
	/**
	 * Der ActionCommand-String für das Löschen einer Startbahn
	 */
	public static final String DELETE_RUNWAY_COMMAND = "delete runway";
	
	/**
	 * Baut eine neue Startbahn-Verwaltungs-Ansicht mit dem uebergebenen Controller zusammen. 
	 * @param controller: Der Controller in dem alle Logik passiert. 
	 */
	public RunwayWindow(RunwayController controller) {
		this.controller = controller;
		frame = Utils.createDialog(StopwatchController.DEFAULT_PARENT, "Startbahnen verwalten");
		panel = new JPanel(new GridBagLayout());
		frame.add(panel);
		
		controlPanel = new JPanel(new GridBagLayout());
		// A grid with one row and any number of columns gives every runway a column of equal
		// width. Each delete button therefore sits above its list.
		deleteButtonsPanel = new JPanel(new GridLayout(1, 0, 3, 0));
		listsPanel = new JPanel(new GridLayout(1, 0, 2, 0));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0.3;
		constraints.insets = new Insets(3, 3, 3, 3);
		// The panel has three rows: controls at gridy 0, delete buttons at gridy 1 and lists at
		// gridy 2. Their vertical weights are 0.3, 0.1 and 0.6.
		panel.add(controlPanel, constraints);
		
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridy = 1;
		constraints.weighty = 0.1;
		panel.add(deleteButtonsPanel, constraints);
		
		constraints.gridy = 2;
		constraints.weighty = 0.6;
		panel.add(listsPanel, constraints);
		
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.3;
		constraints.weighty = 0.3;
		constraints.insets = new Insets(6, 6, 3, 3);
		JButton importGroupsButton = new JButton("Gruppen importieren");
		importGroupsButton.setActionCommand(SHOW_IMPORT_VIEW_COMMAND);
		importGroupsButton.addActionListener(controller);		
		
		constraints.weightx = 1.0;
		constraints.weighty = 0.7;
		constraints.gridwidth = 2;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.insets = new Insets(6, 6, 6, 6);
		controlPanel.add(importGroupsButton, constraints);
		
		JButton startDownloadButton = new JButton("Verfolgermodus");
		startDownloadButton.setActionCommand(START_DOWNLOAD_COMMAND);
		startDownloadButton.addActionListener(controller);
		
		constraints.weightx = 1.0;
		constraints.weighty = 0.7;
		constraints.gridwidth = 2;
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.insets = new Insets(6, 6, 6, 6);
		controlPanel.add(startDownloadButton, constraints);
		
		// The "+" button is kept in a field because addList moves it to the last column each time
		// a list is added.
		addRunwayButton = new JButton("+");
		addRunwayButton.setFont(addRunwayButton.getFont().deriveFont(75.0f));
		addRunwayButton.setForeground(Colors.GREEN);
		addRunwayButton.setActionCommand(ADD_RUNWAY_COMMAND);
		addRunwayButton.addActionListener(controller);
		
		emptyLabel = new JLabel();
		
		lists = new ArrayList<>();
		
		// The window always starts with one list, and addEntry writes into that list.
		addList();
		
		frame.pack();
		frame.setMinimumSize(new Dimension(400, 300));
		frame.setVisible(false);
		
		fontSizeGroup = new FontSizeGroup(25.0f);
		fontSizeGroup.addButtons(importGroupsButton, startDownloadButton);
	}
	
	/**
	 * @return Das Fenster der Startbahn-Verwaltung
	 */
	public JDialog getFrame() {
		return frame;
	}
	
	/**
	 * @return Die Anzahl der aktuell vorhandenen Runway-Lists
	 */
	public int getCountLists() {
		return lists.size();
	}
	
	/**
	 * Liefert das Model der Liste mit den Läufern einer Startbahn
	 * @param index: Der Index der Runway
	 * @return Das Model der Liste
	 */
	public ListModel<RunwayItem> getModel(int index) {
		return lists.get(index).getModel();
	}
	
	/**
	 * @param value: Ob das Fenster sichtbar sein sollte oder nicht
	 */
	public void setVisible(boolean value) {
		Utils.setWindowVisible(frame, value);
	}
	
	/**
	 * Setzt die Daten für eine Liste neu. 
	 * @param index: Die Nummer der Liste, deren Daten neu gesetzt werden sollen
	 * @param data: Die neuen Daten
	 */
	public void setData(int index, List<RunwayItem> data) {
		// The last component in listsPanel is the "+" button, not a JScrollPane. This check makes
		// that index return without doing anything.
		Component c = listsPanel.getComponent(index);
		if (!(c instanceof JScrollPane)) {
			return;
		}
		@SuppressWarnings("unchecked")
		JList<RunwayItem> list = (JList<RunwayItem>)((JScrollPane)c).getViewport().getView();
		@SuppressWarnings("unchecked")
		SortedListModel<RunwayItem> model = (SortedListModel<RunwayItem>)list.getModel();
		
		model.clear();
		for (RunwayItem entry : data) {
			model.addElement(entry);
		}
		c.repaint();
	}
	
	/**
	 * Fügt einen neuen Eintrag zur ersten Liste hinzu. Von dort kann er über Drag&Drop verschoben werden. 
	 * @param entry: Der neue Eintrag
	 */
	public void addEntry(RunwayItem entry) {
		// New entries always go into the first runway. There must be at least one list, otherwise
		// get(0) throws.
		@SuppressWarnings("unchecked")
		SortedListModel<RunwayItem> model = (SortedListModel<RunwayItem>) lists.get(0).getModel();
		model.addElement(entry);
	}
	
	/**
	 * Löscht alle Elemente einer Liste
	 * @param index: Der Index der Liste, deren Inhalt gelöscht werden soll
	 */
	public void clearList(int index) {
		((SortedListModel<RunwayItem>)getModel(index)).clear();
	}
	
	/**
	 * Entfernt die Selektierungen aller Listen. 
	 */
	public void clearSelections() {
		for (JList<RunwayItem> l : lists) {
			l.clearSelection();
		}
	}
	
	/**
	 * Entfernt die Selektierungen aller Listen außer der aktuellen, weil dort gerade neue Selektierungen getroffen werden. 
	 * @param except: Die Liste, die ausgenommen werden soll. 
	 */
	public void clearSelections(JList<RunwayItem> except) {
		for (JList<RunwayItem> list: lists) {
			// Lists are compared by identity, not by equals.
			if (list != except) {
				list.clearSelection();
			}
		}
	}
	
	/**
	 * Sortiert alle Listen. 
	 */
	public void sortLists() {
		for (JList<RunwayItem> list : lists) {
			SortedListModel<RunwayItem> model = (SortedListModel<RunwayItem>)list.getModel();
			model.sort();
		}
	}
	
	/**
	 * Erstellt eine JList mit den nötigen KeyListenern und Bindungen und Font-Einstellungen
	 * @return Die fertig konfigurierte JList
	 */
	private JList<RunwayItem> createList() {
		JList<RunwayItem> list = new JList<>();
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		
		list.setDragEnabled(true);
		// INSERT mode drops items between entries rather than onto an entry.
		list.setDropMode(DropMode.INSERT);
		
		list.setFont(new Font("Arial", Font.PLAIN, 20));
		
		list.setTransferHandler(new ListTransferHandler());
		
		list.setModel(new SortedListModel<RunwayItem>());
		list.addListSelectionListener(controller);
		list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE && list.getSelectedIndex() != -1) {
					// The list's index is looked up when the key is pressed, so it stays correct
					// after earlier lists have been removed.
					controller.deleteItems(lists.indexOf(list), list.getSelectedIndices());
				}
			}
		});
		return list;
	}
	
	/**
	 * Erzeugt eine neue Liste + einen Lösch-Button. Diese werden im Layout an das Ende gesetzt. 
	 */
	public void addList() {
		JList<RunwayItem> list = createList();
		// The listener is attached to the model that createList set, so replacing the model would
		// disconnect the controller.
		list.getModel().addListDataListener(controller);
		
		JButton button = new JButton(UIManager.getIcon("OptionPane.errorIcon"));
		button.setToolTipText(ToolTips.RUNWAY_WINDOW_DELETE_RUNWAY);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		// The button's index is read before the new list is added to lists, so it equals that
		// list's index: the third runway gets "delete runway2". removeList renumbers the buttons
		// later.
		button.setActionCommand(DELETE_RUNWAY_COMMAND + lists.size());
		button.addActionListener(controller);
		deleteButtonsPanel.add(button);
		
		// The empty label is removed and added again to keep it behind the newest delete button.
		// Removing it the first time, before it was ever added, has no effect.
		deleteButtonsPanel.remove(emptyLabel);
		deleteButtonsPanel.add(emptyLabel);
		
		listsPanel.add(new JScrollPane(list));
		
		// The button is moved the same way to keep "+" as the last column.
		listsPanel.remove(addRunwayButton);
		listsPanel.add(addRunwayButton);
		
		lists.add(list);
		
		setSize(true);
	}
	
	/**
	 * Entfernt die übergebene Liste und den entsprechenden Lösch-Knopf
	 * @param index: Der Index der Liste, die gelöscht werden soll
	 */
	public void removeList(int index) {
		// The same index is removed from both panels. The "+" button and the empty label stay last
		// because they always come after every runway.
		listsPanel.remove(index);
		listsPanel.repaint();
		deleteButtonsPanel.remove(index);
		deleteButtonsPanel.repaint();
		lists.remove(index);
		
		Component[] deleteButtons = deleteButtonsPanel.getComponents();
		// Only buttons from the removed index onward shift left, so only they get new commands.
		// The trailing empty label is skipped by the instanceof check.
		for (int i = index; i < deleteButtons.length; i++) {
			if (deleteButtons[i] instanceof JButton) {
				JButton button = (JButton)deleteButtons[i];
				button.setActionCommand(DELETE_RUNWAY_COMMAND + i);
			}
		}
		setSize(false);
		frame.revalidate();
	}
	
	/**
	 * Aktualisiert die Ansicht der Liste
	 * @param index: Der Index der Liste, deren Inhalt verändert wurde
	 */
	public void repaintList(int index) {
		lists.get(index).repaint();
	}
	
	/**
	 * Passt die Fenstergröße an die Anzahl der Listen an
	 * @param add: Ob gerade eine Liste hinzugefügt (true) oder entfernt (false) wurde
	 */
	private void setSize(boolean add) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		
		// This counts one column per list plus one for the "+" button. The minimum width is 200
		// pixels per column.
		int count = lists.size() + 1;
		
		frame.setMinimumSize(new Dimension(200 * count, 300));
		if (add) {
			// The window grows by one column of its current average width. Going from 2 to 3
			// columns at 600 pixels gives 600 / 2 * 3 = 900. The integer division happens first,
			// so remainders are lost.
			frame.setSize(width / (count - 1) * count, height);
		}
		else {
			// The window shrinks by one column. Going from 3 to 2 columns at 900 pixels gives 900
			// / 3 * 2 = 600.
			frame.setSize(width / (count + 1) * count, height);
		}
	}
	
	
}
