/*
 * Keeps one or more start runways (ordered lists of single start numbers or whole groups) in step
 * with a shared Stopwatch model and draws them in one RunwayView per list. setStopwatch must be
 * called first: it builds the views and windows, starts a 100 ms timer that counts down each
 * item's rest time and plays sounds, and fills the views. Items reach the runways by importing
 * selected super groups or by downloading start numbers in a SwingWorker; both paths end in
 * distributeItems, which spreads items by start time across the lists. Button commands come in
 * through actionPerformed, list edits through the ListDataListener methods, and model changes
 * through update, and each path ends by redrawing the views.
 */
package controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListModel;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import model.DateTimeUtil;
import model.Stopwatch;
import model.athlete.Athlete;
import model.changes.Change;
import model.changes.StopwatchChangeType;
import model.group.Group;
import model.group.SuperGroup;
import model.internet.DownloadedEntry;
import model.internet.StartNumberDownloader;
import model.runway.RunwayEntry;
import model.runway.RunwayItem;

import org.joda.time.DateTime;

import view.StopwatchView;
import view.runway.DownloadStartNumbersView;
import view.runway.ImportGroupsView;
import view.runway.RunwayPrintView;
import view.runway.RunwayView;
import view.runway.RunwayWindow;
import view.util.SortedListModel;

public class RunwayController implements ActionListener, ListDataListener,
        ListSelectionListener, Observer {
    /**
     * Answer of the import dialog: SINGLE adds each start number of a group as its own entry,
     * MULTI adds each group as one item, CANCEL stops the import.
     */
    private enum ImportSuperGroupsOption {
        SINGLE, MULTI, CANCEL;
    }

    private Stopwatch stopwatch;

    /**
     * One view per runway list; view i draws list i of runwayWindow, so both must grow and shrink
     * together or the timer's views.get(i) falls out of step.
     */
    private List<RunwayView> views;

    private RunwayWindow runwayWindow;
    private ImportGroupsView importView;
    private DownloadStartNumbersView downloadView;
    /**
     * The running download, or null; actionPerformed uses it to tell whether the download button
     * should start a new download or cancel the current one.
     */
    private SwingWorker<Void, Double> downloadWorker;

    /**
     * Ticks every 100 ms to update rest-time labels and play countdown and start sounds.
     */
    private Timer startTimesTimer;

    /**
     * Must run before any other method, because every view, window and the timer are created here;
     * it also registers this controller as observer of the stopwatch so model changes reach
     * update.
     */
    void setStopwatch(Stopwatch stopwatch) {
        this.stopwatch = stopwatch;
        this.stopwatch.addObserver(this);

        this.views = new ArrayList<RunwayView>();
        this.views.add(new RunwayView(1, this));

        this.runwayWindow = new RunwayWindow(this);
        this.importView = new ImportGroupsView(this.runwayWindow.getFrame(),
                this);
        this.downloadView = new DownloadStartNumbersView(this);
        this.downloadView.setEventIDText("" + this.stopwatch.getEventID());

        // Stops an earlier timer so that calling this again never leaves two timers updating the
        // views and playing sounds.
        if (startTimesTimer != null) {
            startTimesTimer.stop();
        }
        startTimesTimer = new Timer(100, new ActionListener() {
            // Times of the last start and countdown sound; they are shared by all items on all
            // runways, so each sound plays at most once per second however many items are due.
            private long timeStart;
            private long timeCountdown;

            @Override
            public void actionPerformed(ActionEvent e) {
                for (int i = 0; i < runwayWindow.getCountLists(); i++) {
                    int row = 0;
                    for (RunwayItem entry : getItems(i)) {
                        long restTime = getRestTime(entry);

                        RunwayView view = views.get(i);
                        // Rest time is shown in whole seconds, truncated toward zero: 4999 ms
                        // shows 4, and a start passed by 1500 ms shows -1.
                        view.updateRestTimeLabel(row, (int) (restTime / 1000));
                        row++;

                        // Sounds only play for a runway whose view is shown and for items still
                        // ahead; items whose start has passed stay silent.
                        if (view.isVisible() && restTime > 0) {
                            if (restTime < 1000) {
                                if (System.currentTimeMillis() >= timeStart + 1000) {
                                    StopwatchController.playSoundStart();
                                    timeStart = System.currentTimeMillis();
                                }
                            } else if ((restTime / 1000) <= 5) {
                                if (System.currentTimeMillis() >= timeCountdown + 1000) {
                                    StopwatchController.playSoundCountdown();
                                    timeCountdown = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                }
            }
        });
        startTimesTimer.start();
        setViews();
    }

    /**
     * Rebuilds every view from scratch: each view is cleared and then gets one row per item of the
     * list with the same index, in list order.
     */
    private void setViews() {
        for (RunwayView view : views) {
            view.clear();
            int index = views.indexOf(view);

            List<RunwayItem> items = getItems(index);
            for (RunwayItem entry : items) {
                Athlete athlete;

                String name = "";
                String year = "";
                String club = "";
                String run = "";
                String ageGroup = "";

                // Any item that is not a RunwayEntry is cast to Group. Only single entries show
                // name, year and club; a group shows run and age group taken from the athlete with
                // its first start number.
                if (entry instanceof RunwayEntry) {
                    athlete = stopwatch.getAthlete(((RunwayEntry) entry)
                            .getStartNumber());
                    if (athlete != null) {
                        name = athlete.getPrename() + " " + athlete.getName();
                        year = athlete.getYear() + "";
                        club = athlete.getClub();
                    }
                } else {
                    athlete = stopwatch.getAthlete(((Group) entry)
                            .getNumberFrom());
                }
                if (athlete != null) {
                    run = athlete.getRun();
                    ageGroup = athlete.getAgeGroup();
                }

                // The rest-time cell starts with the raw millisecond value; the timer then
                // replaces it with seconds.
                view.addRow(entry.makeStartNumberText(),
                        entry.makeStartTimeText(), getRestTime(entry) + "",
                        name, year, club, run, ageGroup);
            }
            view.setNr(index + 1);
            view.getPanel().repaint();
        }
    }

    /**
     * Applies the column setting to every runway view so that all runways show the same columns.
     */
    void setRunwayColumnVisible(int column, boolean value) {
        for (RunwayView view : views) {
            view.setColumnVisible(column, value);
        }
    }

    /**
     * Shows one check box per super group, in the stopwatch's order; importSuperGroups relies on
     * this order to map selected check box indices back to super groups.
     */
    private void setImportView() {
        List<String> texts = new ArrayList<String>();
        for (SuperGroup superGroup : stopwatch.getSuperGroups()) {
            texts.add(superGroup.toString());
        }

        importView.setCheckBoxs(texts);
    }

    /**
     * Returns a list containing all contents of the list with index 'index' of
     * the RunwayWindow
     * 
     * @param index
     *            the index of the desired list
     * @return a list containing all contents of the list with index 'index'
     */
    private List<RunwayItem> getItems(int index) {
        // Copies the model into a new list, so callers can add to or reorder the result without
        // touching the window's model.
        ListModel<RunwayItem> model = runwayWindow.getModel(index);
        List<RunwayItem> res = new ArrayList<RunwayItem>();
        for (int i = 0; i < model.getSize(); i++) {
            res.add(model.getElementAt(i));
        }
        return res;
    }

    /**
     * Searches every runway list; it is used to skip start numbers that are already on some runway
     * during import and download.
     */
    private boolean containsStartNumber(int startNumber) {
        for (int i = 0; i < runwayWindow.getCountLists(); i++) {
            if (containsStartNumber(getItems(i), startNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the list 'items' contains a RunwayEntry with the start
     * number 'startNumber' or if it contains a Group whose start number
     * interval contains the given start number.
     * 
     * @param items
     *            the list which to check
     * @param startNumber
     *            the start number which to check
     * @return true if the list 'items' contains the start number, else false
     */
    private boolean containsStartNumber(List<RunwayItem> items, int startNumber) {
        for (RunwayItem item : items) {
            if (item.containsStartNumber(startNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the rest time for the next start of this group with respect of
     * the current time as starting point in milliseconds.
     * 
     * @param entry
     *            the RunwayItem which should start at the restTime
     * @return the rest time for the group to start.
     */
    private long getRestTime(RunwayItem entry) {
        // Start time minus the current time in milliseconds: positive before the start, negative
        // after it. For a start at 10:00:05 checked at 10:00:02 the result is 3000.
        return entry.getStartTime().minus(new DateTime().getMillis())
                .getMillis();
    }

    /**
     * Imports all selected SuperGroups (must be selected in the 'importView')
     * to the runways. Start numbers or groups that are already on a runway
     * are skipped.
     * <p>
     * When clicking the button with command "import groups to runways" this
     * method will be called.
     * </p>
     * 
     * <p>
     * Asks whether to import entries (single start numbers) or groups.
     * </p>
     */
    private void importSuperGroups() {
        // Asks first, so a cancelled dialog leaves the runways unchanged.
        ImportSuperGroupsOption option = getImportOption();
        if (option == ImportSuperGroupsOption.CANCEL) {
            return;
        }

        List<SuperGroup> superGroups = new ArrayList<SuperGroup>();
        // Selected check box indices are positions in stopwatch.getSuperGroups(), matching the
        // order setImportView used.
        for (int index : importView.getSelectedCheckBoxes()) {
            superGroups.add(stopwatch.getSuperGroups().get(index));
        }

        List<RunwayItem> items = new ArrayList<RunwayItem>();
        for (SuperGroup superGroup : superGroups) {
            for (Group group : superGroup.getGroups()) {

                boolean isAlreadyStored = false;
                // In SINGLE mode the flag is reset after each skipped number, so only numbers
                // already on a runway are left out. In MULTI mode the flag stays set once any
                // number is found, so the whole group is skipped. Example: group 1 to 5 with
                // number 3 on a runway gives entries 1, 2, 4 and 5 in SINGLE mode and nothing in
                // MULTI mode.
                for (int i = group.getNumberFrom(); i <= group.getNumberTo(); i++) {
                    if (containsStartNumber(i)) {
                        isAlreadyStored = true;
                    }

                    if (option == ImportSuperGroupsOption.SINGLE) {
                        if (!isAlreadyStored) {
                            // Each single entry takes over the start time of its group.
                            items.add(new RunwayEntry(i, group.getStartTime()));
                        } else {
                            isAlreadyStored = false;
                        }
                    }
                }

                if ((option == ImportSuperGroupsOption.MULTI) && !isAlreadyStored) {
                    items.add(group);
                }
            }
        }

        // The success message is shown even when nothing was added, because distributeItems simply
        // returns on an empty list.
        distributeItems(items);

        JOptionPane.showMessageDialog(null, "Gruppen erfolgreich importiert!",
                "Erfolg!", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks the user for an import option. Returns the selected
     * ImportSuperGroupsOption or ImportSuperGroupsOption.CANCEL if he canceled
     * selecting.
     * 
     * @see ImportSuperGroupsOption
     * 
     * @return the import option the user selected
     */
    private ImportSuperGroupsOption getImportOption() {
        // Two radio buttons in one ButtonGroup, with the first preselected, so exactly one option
        // is chosen whenever OK is pressed.
        JPanel panel = new JPanel();
        ButtonGroup group = new ButtonGroup();

        JRadioButton button1 = new JRadioButton(
                "Startnummern einzeln importieren");
        button1.setSelected(true);
        JRadioButton button2 = new JRadioButton("Einzelgruppen importieren");
        group.add(button1);
        group.add(button2);

        panel.add(button1);
        panel.add(button2);

        int answer = JOptionPane.showConfirmDialog(null, panel,
                "Gruppen importieren", JOptionPane.OK_CANCEL_OPTION);
        // Closing the dialog or pressing Cancel both count as CANCEL.
        if (answer != JOptionPane.OK_OPTION) {
            return ImportSuperGroupsOption.CANCEL;
        }

        return button1.isSelected() ? ImportSuperGroupsOption.SINGLE
                : ImportSuperGroupsOption.MULTI;
    }

    /**
     * Distributes the given items in the given list to the runways, keeping
     * their current contents. The items are sorted by start time. An item with
     * the same start time as the previous one goes to the next runway,
     * otherwise it goes to the first runway.
     * 
     * @param items
     *            the list containing all items to add
     */
    private void distributeItems(List<RunwayItem> items) {
        // Returns at once on empty input, which also keeps items.get(0) below from failing.
        if (items.isEmpty()) {
            return;
        }

        // Sorting uses the items' own ordering, and the loop below treats a compareTo result of 0
        // as an equal start time.
        Collections.sort(items);

        // New items are appended to copies of the current lists, and each whole list is written
        // back with setData after all items are placed.
        List<List<RunwayItem>> runwayLists = new ArrayList<>();
        for (int i = 0; i < runwayWindow.getCountLists(); i++) {
            runwayLists.add(getItems(i));
        }

        int runway = 0;
        // The first new item always goes to the first runway, whatever is already on it.
        runwayLists.get(0).add(items.get(0));

        for (int i = 1; i < items.size(); i++) {
            long difference = items.get(i).compareTo(items.get(i - 1));

            // Example with two runways and start times 10:00, 10:00, 10:00, 10:05: the items go to
            // runways 0, 1, 0 and 0, because equal times wrap around modulo the runway count and
            // any new time starts again at runway 0.
            if (difference == 0) {
                runway = (runway + 1) % runwayWindow.getCountLists();
            } else {
                runway = 0;
            }
            runwayLists.get(runway).add(items.get(i));
        }

        for (int i = 0; i < runwayWindow.getCountLists(); i++) {
            runwayWindow.setData(i, runwayLists.get(i));
        }
        // Redraws the views once after all lists have been replaced.
        setViews();
    }

    /**
     * Deletes the selected entries of the given runway after confirmation
     * 
     * @param listIndex
     *            the index of the list to delete from
     * @param itemIndices
     *            the indices of the items to delete
     */
    public void deleteItems(int listIndex, int[] itemIndices) {
        // Nothing is removed unless the user presses OK.
        int answer = JOptionPane.showConfirmDialog(null,
                "Die ausgewählten Einträge werden gelöscht. Sind Sie sicher?",
                "Einträge löschen", JOptionPane.OK_CANCEL_OPTION);
        if (answer != JOptionPane.OK_OPTION) {
            return;
        }

        // After an ascending sort, indices are removed from highest to lowest so each earlier
        // index still points at the same item. Example: {4, 1, 2} becomes 1, 2, 4 and is removed
        // as 4, 2, 1.
        Arrays.sort(itemIndices);
        for (int i = itemIndices.length - 1; i >= 0; i--) {
            ((SortedListModel<RunwayItem>) runwayWindow.getModel(listIndex))
                    .remove(itemIndices[i]);
        }

        // Clears the selection, whose indices no longer match the shortened list.
        this.runwayWindow.clearSelections();
    }

    /**
     * Updates the items. Sets the new start time. Repaints the lists. Called
     * after start time changed.
     */
    private void updateItems() {
        // Each item takes the start time the stopwatch now gives for its start number, and then
        // each list is repainted so the new times appear.
        for (int i = 0; i < runwayWindow.getCountLists(); i++) {
            for (RunwayItem item : getItems(i)) {
                item.setStartTime(stopwatch.getStartTime(item.getStartNumber()));
            }
            runwayWindow.repaintList(i);
        }
    }

    /**
     * Deletes the given list if there is more than one list. Removes the items
     * from the list and adds them to another.
     * 
     * @param index
     *            the index of the list to delete
     */
    private void deleteRunway(int index) {
        // At least one runway must stay, so deleting the last one only shows an error.
        if (runwayWindow.getCountLists() > 1) {
            // Items are read before the list is removed and then handed back to the window one at
            // a time with addEntry.
            List<RunwayItem> items = getItems(index);
            runwayWindow.removeList(index);

            // Removing the view at the same index keeps views aligned with the window's lists;
            // close disposes the removed runway's view.
            RunwayView view = this.views.remove(index);
            view.close();

            for (RunwayItem entry : items) {
                runwayWindow.addEntry(entry);
            }

            setViews();
        } else {
            JOptionPane.showMessageDialog(null,
                    "Es muss mindestens eine Startbahn vorhanden sein!",
                    "Fehler!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Checks the input on the event thread, then downloads the latest entry for each start number
     * from 'from' to 'to' in a background worker and adds the results to the runways when the
     * worker ends.
     */
    private void downloadStartNumbers() {
        String idText = this.downloadView.getEventIDText();
        String fromText = this.downloadView.getFromText();
        String toText = this.downloadView.getToText();
        String firstTimeText = this.downloadView.getFirstTimeText();

        if (idText.isEmpty() || fromText.isEmpty() || toText.isEmpty()) {
            JOptionPane.showMessageDialog(null,
                    "Mindestens eine Eingabe fehlt!", "Fehler!",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The first start time is parsed once only to test its format; an exception here ends the
        // method before the worker is created.
        try {
            DateTimeUtil.parseTime(firstTimeText, null);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    null,
                    "Überprüfen Sie die Eingabe der Startzeit! "
                            + "Diese muss im Format 'HH:mm:ss' vorliegen!",
                    "Fehler!", JOptionPane.ERROR_MESSAGE);
            return;
        }

        final int eventID = Integer.valueOf(idText);
        final int from = Integer.valueOf(fromText);
        final int to = Integer.valueOf(toText);

        final DateTime firstStartTime = DateTimeUtil.parseTime(firstTimeText,
                null);

        // Fields are locked while the worker runs and the button text switches to cancel; both are
        // reset in done() or by the cancel branch of actionPerformed.
        this.downloadView.setFieldsEnabled(false);
        this.downloadView.setButtonText("Abbrechen");

        this.downloadWorker = new SwingWorker<Void, Double>() {

            private List<DownloadedEntry> entries;

            @Override
            protected Void doInBackground() throws Exception {
                // Runs off the event thread. Start numbers already on a runway are skipped without
                // a download, and a missing result (null) is left out.
                this.entries = new ArrayList<>();
                for (int i = from; i <= to; i++) {
                    // Cancellation is checked once per start number, so a download already in
                    // progress is allowed to end first.
                    if (isCancelled()) {
                        return null;
                    }

                    if (!containsStartNumber(i)) {
                        DownloadedEntry entry = StartNumberDownloader
                                .downloadLatestTime(eventID, i);

                        if (entry != null) {
                            this.entries.add(entry);
                        }
                        // Progress is the share of the range already passed. Example: from 10 to
                        // 19 at i = 14 gives 5 / 10 = 0.5, shown as 50. Numbers skipped above
                        // publish nothing, so progress can jump.
                        publish((double) (i - from + 1) / (to - from + 1));
                    }
                }
                return null;
            }

            @Override
            protected void process(List<Double> chunks) {
                // Only the last value of each published batch is shown.
                downloadView.setProgress(chunks.get(chunks.size() - 1) * 100);
            }

            @Override
            protected void done() {
                // After a cancel, actionPerformed has already reset the button and fields, so only
                // the message is shown here.
                if (isCancelled()) {
                    JOptionPane.showMessageDialog(null,
                            "Download abgebrochen.", "Abbruch",
                            JOptionPane.INFORMATION_MESSAGE);
                } else {
                    RunwayController.this.downloadView.setButtonText("Download");
                    RunwayController.this.downloadView.setFieldsEnabled(true);
                    // get() rethrows any exception from doInBackground, so a failed download shows
                    // an error and adds no entries.
                    try {
                        get();
                    } catch (Exception e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null,
                                "Download fehlgeschlagen!", "Fehler!",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    JOptionPane.showMessageDialog(null,
                            this.entries.size()
                                    + " Startnummern erfolgreich "
                                    + "heruntergeladen!", "Erfolg!",
                            JOptionPane.INFORMATION_MESSAGE);

                    // Runs on the event thread, so the runway models are changed there.
                    addDownloadedEntries(this.entries, firstStartTime);
                }
            }
        };
        this.downloadWorker.execute();
    }

    /**
     * Builds one RunwayEntry per downloaded entry. The first gets the given start time, and each
     * later one gets the previous assigned time plus the difference compareTo gives between the
     * two neighbouring downloaded entries.
     */
    private void addDownloadedEntries(List<DownloadedEntry> entries,
            DateTime firstStartTime) {
        if (entries.isEmpty()) {
            return;
        }

        // Sorting comes first so each difference is taken between neighbours in the sorted order.
        Collections.sort(entries);
        List<RunwayItem> newEntries = new ArrayList<>();

        newEntries
                .add(new RunwayEntry(entries.get(0).getStartNumber(), firstStartTime));
        DateTime nextTime = firstStartTime;

        for (int i = 1; i < entries.size(); i++) {
            DownloadedEntry entry = entries.get(i);
            int startNumber = entry.getStartNumber();

            // Integer division truncates the difference toward zero to whole seconds, e.g. 30500
            // becomes 30000 and 999 becomes 0. DateTime.plus(long) adds it as milliseconds.
            long difference = (entry.compareTo(entries.get(i - 1)) / 1000) * 1000;

            nextTime = nextTime.plus(difference);

            newEntries.add(new RunwayEntry(startNumber, nextTime));
        }

        distributeItems(newEntries);
    }

    /**
     * 'nr' is the 1-based runway number carried in the print command, so list nr - 1 is printed. A
     * print failure shows an error instead of passing the exception on.
     */
    private void print(int nr) {
        RunwayPrintView printView = new RunwayPrintView(getItems(nr - 1));

        try {
            printView.print(nr);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Drucken fehlgeschlagen!",
                    "Fehler!", JOptionPane.ERROR_MESSAGE);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Delete and print commands carry their runway number after a fixed prefix, so they are
        // matched by prefix before the switch on exact commands.
        if (command.startsWith(RunwayWindow.DELETE_RUNWAY_COMMAND)) {
            deleteRunway(Integer.valueOf(command.replace(RunwayWindow.DELETE_RUNWAY_COMMAND, "")));
            return;
        }

        if (command.startsWith(RunwayView.PRINT_COMMAND)) {
            print(Integer.valueOf(command.replace(RunwayView.PRINT_COMMAND, "")));
            return;
        }

        switch (command) {
        case RunwayWindow.ADD_RUNWAY_COMMAND:
            // A new list and a new view are added together, and the view is numbered with the new
            // list count so that view numbers stay 1-based.
            this.runwayWindow.addList();
            views.add(new RunwayView(this.runwayWindow.getCountLists(), this));
            break;
        case RunwayWindow.SHOW_IMPORT_VIEW_COMMAND:
            this.importView.setVisible(true);
            break;
        case ImportGroupsView.IMPORT_GROUPS_COMMAND:
            importSuperGroups();
            break;
        case StopwatchView.SHOW_RUNWAYS_COMMAND:
            for (RunwayView view : this.views) {
                view.setVisible(true);
            }
            break;
        case DownloadStartNumbersView.DOWNLOAD_STARTNUMBERS_COMMAND:
            // The same button starts or cancels a download depending on whether a worker is still
            // running. cancel(true) may interrupt the worker thread, and the field is cleared so
            // the next press starts a new download.
            if ((this.downloadWorker != null)
                    && !this.downloadWorker.isDone()) {
                this.downloadWorker.cancel(true);
                this.downloadWorker = null;
                this.downloadView.setButtonText("Download");
                this.downloadView.setFieldsEnabled(true);
            } else {
                downloadStartNumbers();
            }

            break;
        case RunwayWindow.START_DOWNLOAD_COMMAND:
            this.downloadView.setVisible(true);
            break;
        case StopwatchView.MANAGE_RUNWAYS_COMMAND:
            this.runwayWindow.setVisible(true);
            break;
        }
    }

    /**
     * Any change to a runway model redraws all views.
     */
    @Override
    public void contentsChanged(ListDataEvent e) {
        setViews();
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
        // Added or removed rows shift indices, so selections are cleared before the views are
        // redrawn.
        this.runwayWindow.clearSelections();
        setViews();
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        this.runwayWindow.clearSelections();
        setViews();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Passes the list whose selection changed to clearSelections on the window.
        this.runwayWindow.clearSelections((JList<RunwayItem>) e.getSource());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable observable, Object param) {
        // Stopwatch changes and super group changes are both handled here. Each new super group is
        // observed as well, so later changes to it reach the else branch.
        if (observable == this.stopwatch) {
            Change change = (Change) param;
            StopwatchChangeType type = (StopwatchChangeType) change.type;
            switch (type) {
            case INIT:
                setImportView();
                break;
            case ADD_SUPERGROUP:
                SuperGroup superGroup = (SuperGroup) change.info;
                superGroup.addObserver(this);
                setImportView();
                break;
            case ADD_ATHLETE:
                setViews();
                break;
            case REMOVE_SUPERGROUP:
                setImportView();
                break;
            }
        } else if (observable instanceof SuperGroup) {
            // A changed super group may change labels and start times, so the import check boxes
            // are rebuilt, item start times are taken again from the stopwatch, and the views are
            // redrawn.
            setImportView();
            updateItems();
            setViews();
        }
    }
}
