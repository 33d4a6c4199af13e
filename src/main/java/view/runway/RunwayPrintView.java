/*
 * Prints a list of runway items as a two-column table of start number and start time. The
 * constructor copies each item's texts into a new table model and styles the table. print places
 * it in a frame that is never shown, runs the Swing print dialog, and then disposes the frame.
 */
package view.runway;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import model.runway.RunwayItem;

public class RunwayPrintView {

    private JTable table;
    private JScrollPane scrollPane;

    private static final String[] COLUMN_NAMES = new String[] {
            "Startnummer", "Startzeit"
    };

    /**
     * Centres the header's existing default renderer and passes every header cell straight through
     * to it. Precondition: that renderer must be a DefaultTableCellRenderer, or the cast in the
     * constructor throws ClassCastException.
     */
    private class TableRenderer implements TableCellRenderer {
        private DefaultTableCellRenderer headerRenderer;

        public TableRenderer(JTable table) {
            headerRenderer = (DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer();
            headerRenderer.setHorizontalAlignment(JLabel.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            return headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    public RunwayPrintView(List<RunwayItem> startNumbers) {
        DefaultTableModel tableModel = new DefaultTableModel(0, COLUMN_NAMES.length);
        tableModel.setColumnIdentifiers(COLUMN_NAMES);

        // Rows follow the list order, and an empty list gives a table with only the header row.
        for(RunwayItem entry : startNumbers) {
            tableModel.addRow(new String[] {
                    entry.makeStartNumberText(),
                    entry.makeStartTimeText()
            });
        }

        table = new JTable(tableModel);
        table.setShowGrid(false);
        // Together with FIT_WIDTH in print, resizing all columns keeps both columns within the
        // page width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setFillsViewportHeight(true);

        table.getTableHeader().setOpaque(false);
        table.getTableHeader().setBackground(Color.WHITE);
        table.getTableHeader().setDefaultRenderer(new TableRenderer(table));

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(JLabel.CENTER);
        table.setDefaultRenderer(Object.class, renderer);

        table.setFont(new Font("Arial", Font.PLAIN, 20));
        // The header font is derived from the 20-point Arial table font, so it differs only by
        // being bold.
        table.getTableHeader().setFont(table.getFont().deriveFont(Font.BOLD));
        table.setRowHeight(30);

        scrollPane = new JScrollPane(table);
    }

    public void print(int nr) throws Exception {
        // Packing the frame gives the scroll pane and table a size and layout before printing; the
        // frame is disposed in finally whether or not printing throws.
        JFrame frame = new JFrame();
        frame.add(scrollPane);
        frame.pack();

        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        // The job name carries the runway number, so nr 2 gives "Startbahn 2".
        attributes.add(new JobName("Startbahn " + nr, Locale.GERMAN));
        try {
            // The call fits the table to the page width, uses no header and a page-number footer,
            // shows the print dialog, and runs interactively. A PrinterException from the print
            // leaves through the throws clause after the frame is disposed.
            table.print(JTable.PrintMode.FIT_WIDTH, null, new MessageFormat("Seite {0,number,integer}"),
                    true, attributes, true);
        } finally {
            frame.dispose();
        }
    }
}
