package view.reader;

import controller.ReaderController;
import controller.StopwatchController;
import controller.textfield.TextFieldRowFilterKeyAdapter;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.PlainDocument;

import view.util.IntFilter;
import view.util.Utils;

/**
 * Read-only table of reader measurements with a running number. It can be filtered by start
 * number.
 */
public class ReaderTagsView {
  private JDialog frame;
  private JPanel panel;
  private JTable table;
  private DefaultTableModel tableModel;
  private JTextField filterField;
  private int nextPosition;

  private static final String[] COLUMN_NAMES = new String[] { "Nr.",
      "Start-Nr.", "Zeitstempel" };

  /**
   * Standard-Konstruktor. Erstellt eine neue View.
   * 
   * @param controller
   *            Der Controller, der die View steuert.
   */
  public ReaderTagsView(ReaderController controller) {
    frame = Utils.createDialog(StopwatchController.DEFAULT_PARENT, "Reader-Tags");

    // Panel erstellen
    panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder("Reader-Tags"));

    // Tabelle erstellen
    tableModel = new DefaultTableModel(0, COLUMN_NAMES.length) {
      @Override
      public boolean isCellEditable(int row, int col) {
        // No cell may be edited, since the rows only record received measurements.
        return false;
      }
    };
    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tableModel);
    tableModel.setColumnIdentifiers(COLUMN_NAMES);
    // dadurch scrollt die Tabelle automatisch zu neuen Einträgen
    tableModel.addTableModelListener(createScrollListener());
    table = Utils.createTable(tableModel);
    table.setRowSorter(sorter);
    table.getColumnModel().getColumn(0).setPreferredWidth(30);
    JScrollPane scrollPane = new JScrollPane(table);

    // Tabelle dem Panel hinzufügen
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1;
    constraints.weighty = .9;
    constraints.gridwidth = 2;
    constraints.gridx = 0;
    constraints.gridy = 0;
    panel.add(scrollPane, constraints);

    // StartNr.-Feld erstellen und dem Panel hinzufügen
    addFilterField(panel);

    // Vorhandene KeyListener entfernen und Filter-KeyListener mit Sorter setzen
    for (KeyListener listener : filterField.getKeyListeners()) {
      filterField.removeKeyListener(listener);
    }
    filterField.addKeyListener(new TextFieldRowFilterKeyAdapter(sorter, filterField));

    frame.add(panel);
    frame.pack();
    frame.setMinimumSize(frame.getSize());
    frame.setVisible(false);

    nextPosition = 1;
  }

  /**
   * Gibt das Panel der View (mit der Tabelle etc.) zurück.
   * 
   * @return Das Panel der View.
   */
  public JPanel getPanel() {
    return panel;
  }

  public void setVisible(boolean value) {
    Utils.setWindowVisible(frame, value);
  }

  /**
   * Erstellt einen ScrollListener, der die Tabelle automatisch zu neu hinzugefügten Zeilen scrollt.
   * 
   * @return Den ScrollListener.
   */
  private TableModelListener createScrollListener() {
    return new TableModelListener() {
      @Override
      public void tableChanged(final TableModelEvent e) {
        // Only inserts trigger scrolling. invokeLater waits until the sorter has processed the
        // insert, so the model row is converted to its current view position.
        if (e.getType() == TableModelEvent.INSERT) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              int viewRow = table.convertRowIndexToView(e.getFirstRow());
              table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
            }
          });
        }
      }
    };
  }

  /**
   * Erstellt ein Feld mit Beschriftung, das zum Filtern von StartNr. verwendet werden kann.
   */
  private void addFilterField(JPanel panel) {
    JLabel label = new JLabel("Start-Nr. suchen:");
    label.setFont(new Font("Arial", Font.BOLD, 20));

    // Beschriftung zum Panel hinzufügen
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.5;
    constraints.gridwidth = 1;
    constraints.gridx = 0;
    constraints.gridy = 1;
    panel.add(label, constraints);
    // Feld zum Panel hinzufügen
    filterField = new JTextField();
    filterField.setFont(new Font("Arial", Font.BOLD, 20));
    ((PlainDocument) filterField.getDocument()).setDocumentFilter(new IntFilter());
    // Fixing the preferred size keeps the field's requested width from changing as text is typed.
    filterField.setPreferredSize(filterField.getMinimumSize());
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.5;
    constraints.gridwidth = 1;
    constraints.gridx = 1;
    constraints.gridy = 1;
    panel.add(filterField, constraints);
  }

  /**
   * Löscht alle Einträge aus der Tabelle.
   */
  public void clearTable() {
    // Rows are removed from last to first so the indices of the rows still to be removed stay
    // valid.
    for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
      tableModel.removeRow(i);
    }

    // Numbering starts again at 1 after clearing.
    nextPosition = 1;
  }

  /**
   * Fügt eine Zeile zur Tabelle hinzu.
   * 
   * @param startNumber
   *            Die Startnummer.
   * @param time
   *            Der Zeitstempel.
   */
  public void addTableRow(String startNumber, String time) {
    // Post-increment gives the first row "1", the next "2", and so on. The numbers are stored as
    // strings, so sorting this column puts "10" before "2".
    tableModel.addRow(new String[] { nextPosition++ + "", startNumber, time });
  }
}
