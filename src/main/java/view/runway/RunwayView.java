package view.runway;

import controller.RunwayController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import view.util.Utils;

/**
 * Diese Klasse zeigt in einem eigenen Fenster alle wichtigen Informationen für eine Startbahn an. Dazu zählen 
 * die Startnummer, die Zeiten bis zum Loslaufen und bis zum Timeout und alle persönlichen Informationen wie Namen
 * und Geburtsjahr der nächsten, ersten Läufer. Zudem beinhaltet die Ansicht die Funktionalität, die Startnummer und
 * die persönlichen Informationen zu Papier zu bringen. 
 *
 */
public class RunwayView {
	/**
	 * Die Nummer der Startbahn
	 */
	private int nr;
	/**
	 * Gibt an, ob die Namensspalte sichtbar ist
	 */
	private boolean isNameColumnVisible;
	/**
	 * Gibt an, ob die Jahrgangs-Spalte sichtbar ist
	 */
	private boolean isYearColumnVisible;
	/**
	 * Gibt an, ob die Vereins-Spalte sichtbar ist
	 */
	private boolean isClubColumnVisible;
	/**
	 * Gibt an, ob die Lauf-Spalte sichtbar ist
	 */
	private boolean isRunColumnVisible;
	/**
	 * Gibt an, ob die Altersgruppen-Spalte sichtbar ist
	 */
	private boolean isAgeGroupColumnVisible;
	/**
	 * Das Fenster für die Startbahnansicht
	 */
	private JFrame frame;
	/**
	 * Ein Panel, dass im Frame platziert wird und lediglich ein ScrollPane enthält
	 */
	private JPanel panel;
	/**
	 * Das Control-Panel für die Beschriftungen der einzelnen Läufer
	 */
	private JPanel labelPanel;
	/**
	 * Das ScrollPane um die Liste der Läufer
	 */
	private JScrollPane scrollPane;
	/**
	 * Die GridBagConstraints, die bei mehreren View-Methoden benötigt werden. 
	 */
	private GridBagConstraints constraints;
	/**
	 * Eine Liste, in der alle Labels gespeichert sind, auf denen die Startnummer steht
	 */
	private List<JLabel> startNumberLabels;
	/**
	 * Eine Liste, in der alle Labels gespeichert sind, auf denen die Startzeit steht
	 */
	private List<JLabel> startTimeLabels;
	/**
	 * Eine Liste, in der alle Labels gespeichert sind, auf denen die verbleibende Zeit steht
	 */
	private List<JLabel> restTimeLabels;
	/**
	 * Eine Liste, in der alle Labels gespeichert sind, auf denen die Namen der Läufer stehen
	 */
	private List<JLabel> nameLabels;
	/**
	 * Eine Liste, in der alle Labels gespeichert sind, auf denen die Jahrgänge der Läufer stehen
	 */
	private List<JLabel> yearLabels;
	/**
	 * Eine Liste, in der alle Labels gespeichert sind, auf denen die Vereine der Läufer stehen
	 */
	private List<JLabel> clubLabels;
	/**
	 * Eine Liste, in der alle Labels gespeichert sind, auf denen die Läufe der Läufer stehen
	 */
	private List<JLabel> runLabels;
	/**
	 * Eine Liste, in der alle Labels gespeichert sind, auf denen die Altersgruppe der Läufer stehen
	 */
	private List<JLabel> ageGroupLabels;
	/**
	 * Die MenuItem mit der ein Ausdruck ausgelöst werden kann
	 */
	private JMenuItem printItem;
	
	/**
	 * Der ActionCommand-String des MenuItems
	 */
	public static final String PRINT_COMMAND = "print runway";
	/**
	 * The values match the gridx positions used in addRow, where name is column 3 and age group is
	 * column 7. Columns 0 to 2 (start number, start time, rest time) have no constant and cannot
	 * be hidden through setColumnVisible.
	 */
	public static final int COLUMN_NAME = 3;
	public static final int COLUMN_YEAR = 4;
	public static final int COLUMN_CLUB = 5;
	public static final int COLUMN_RUN = 6;
	public static final int COLUMN_AGE_GROUP = 7;
	
	/**
	 * Baut eine neue Ansicht zusammen
	 * @param nr: Die Nummer der Startbahn
	 * @param controller: Der Controller, der auf die Drucken-Anfrage reagiert
	 */
	public RunwayView(int nr, RunwayController controller) {
		this.nr = nr;
		frame = Utils.createFrame("Startbahn Nr. " + nr);
		
		panel = new JPanel(new BorderLayout());
		labelPanel = new JPanel(new GridBagLayout());
		scrollPane = new JScrollPane(labelPanel);
		scrollPane.setMinimumSize(new Dimension(440, 300));
		scrollPane.setPreferredSize(new Dimension(440, 300));
		panel.add(scrollPane, BorderLayout.CENTER);
		
		JPopupMenu menu = new JPopupMenu();
		printItem = new JMenuItem("Drucken");
		printItem.setFont(new Font("Arial", Font.BOLD, 20));
		// The runway number is appended directly to the command, so runway 2 sends "print
		// runway2". setNr keeps this suffix in step with the number.
		printItem.setActionCommand(PRINT_COMMAND + nr);
		printItem.addActionListener(controller);
		
		menu.add(printItem);
		// The print menu opens only on a right click over the label panel, not over the scroll
		// pane's empty border area.
		labelPanel.setComponentPopupMenu(menu);
		
		startNumberLabels = new ArrayList<>();
		startTimeLabels = new ArrayList<>();
		restTimeLabels = new ArrayList<>();
		nameLabels = new ArrayList<>();
		yearLabels = new ArrayList<>();
		clubLabels = new ArrayList<>();
		runLabels = new ArrayList<>();
		ageGroupLabels = new ArrayList<>();
		
		// clear() creates the GridBagConstraints that addRow relies on, so it must run before the
		// first addRow.
		clear();
		
		frame.add(panel);
		frame.pack();
		// The packed size becomes the minimum size, and setVisible falls back to it every time the
		// window is shown.
		frame.setMinimumSize(frame.getSize());
		frame.setVisible(false);
	}
	
	/**
	 * @return Das Panel, dass alle Inhalte des Fensters enthält
	 */
	public JPanel getPanel() {
		return panel;
	}
	
	/**
	 * @return Ob die Ansicht gerade sichtbar ist
	 */
	public boolean isVisible() {
		return frame.isVisible();
	}
	
	/**
	 * Zeigt das Fenster oder versteckt es
	 * @param value: Ob das Fenster sichtbar sein sollte
	 */
	public void setVisible(boolean value) {
		// Setze die Groesse des Frames: Soviel Platz, wie zum Pack in RunwayView erzeugt wurde
		frame.setSize(frame.getMinimumSize());
		frame.setVisible(value);
		// Setze die Frames in einer Treppe
		frame.setLocation(nr * 50, nr * 50);
	}
	
	/**
	 * Setzt die Nummer der Startbahn erneut und passt Titel und Drucken-Befehl an. 
	 * @param nr: Die neue Nummer der Startbahn
	 */
	public void setNr(int nr) {
		frame.setTitle("Startbahn Nr. " + nr);
		printItem.setActionCommand(PRINT_COMMAND + nr);
		// The new number only affects the window position the next time setVisible is called.
		this.nr = nr;
	}
	
	/**
	 * Schliesst das Fenster. 
	 */
	public void close() {
		frame.dispose();
	}
	
	/**
	 * Loescht alle Inhalte des "labelPanels" heraus
	 */
	public void clear() {
		// Rows restart at gridy 0 and the label lists are replaced, so row indices passed to
		// updateRestTimeLabel count from zero again. The column visibility flags are kept.
		labelPanel.removeAll();
		
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridy = 0;
		constraints.insets = new Insets(5, 5, 5, 5);
		
		startNumberLabels = new ArrayList<>();
		startTimeLabels = new ArrayList<>();
		restTimeLabels = new ArrayList<>();
		nameLabels = new ArrayList<>();
		yearLabels = new ArrayList<>();
		clubLabels = new ArrayList<>();
		runLabels = new ArrayList<>();
		ageGroupLabels = new ArrayList<>();
	}
	
	/**
	 * Erzeugt neue Label fuer den Eintrag eines Startnummerzettels und fuegt ihn zum "labelPanel" hinzu. 
	 * @param startNumber: Die Startnummer des Eintrags
	 * @param time: Die Zeit bis zum Loslaufen lt. Startliste
	 * @param restTime: Die Zeit bis zum Timeout
	 * @param name: Der Name des Starters
	 * @param year: Das Geburtsjahr des Starters
	 * @param club: Der Verein lt. Zeitnahme
	 * @param run: Der Lauf des Starters
	 * @param ageGroup: Die Altersgruppe des Starters
	 */
	public void addRow(String startNumber, String time, String restTime, String name, String year, String club, 
			String run, String ageGroup) {
		// Labels erzeugen
		JLabel startNumberLabel = createLabel(startNumber, 40.0f);
		startNumberLabels.add(startNumberLabel);
		JLabel startTimeLabel = createLabel(time, 25.0f);
		startTimeLabels.add(startTimeLabel);
		JLabel restTimeLabel = createLabel(restTime, 40.0f);
		restTimeLabels.add(restTimeLabel);
		JLabel nameLabel = createLabel(name, 25.0f);
		// New rows take the column visibility chosen earlier through setColumnVisible.
		nameLabel.setVisible(isNameColumnVisible);
		nameLabels.add(nameLabel);
		JLabel yearLabel = createLabel(year, 25.0f);
		yearLabel.setVisible(isYearColumnVisible);
		yearLabels.add(yearLabel);
		JLabel clubLabel = createLabel(club, 25.0f);
		clubLabel.setVisible(isClubColumnVisible);
		clubLabels.add(clubLabel);
		JLabel runLabel = createLabel(run, 25.0f);
		runLabel.setVisible(isRunColumnVisible);
		runLabels.add(runLabel);
		JLabel ageGroupLabel = createLabel(ageGroup, 25.0f);
		ageGroupLabel.setVisible(isAgeGroupColumnVisible);
		ageGroupLabels.add(ageGroupLabel);
		
		// Und im Panel platzieren
		
		constraints.gridx = 0;
		constraints.weightx = 0.1;
		labelPanel.add(startNumberLabel, constraints);
		constraints.gridx = 1;
		constraints.weightx = 0.2;
		labelPanel.add(startTimeLabel, constraints);
		constraints.gridx = 2;
		constraints.weightx = 0.2;
		labelPanel.add(restTimeLabel, constraints);

		constraints.gridx = 3;
		constraints.weightx = 0.4;
		labelPanel.add(nameLabel, constraints);
		constraints.gridx = 4;
		constraints.weightx = 0.4;
		labelPanel.add(yearLabel, constraints);
		constraints.gridx = 5;
		constraints.weightx = 0.4;
		labelPanel.add(clubLabel, constraints);
		constraints.gridx = 6;
		constraints.weightx = 0.4;
		labelPanel.add(runLabel, constraints);
		constraints.gridx = 7;
		constraints.weightx = 0.4;
		labelPanel.add(ageGroupLabel, constraints);
		
		// GridY kann so erhoeht werden, dass die naechsten Eintraege unter den letzten kommen
		constraints.gridy++;
	}
	
	/**
	 * Setzt alle Eigenschaften fuer ein Label geschlossen. 
	 * @param text: Der Text, der in dem Label stehen soll
	 * @param size: Die Schriftgroesse
	 * @return Das gerade erzeugte Label
	 */
	private JLabel createLabel(String text, float size) {
		JLabel res = new JLabel(text);
		res.setHorizontalAlignment(SwingConstants.CENTER);
		res.setFont(res.getFont().deriveFont(size));
		res.setBorder(BorderFactory.createEtchedBorder());
		return res;
	}
	
	/**
	 * Setzt den Text des Labels der Restzeit erneut. Abgelaufene Zeilen werden ausgeblendet, die erste sichtbare 
	 * Zeile wird vergroessert dargestellt. 
	 * @param row: Die Zeile, in der das Label steht
	 * @param seconds: Die verbleibende Zeit
	 */
	public void updateRestTimeLabel(int row, int seconds) {
		// Zeilen, die es nicht gibt, werden ignoriert
		if (row >= restTimeLabels.size()) {
			return;
		}
		
		restTimeLabels.get(row).setText(seconds + "");
		// A row at zero or below is hidden completely. It then no longer counts in isFirstRow, so
		// the row after it becomes the first row.
		if (seconds <= 0) {
			setRowInvisible(row);
		}
		
		// Only earlier rows are checked, so a row can count as first in the same call that hides
		// it.
		if (isFirstRow(row)) {
			setRowBig(row);
			
			// GridBagLayout copies the constraints when a component is added, so changing the
			// insets requires removing the labels and adding them again.
			labelPanel.remove(startNumberLabels.get(row));
			labelPanel.remove(startTimeLabels.get(row));
			labelPanel.remove(restTimeLabels.get(row));
			labelPanel.remove(nameLabels.get(row));
			labelPanel.remove(yearLabels.get(row));
			labelPanel.remove(clubLabels.get(row));
			labelPanel.remove(runLabels.get(row));
			labelPanel.remove(ageGroupLabels.get(row));
			
			// This local variable shadows the field, so the gridy counter used by addRow stays
			// untouched.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.BOTH;
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.weightx = 0.1;
			// The large bottom inset sets the enlarged first row apart from the rows below it.
			constraints.insets = new Insets(5, 5, 75, 5);
			
			labelPanel.add(startNumberLabels.get(row), constraints);
			constraints.gridx = 1;
			constraints.weightx = 0.2;
			labelPanel.add(startTimeLabels.get(row), constraints);
			constraints.gridx = 2;
			constraints.weightx = 0.2;
			labelPanel.add(restTimeLabels.get(row), constraints);
			
			constraints.gridx = 3;
			constraints.weightx = 0.4;
			labelPanel.add(nameLabels.get(row), constraints);
			constraints.gridx = 4;
			constraints.weightx = 0.4;
			labelPanel.add(yearLabels.get(row), constraints);
			constraints.gridx = 5;
			constraints.weightx = 0.4;
			labelPanel.add(clubLabels.get(row), constraints);
			constraints.gridx = 6;
			constraints.weightx = 0.4;
			labelPanel.add(runLabels.get(row), constraints);
			constraints.gridx = 7;
			constraints.weightx = 0.4;
			labelPanel.add(ageGroupLabels.get(row), constraints);
		}
		
		panel.repaint();
	}
	
	/**
	 * Prueft, ob die Label-Zeile mit dem uebergebenen Index die erste sichtbare Zeile der View ist. 
	 * @param row: Der Index der Zeile
	 * @return true oder false
	 */
	private boolean isFirstRow(int row) {
		// The start time label stands for the whole row. Only setRowInvisible hides it, while
		// column toggles never touch it.
		for (int i = 0; i < row; i++) {
			if (startTimeLabels.get(i).isVisible()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Setzt, ob die Inhalte der Spalte mit der gesetzten Number sichtbar sein sollen. 
	 * @param column: Die Nummer der Spalte, deren Status geändert werden soll
	 * @param value: Ob die Spalte sichtbar sein sollte. 
	 */
	public void setColumnVisible(int column, boolean value) {
		// An unknown column number changes neither a flag nor any label.
		List<JLabel> list = null;
		switch (column) {
			case COLUMN_NAME:
				list = nameLabels;
				// The flag is stored so that rows added later by addRow follow the same
				// visibility.
				isNameColumnVisible = value;
				break;
			case COLUMN_YEAR:
				list = yearLabels;
				isYearColumnVisible = value;
				break;
			case COLUMN_CLUB:
				list = clubLabels;
				isClubColumnVisible = value;
				break;
			case COLUMN_RUN:
				list = runLabels;
				isRunColumnVisible = value;
				break;
			case COLUMN_AGE_GROUP:
				list = ageGroupLabels;
				isAgeGroupColumnVisible = value;
				break;
			default: break;
		}
		// Rows hidden by setRowInvisible stay hidden.
		if (list != null) {
			for (int row = 0; row < list.size(); row++) {
				list.get(row).setVisible(value && startTimeLabels.get(row).isVisible());
			}
		}
	}
	
	/**
	 * Versteckt alle Spalten der Zeile 
	 * @param row: Die Zeile, die jetzt unsichtbar werden soll
	 */
	private void setRowInvisible(int row) {
		startNumberLabels.get(row).setVisible(false);
		startTimeLabels.get(row).setVisible(false);
		restTimeLabels.get(row).setVisible(false);
		
		nameLabels.get(row).setVisible(false);
		yearLabels.get(row).setVisible(false);
		clubLabels.get(row).setVisible(false);
		runLabels.get(row).setVisible(false);
		ageGroupLabels.get(row).setVisible(false);
	}
	
	/**
	 * Vergroessert die Schriftart der uebergebenen Zeile
	 * @param row: Die Zeile, die vergroessert werden soll
	 */
	private void setRowBig(int row) {
		JLabel startNumberLabel = startNumberLabels.get(row);
		// deriveFont sets an absolute size, so calling this again on every update keeps the size
		// at 100 or 60 and does not grow it further.
		startNumberLabel.setFont(startNumberLabel.getFont().deriveFont(100.0f).deriveFont(Font.BOLD));
		JLabel startTimeLabel = startTimeLabels.get(row);
		startTimeLabel.setFont(startTimeLabel.getFont().deriveFont(60.0f).deriveFont(Font.BOLD));
		JLabel restTimeLabel = restTimeLabels.get(row);
		restTimeLabel.setFont(restTimeLabel.getFont().deriveFont(100.0f).deriveFont(Font.BOLD));
		
		JLabel nameLabel = nameLabels.get(row);
		nameLabel.setFont(nameLabel.getFont().deriveFont(60.0f).deriveFont(Font.BOLD));
		JLabel yearLabel = yearLabels.get(row);
		yearLabel.setFont(yearLabel.getFont().deriveFont(60.0f).deriveFont(Font.BOLD));
		JLabel clubLabel = clubLabels.get(row);
		clubLabel.setFont(clubLabel.getFont().deriveFont(60.0f).deriveFont(Font.BOLD));
		JLabel runLabel = runLabels.get(row);
		runLabel.setFont(runLabel.getFont().deriveFont(60.0f).deriveFont(Font.BOLD));
		JLabel ageGroupLabel = ageGroupLabels.get(row);
		ageGroupLabel.setFont(ageGroupLabel.getFont().deriveFont(60.0f).deriveFont(Font.BOLD));
	}
	
}
