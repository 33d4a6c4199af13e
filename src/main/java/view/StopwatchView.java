package view;

import controller.AthleteController;
import controller.GroupController;
import controller.HeatController;
import controller.LEDClockController;
import controller.ReaderController;
import controller.RunwayController;
import controller.StopwatchController;
import controller.UploadController;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import view.timestamp.DataView;
import view.timestamp.StartTimesView;
import view.timestamp.TimestampView;
import view.timestamp.alternative.AlternativeDataView;
import view.util.Utils;

/**
 * Die Klasse StopwatchView repräsentiert die Hauptansicht des Programms mit der Menüleiste,
 * in die andere Ansichten eingebettet sind.
 */
public class StopwatchView {
    /*
     * MODELL UND CONTROLLER DER ANSICHT
     */
    /** Referenz auf den Controller des Projekts */
    private StopwatchController controller;
    /** Referenz auf den GroupController des Projekts */
    private GroupController groupController;
    /** Referenz auf den UploadController des Projekts */
    private UploadController uploadController;
    /** Referenz auf den RunwayController des Projekts */
    private RunwayController runwayController;
    /** Referenz auf den ReaderController des Projekts */
    private ReaderController readerController;
    /** Referenz auf den AthleteController des Projekts */
    private AthleteController athleteController;
    /** Referenz auf den HeatController des Projekts */
    private HeatController heatController;
    /** Referenz auf den LEDClockController des Projekts */
    private LEDClockController ledClockController;
    /*
     * ANSICHTSKOMPONENTEN
     */
    /** Fenster der Ansicht */
    private JFrame frame;
    /** Oberstes Panel über der Trennlinie */
    private JPanel mainPanel;
    /** Bereich für die Standard-Ansicht */
    private JPanel viewPanel;
    /** Bereich für die Startzeiten- bzw. Zeitstempel-Anzeige */
    private JPanel dataPanel;
    /*
     * MENÜANSICHTEN
     */
    /** Menüleiste der Hauptansicht */
    private JMenuBar menuBar;
    /** Der Menüeintrag zum Erstellen einer neuen Messung */
    private JMenuItem newMenuItem;
    /** Der Menüeintrag zum Laden einer gespeicherten Messung */
    private JMenuItem openMenuItem;
    /** Der Menüeintrag zum Beenden einer aktuellen Messung */
    private JMenuItem stopMenuItem;
    /** Der Menüeintrag zum Starten der direkten Datenübertragung */
    private JMenuItem uploadMenuItem;
    /** Der Menüeintrag für die Anzeige der Athleten */
    private JMenuItem athletesMenuItem;
    /** Der Menüeintrag für die Anzeige der Läufe */
    private JMenuItem heatsMenuItem;
    /** Der Menüeintrag, um die Brutto-Startzeit zu ändern */
    private JMenuItem editStartTimeItem;
    /** Der Menüeintrag, um Startgruppen anzuzeigen */
    private JMenuItem showGroupsItem;
    /** Radio-Button, um die Brutto-Ansicht auszuwählen */
    private JRadioButtonMenuItem grossItem;
    /** Radio-Button, um die Netto-Ansicht auszuwählen */
    private JRadioButtonMenuItem netItem;
    /** Radio-Button, um die Differenz der Zeitstempel anzuzeigen */
    private JRadioButtonMenuItem runningTimeItem;
    /** Radio-Button, um die Zeitstempel der Messungen anzuzeigen */
    private JRadioButtonMenuItem timestampItem;
    /** Radio-Button, um die Startzeiten anzuzeigen */
    private JRadioButtonMenuItem startTimesItem;
    /** Radio-Button, um die alternative Ansicht anzuzeigen */
    private JRadioButtonMenuItem alternativeItem;
    /**
     * Die Mindestgröße der Ansicht
     */
    private final Dimension minimumSize;
    
    /*Konstanten*/
    /** Der Anfang des Fenstertitels */
    private static final String APPTITLE = "Sportprogramme Stoppuhr";
    /** Die aktuelle Programmversion */
    public static final String VERSION = "v2.03 (25.01.2019)";
    
    /*Aktions-Befehle*/
    /** Der Befehl, um eine neue Messung zu beginnen */
    public static final String NEW_RUN_COMMAND = "new file";
    /** Der Befehl, um eine gespeicherte Messung zu laden */
    public static final String OPEN_FILE_COMMAND = "open file";
    /** Der Befehl, um eine aktuelle Messung zu stoppen */
    public static final String END_RUN_COMMAND = "end run";
    /** Der Befehl, um eine Brutto-Startzeit zu ändern */
    public static final String EDIT_STARTTIME_COMMAND = "edit starttime";
    /** Der Befehl, um eine Netto-Startzeit hinzuzufügen */
    public static final String ADD_STARTTIME_COMMAND = "add starttime";
    /** Der Befehl, um die LED-Uhr zu konfigurieren */
    public static final String LED_CLOCK_COMMAND = "configure led clock";
    /** Der Befehl, um Startgruppen anzulegen */
    public static final String GROUP_COMMAND = "add groups";
    /** Der Befehl, um die Datenübertragungsansicht zu starten */
    public static final String UPLOAD_COMMAND = "upload data";
    /** Der Befehl, um die Athletenübersicht anzuzeigen */
    public static final String ATHLETES_COMMAND = "athlete information";
    /** Der Befehl, um die Übersicht der Läufe anzuzeigen */
    public static final String HEATS_COMMAND = "heat information";
    /** Der Befehl, um die Übersicht der Gruppen anzuzeigen */
    public static final String SHOW_GROUPVIEW_COMMAND = "show group view";
    /** Der Befehl, um die Brutto-Ansicht auszuwählen */
    public static final String GROSS_MODE_COMMAND = "is gross mode";
    /** Der Befehl, um die Netto-Ansicht auszuwählen */
    public static final String NET_MODE_COMMAND = "is net mode";
    /** Der Befehl, um die Zeitdifferenz-Ansicht auszuwählen */
    public static final String RUNNING_TIME_COMMAND = "show running time view";
    /** Der Befehl, um die Zeitstempel-Ansicht auszuwählen */
    public static final String TIMESTAMP_COMMAND = "show timestamps";
    /** Der Befehl, um die Startzeiten-Ansicht auszuwählen */
    public static final String STARTTIMES_COMMAND = "show starttimes";
    /** Der Befehl, um die alternative Ansicht auszuwählen */
    public static final String ALTERNATIVE_COMMAND = "show alternative view";
    /** Der Befehl, um Startbahnen zu verwalten */
    public static final String MANAGE_RUNWAYS_COMMAND = "manage runways";
    /** Der Befehl, um die Liste der Startbahnen anzuzeigen */
    public static final String SHOW_RUNWAYS_COMMAND = "show runways";
    /** Der Befehl, um die Reader-Ansicht mit den Einstellungen anzuzeigen */
    public static final String READER_SETTINGS_VIEW_COMMAND = "show reader view";
    /** Der Befehl, um die Ansicht zum Verbinden mit dem Motorola-Reader anzuzeigen */
    public static final String MOTOROLAVIEW_COMMAND = "show motorola reader view";
    /** Der Befehl, um die Ansicht zum Verbinden mit dem UHF-Reader anzuzeigen */
    public static final String UHFVIEW_COMMAND = "show uhf reader view";
    /** Der Befehl, um die Tags des Readers anzuzeigen */
    public static final String TAGS_COMMAND = "show reader tags";
    /** Der Befehl, um den RFID-Reader zu verwenden */
    public static final String USE_READER_COMMAND = "use reader";
    /** Der Befehl, um einen Hilfetext anzuzeigen */
    public static final String HELP_COMMAND = "show help";
    /** Der Befehl, um den Dialog für die Programminfos anzuzeigen */
    public static final String INFO_COMMAND = "show info";
    
    
    /**
     * Erstellt eine neue View mit Fenster und Menüleiste.
     * @param c Referenz auf den Controller des Projekts.
     * @param gc Referenz auf den GroupController des Projekts.
     * @param uc Referenz auf den UploadController des Projekts
     * @param rc Referenz auf den RunwayController des Projekts
     * @param rderc Referenz auf den ReaderController des Projekts
     * @param ac Referenz auf den AthleteController des Projekts
     * @param hc Referenz auf den HeatController des Projekts
     * @param lcc Referenz auf den LEDClockController des Projekts
     * @param defaultView Die Standard-Ansicht des Programms
     * @param dataView Die Ansicht zum Messen der Zeitdifferenzen
     * @param timestampView Die Ansicht zum Messen der Zeitstempel
     * @param startTimesView Die Ansicht für die Anzeige der Startzeiten
     * @param aView Alternative Datenansicht
     */
    public StopwatchView(final StopwatchController c, GroupController gc, UploadController uc, RunwayController rc,
            ReaderController rderc, AthleteController ac, HeatController hc, LEDClockController lcc,
            DefaultView defaultView, DataView dataView, TimestampView timestampView, StartTimesView startTimesView,
            AlternativeDataView aView) {
        controller = c;
        groupController = gc;
        uploadController = uc;
        runwayController = rc;
        readerController = rderc;
        athleteController = ac;
        heatController = hc;
        ledClockController = lcc;
        
        //Fenster
        frame = Utils.createFrame(APPTITLE + " " + VERSION);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // JFrame hands windowClosing to its listeners before it applies EXIT_ON_CLOSE, so
        // controller.closeApplication() runs before the JVM exits.
        frame.addWindowListener(new WindowAdapter() {
        	@Override
        	public void windowClosing(WindowEvent e) {
        		controller.closeApplication();
        	}
        });
        // createMenu registers the controller fields as listeners and installs the bar on the
        // frame, so it must run after the fields are assigned and the frame exists. A listener
        // field still unset at that point would leave its menu items without a handler.
        createMenu();
        //Panel mit Bereich für die Standard-Ansicht und für die Zeit/Startzeiten-Anzeige
        //erstellen und hinzufügen
        GridBagConstraints c1 = new GridBagConstraints();
        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        viewPanel = defaultView.getPanel();
        // With weightx 0, the default view keeps its preferred width, and all extra horizontal
        // space goes to the data panel. It only stretches vertically.
        c1.fill = GridBagConstraints.VERTICAL; c1.weightx = 0; c1.weighty = 0.5;
        c1.gridx = 0; c1.gridy = 0; c1.gridheight = 1;
        mainPanel.add(viewPanel, c1);
        // The panel must keep its CardLayout, because showDataPanel casts the layout to
        // CardLayout.
        dataPanel = new JPanel(new CardLayout()); //die View wird umgeschaltet (Zeitdifferenzen / Zeitstempel / Startzeiten / Alternative)
        // The card names are the same strings the view radio items send as action commands. This
        // lets showDataPanel pass a received command straight to the CardLayout. Each constant
        // must stay unique. A name with no matching card leaves the current card showing.
        dataPanel.add(dataView.getPanel(), RUNNING_TIME_COMMAND); //Zeitdifferenz-Ansicht hinzufügen
        dataPanel.add(timestampView.getPanel(), TIMESTAMP_COMMAND); //Zeitstempel-Ansicht hinzufügen
        dataPanel.add(startTimesView.getPanel(), STARTTIMES_COMMAND); //Startzeiten-Ansicht hinzufügen
        dataPanel.add(aView.getPanel(), ALTERNATIVE_COMMAND); //Alternative Datenansicht hinzufügen
        // c1 is reused, so every field set for the first panel must be set again here.
        // GridBagLayout copies the constraints on add, so the earlier component is not affected.
        // The data panel is the only component with weightx above 0, so it takes all extra width,
        // and it spans both rows.
        c1.fill = GridBagConstraints.BOTH; c1.weightx = 0.3; c1.weighty = 1.0;
        c1.gridx = 1; c1.gridy = 0; c1.gridheight = 2;
        mainPanel.add(dataPanel, c1);
        frame.add(mainPanel);
        //Fenster-Einstellungen
        frame.pack();
        // If the packed window is smaller, the window grows to this size. It also stops the user
        // from shrinking it below 950 x 580.
        frame.setMinimumSize(new Dimension(950, 580));
        frame.setLocationByPlatform(true);
        // The window is shown only after packing and sizing, so the size read on the next line is
        // the final one.
        frame.setVisible(true);
        // This is read after pack and setMinimumSize, so it holds the packed size enlarged to at
        // least 950 x 580. For example, a packed size of 800 x 600 becomes 950 x 600. It is
        // captured once and does not follow later resizing.
        minimumSize = frame.getSize();
    }
    
    /**
     * Erstellt die Menüeinträge mit den Aktions-Befehlen der jeweiligen Funktion.
     */
    private void createMenu() {
        // The mask is chosen per platform, so the same accelerator code works on Windows, Linux
        // and macOS.
        int shortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(); //Ctrl für Windows und Linux, Befehl für MacOS
        menuBar = new JMenuBar();
        //Datei-Menü
        JMenu dataMenu = new JMenu("Datei");
        newMenuItem = new JMenuItem("Wertung anlegen");
        newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, shortcutKeyMask)); //Ctrl+N für Windows und Linux, Cmd+N für MacOS
        newMenuItem.setActionCommand(NEW_RUN_COMMAND);
        newMenuItem.addActionListener(controller);
        dataMenu.add(newMenuItem);
        stopMenuItem = new JMenuItem("Wertung beenden");
        stopMenuItem.setActionCommand(END_RUN_COMMAND);
        stopMenuItem.addActionListener(controller);
        stopMenuItem.setEnabled(false); //zu beginn kann eine Messung nicht beendet werden, da noch keine läuft
        dataMenu.add(stopMenuItem);
        openMenuItem = new JMenuItem("Wertung laden");
        // The open item uses the same platform shortcut modifier as the new item.
        openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, shortcutKeyMask));
        openMenuItem.setActionCommand(OPEN_FILE_COMMAND);
        openMenuItem.addActionListener(controller);
        dataMenu.add(openMenuItem);
        menuBar.add(dataMenu);
        //Edit-Menü
        JMenu editMenu = new JMenu("Startzeiten");
        editMenu.setEnabled(false); //zu beginn ist das Menü deaktiviert
        editStartTimeItem = new JMenuItem("Brutto-Startzeit \u00e4ndern");
        editStartTimeItem.setActionCommand(EDIT_STARTTIME_COMMAND);
        editStartTimeItem.addActionListener(controller);
        editMenu.add(editStartTimeItem);
        JMenuItem addStartTimeItem = new JMenuItem("Netto-Startzeit hinzuf\u00fcgen");
        addStartTimeItem.setActionCommand(ADD_STARTTIME_COMMAND);
        addStartTimeItem.addActionListener(controller);
        editMenu.add(addStartTimeItem);
        editMenu.addSeparator();
        JMenuItem ledDisplayItem = new JMenuItem("LED-Uhr");
        ledDisplayItem.setActionCommand(LED_CLOCK_COMMAND);
        // This item sends its command only to the LED clock controller. Each item reaches just the
        // controllers it is registered on.
        ledDisplayItem.addActionListener(ledClockController);
        editMenu.add(ledDisplayItem);
        editMenu.addSeparator();
        JMenuItem addGroupsItem = new JMenuItem("Startgruppen anlegen");
        addGroupsItem.setActionCommand(GROUP_COMMAND);
        // Group creation is handled by the group controller, not the main controller.
        addGroupsItem.addActionListener(groupController);
        editMenu.add(addGroupsItem);
        menuBar.add(editMenu);
        
        //Internet-Menü
        JMenu internetMenu = new JMenu("Internet");
        uploadMenuItem = new JMenuItem("Direkt\u00fcbertragung");
        uploadMenuItem.setActionCommand(UPLOAD_COMMAND);
        // The upload item can be switched on and off later through setUploadMenuEnabled.
        uploadMenuItem.addActionListener(uploadController);
        internetMenu.add(uploadMenuItem);
        internetMenu.addSeparator();
        athletesMenuItem = new JMenuItem("Athleten");
        athletesMenuItem.setActionCommand(ATHLETES_COMMAND);
        athletesMenuItem.addActionListener(athleteController);
        internetMenu.add(athletesMenuItem);
        internetMenu.addSeparator();
        heatsMenuItem = new JMenuItem("L\u00e4ufe");
        heatsMenuItem.setActionCommand(HEATS_COMMAND);
        heatsMenuItem.addActionListener(heatController);
        internetMenu.add(heatsMenuItem);
        menuBar.add(internetMenu);
        
        //Ansicht-Menü
        JMenu viewMenu = new JMenu("Zeitstempel");
        showGroupsItem = new JMenuItem("Gruppen anzeigen");
        showGroupsItem.setActionCommand(SHOW_GROUPVIEW_COMMAND);
        showGroupsItem.addActionListener(groupController);
        viewMenu.add(showGroupsItem);
        JMenu grossNetItem = new JMenu("Brutto/Netto");
        ButtonGroup grossNetGroup = new ButtonGroup(); //es soll nur eine Option gleichzeitig ausgewählt sein
        grossItem = new JRadioButtonMenuItem("Brutto");
        grossItem.setActionCommand(GROSS_MODE_COMMAND);
        // Both the main controller and the upload controller receive the mode command, so each can
        // follow a Brutto/Netto switch.
        grossItem.addActionListener(controller);
        grossItem.addActionListener(uploadController);
        // Brutto is the starting mode. Later changes from code go through
        // setGrossModeMenuItemSelected so the menu matches the controller state.
        grossItem.setSelected(true);
        netItem = new JRadioButtonMenuItem("Netto");
        netItem.setActionCommand(NET_MODE_COMMAND);
        // netItem is registered with the same two listeners as grossItem, so both controllers see
        // either choice.
        netItem.addActionListener(controller);
        netItem.addActionListener(uploadController);
        grossNetItem.add(grossItem);
        grossNetItem.add(netItem);
        grossNetGroup.add(grossItem);
        grossNetGroup.add(netItem);
        viewMenu.add(grossNetItem);
        viewMenu.addSeparator();
        ButtonGroup viewGroup = new ButtonGroup(); //es soll nur eine Option gleichzeitig ausgewählt sein
        runningTimeItem = new JRadioButtonMenuItem("Zeitdifferenz anzeigen");
        runningTimeItem.setSelected(true); //beim Start wird die Zeitdifferenz angezeigt
        runningTimeItem.setActionCommand(RUNNING_TIME_COMMAND);
        runningTimeItem.addActionListener(controller);
        timestampItem = new JRadioButtonMenuItem("Zeitstempel anzeigen");
        timestampItem.setActionCommand(TIMESTAMP_COMMAND);
        timestampItem.addActionListener(controller);
        startTimesItem = new JRadioButtonMenuItem("Startzeiten anzeigen");
        startTimesItem.setActionCommand(STARTTIMES_COMMAND);
        startTimesItem.addActionListener(controller);
        alternativeItem = new JRadioButtonMenuItem("Alternative Ansicht");
        alternativeItem.setActionCommand(ALTERNATIVE_COMMAND);
        alternativeItem.addActionListener(controller);
        // Only the group makes these four items exclusive. Adding them to the menu does not link
        // them.
        viewGroup.add(runningTimeItem);
        viewGroup.add(timestampItem);
        viewGroup.add(startTimesItem);
        viewGroup.add(alternativeItem);
        // The menu order follows the order of the cards added to dataPanel.
        viewMenu.add(runningTimeItem);
        viewMenu.add(timestampItem);
        viewMenu.add(startTimesItem);
        viewMenu.add(alternativeItem);
        menuBar.add(viewMenu);
        
        //Startbahnen-Menü
        JMenu runwayMenu = new JMenu("Startbahnen");
        JMenuItem addRunwaysItem = new JMenuItem("Verwalten");
        addRunwaysItem.setActionCommand(MANAGE_RUNWAYS_COMMAND);
        addRunwaysItem.addActionListener(runwayController);
        runwayMenu.add(addRunwaysItem);
        JMenuItem showRunwaysItem = new JMenuItem("Anzeigen");
        showRunwaysItem.setActionCommand(SHOW_RUNWAYS_COMMAND);
        showRunwaysItem.addActionListener(runwayController);
        runwayMenu.add(showRunwaysItem);
        menuBar.add(runwayMenu);
        
        //Reader-Menü
        JMenu readerMenu = new JMenu("Reader");
        JMenuItem settingsItem = new JMenuItem("Einstellungen");
        settingsItem.setActionCommand(READER_SETTINGS_VIEW_COMMAND);
        settingsItem.addActionListener(readerController);
        readerMenu.add(settingsItem);
        JMenu connectSubMenu = new JMenu("Verbinden");
        JMenuItem motorolaItem = new JMenuItem("Motorola");
        motorolaItem.setActionCommand(MOTOROLAVIEW_COMMAND);
        motorolaItem.addActionListener(readerController);
        connectSubMenu.add(motorolaItem);
        JMenuItem uhfItem = new JMenuItem("UHF");
        uhfItem.setActionCommand(UHFVIEW_COMMAND);
        uhfItem.addActionListener(readerController);
        connectSubMenu.add(uhfItem);
        readerMenu.add(connectSubMenu);
        readerMenu.addSeparator();
        JMenuItem tagsItem = new JMenuItem("Zeige Tags");
        tagsItem.setActionCommand(TAGS_COMMAND);
        tagsItem.addActionListener(readerController);
        readerMenu.add(tagsItem);
        menuBar.add(readerMenu);
        
        //Hilfe-Menü
        JMenu helpMenu = new JMenu("Hilfe");
        JMenuItem helpItem = new JMenuItem("Hilfetext anzeigen");
        // A modifier of 0 means F1 alone triggers help, with no Ctrl or Cmd.
        helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        helpItem.setActionCommand(HELP_COMMAND);
        helpItem.addActionListener(controller);
        helpMenu.add(helpItem);
        JMenuItem aboutItem = new JMenuItem("Info");
        aboutItem.setActionCommand(INFO_COMMAND);
        aboutItem.addActionListener(controller);
        helpMenu.add(aboutItem);
        menuBar.add(helpMenu);
        // The bar is installed only after all menus are added. This keeps menu index 1 as
        // "Startzeiten" for setEditMenuEnabled.
        frame.setJMenuBar(menuBar);
    }

    /**
     * Gibt das Hauptfenster der Ansicht zurück.
     * @return Das Fenster der Hauptansicht
     */
    public JFrame getFrame() {
        return frame;
    }
    
    /**
     * Gibt die Mindestgröße der Ansicht zurück.
     * @return Die Mindestgröße der Ansicht
     */
    public Dimension getMinimumSize() {
    	// This returns the size captured at construction, not the current window size.
    	return minimumSize;
    }
    /**
     * Packt das Fenster um die Komponenten.
     */
    public void repack() {
    	// Repacking recomputes the size from the components, for example after panels change their
    	// content.
    	frame.pack();
    }
    /**
     * Schaltet im Eingabe-Bereich auf die gewünschte Ansicht der Daten um und wählt dazu den
     * entsprechenden Menüeintrag aus.
     * @param command Der Aktions-Befehl, der die Ansicht wählt
     */
    public void showDataPanel(String command) {
    	// This cast works only while dataPanel is built with a CardLayout in the constructor.
    	CardLayout layout = (CardLayout)(dataPanel.getLayout());
    	layout.show(dataPanel, command);
    	// Selecting the radio item here keeps the menu in step when the view is switched from code
    	// instead of from the menu. Commands without a case change only the card.
    	switch (command) {
    	case RUNNING_TIME_COMMAND:
    		runningTimeItem.setSelected(true);
    		break;
    	case TIMESTAMP_COMMAND:
    		timestampItem.setSelected(true);
    		break;
    	case STARTTIMES_COMMAND:
    		startTimesItem.setSelected(true);
    		break;
    	case ALTERNATIVE_COMMAND:
    		alternativeItem.setSelected(true);
    		break;
    	}
    }
    /**
     * Setzt den Fenstertitel aus Programmtitel, Version, Lizenzname und Dateiname.
     * @param fileName Der Dateiname der aktuellen Messung
     * @param licenseName Der Name der Lizenz
     */
    public void addToTitle(String fileName, String licenseName) {
        // A null or empty license or file name is left out, but the space after VERSION is always
        // added. For example, license "X" and file "lauf.txt" give APPTITLE, VERSION, then "X -
        // lauf.txt".
        frame.setTitle(APPTITLE + " " + VERSION + " " + ((licenseName != null && !licenseName.isEmpty()) ? licenseName : "")
            + ((fileName != null && !fileName.isEmpty()) ? (" - " + fileName) : ""));
    }
    
    /**
     * Schaltet den "Wertung anlegen"-Menüeintrag ein/aus.
     * @param value <code>true</code>, um den Eintrag einzuschalten, andernfalls <code>false</code>
     */
    public void setNewMenuEnabled(boolean value) {
        // The new, open and end items are switched by the controller as a measurement starts or
        // stops. The end item starts disabled.
        newMenuItem.setEnabled(value);
    }
    
    /**
     * Schaltet den "Wertung laden"-Menüeintrag ein/aus.
     * @param value <code>true</code>, um den Eintrag einzuschalten, andernfalls <code>false</code>
     */
    public void setOpenMenuEnabled(boolean value) {
        openMenuItem.setEnabled(value);
    }
    
    /**
     * Schaltet den "Wertung beenden"-Menüeintrag ein/aus.
     * @param value <code>true</code>, um den Eintrag einzuschalten, andernfalls <code>false</code>
     */
    public void setEndMenuEnabled(boolean value) {
        stopMenuItem.setEnabled(value);
    }
    
    /**
     * Schaltet den Menüeintrag, um die direkte Datenübertragung zu starten, ein/aus.
     * @param value <code>true</code>, um den Eintrag einzuschalten, andernfalls <code>false</code>
     */
    public void setUploadMenuEnabled(boolean value) {
        uploadMenuItem.setEnabled(value);
    }
    
    /**
     * Schaltet das Startzeiten-Menü ein/aus.
     * @param value <code>true</code>, um das Menü zu aktivieren, andernfalls <code>false</code>
     */
    public void setEditMenuEnabled(boolean value) {
        // Index 1 is the "Startzeiten" menu only because createMenu adds "Datei" first and
        // "Startzeiten" second. Adding or reordering menus in front of it would make this switch a
        // different menu.
        menuBar.getMenu(1).setEnabled(value);
    }
    
    /**
     * Wählt die gewünschte Brutto/Netto-Menüoption aus.
     * @param value <code>true</code>, um den "Brutto"-Menüeintrag auszuwählen, andernfalls <code>false</code>
     */
    public void setGrossModeMenuItemSelected(boolean value) {
        // grossItem and netItem share a ButtonGroup. Passing false selects netItem, and the group
        // then clears grossItem, so only one mode ever shows as selected.
        grossItem.setSelected(value);
        netItem.setSelected(!value);
    }
}
