package view;

/**
 * Die Schnittstelle ToolTips enthält Tool Tip Texte der Programmkomponenten.
 */
public interface ToolTips {
	/*
	 * UploadView
	 */
	/** Tool Tip zur Veranstaltungs-ID */
	String UPLOAD_EVENT_ID = "Die Veranstaltungs-ID aus dem Online-Portal";
	/** Tool Tip zur Messstelle */
	String UPLOAD_MEASURING_POINT = "<html>Messstelle 0 = Startlinie (f\u00fcr Netto-Startzeit),<br>"
			+ "alle weiteren Werte f\u00fcr Zwischenzeit-Messstellen und die Ziellinie</html>";
	/** Tool Tip zur Option mit nur einer Messstelle */
	String UPLOAD_ONLY_MEASURING_POINT = "W\u00e4hlen Sie diese Option, wenn Sie nur eine Messstelle haben, "
			+ "an der Sie ggf. eine Netto-Startzeit, Zwischenzeiten und die Zielzeit messen.";
	/** Tool Tip zum Alter des Zeitstempels, um eine Änderungsmöglichkeit zu haben */
	String UPLOAD_TIMESTAMP_AGE = "Eine Messung kann in diesem Zeitraum nach dem Messen noch ge\u00e4ndert oder gel\u00f6scht werden, "
			+ "bevor sie hochgeladen wird.";
	/** Tool Tip zum Upload-Typ "Brutto" */
	String UPLOAD_GROSS = "W\u00e4hlen Sie diesen Typ, wenn an der Startlinie keine Netto-Startzeit gemessen wird.";
	/** Tool Tip zum Upload-Typ "Netto" */
	String UPLOAD_NET = "W\u00e4hlen Sie diesen Typ, wenn an der Startlinie eine Netto-Startzeit gemessen wird "
			+ "und mindestens eine weitere Messstelle existiert.";
	/** Tool Tip zur Fortschrittsanzeige */
	String UPLOAD_PROGRESSBAR = "Ob ein Zeitstempel schon hochgeladen ist, sieht man an der gr\u00fcnen F\u00e4rbung "
			+ "in der Zeitstempel- bzw. Netto-Startzeiten-Ansicht.";
	
	/*
	 * ReaderSettingsView
	 */
	/** Tool Tip zur Wartezeit, bis eine Messung vom Reader wieder verbucht werden darf */
	String READER_SETTINGS_DEBOUNCE_TIME = "Wurde eine Startnummer gemessen und die Messung verbucht, "
			+ "so wird sie danach f\u00fcr diese Zeit ignoriert.";
	/** Tool Tip zur Option, mit dem Reader Netto-Startzeiten zu messen */
	String READER_SETTINGS_FIRST_TIME_NET_START_TIME = "<html>W\u00e4hlen Sie diese Option, wenn Sie mit dem Reader eine"
			+ "<br>Netto-Startzeit messen wollen, also wenn der Reader an"
			+ "<br>der Startlinie steht.";
	
	/*
	 * UHFReaderView
	 */
	/** Tool Tip zur Option, dass der Reader beim Messen piept */
	String UHF_READER_BEEP = "Aktivieren Sie diese Option, damit der Reader bei jeder Messung einen Piepston von sich gibt.";
	/** Tool Tip zur Auswahl der Antennen */
	String UHF_READER_ANTENNAS = "W\u00e4hlen Sie nur die Antennen aus, die Sie verwenden, weil der Reader sonst l\u00e4ngere Zeit zum Messen ben\u00f6tigt.";
	
	/*
	 * RunwayView
	 */
	/** Tool Tip zum Button, um die Startbahn zu löschen */
	String RUNWAY_WINDOW_DELETE_RUNWAY = "Startbahn l\u00f6schen";
	/** Tool Tip zum Button für die Startzeit des schnellsten Athleten */
	String RUNWAY_DOWNLOAD_FIRST_TIME = "Startzeit des schnellsten Athleten";
	
	/*
	 * SuperGroupStartTimesView
	 */
	/** Tool Tip zur Countdown-Zeit */
	String SUPERGROUP_STARTTIMES_COUNTDOWN_TIME = "Wenn der Button geklickt wird, vergeht die hier"
	    + " angegebene Anzahl an Sekunden, bis die Gruppe startet.";
}
