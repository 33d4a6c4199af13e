/*
 * Static helpers that build frames, dialogs, menu items and tables with shared settings. These
 * cover dispose on close, a classpath icon for frames, owner-relative positioning when showing
 * dialogs, and large Arial fonts with one black-bordered cell editor for tables.
 */
package view.util;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.TableModel;

public class Utils {
	public static JFrame createFrame(String title) {
		JFrame res = new JFrame(title);
		res.setIconImage(new ImageIcon(Utils.class.getResource("/icon.jpg")).getImage());
		res.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		return res;
	}
	
	public static JDialog createDialog(Frame owner, String title) {
		JDialog res = new JDialog(owner, title);
		res.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		return res;
	}
	
	public static JDialog createDialog(Dialog owner, String title) {
		JDialog res = new JDialog(owner, title);
		res.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		return res;
	}
	
	/**
	 * Positions the window before showing it so that it appears relative to its owner; for a
	 * DockableWindow, its own setVisible does this again.
	 */
	public static void setWindowVisible(JDialog frame, boolean value) {
		frame.setLocationRelativeTo(frame.getOwner());
		frame.setVisible(value);
	}
	
	public static JMenuItem createMenuItem(String text, boolean isEnabled, String actionCommand, ActionListener listener) {
		JMenuItem res = new JMenuItem(text);
		res.setEnabled(isEnabled);
		res.setActionCommand(actionCommand);
		res.addActionListener(listener);
		return res;
	}
	
	public static JTable createTable(TableModel model) {
		JTable res = new JTable(model);
		setTableSettings(res);
		return res;
	}
	
	public static void setTableSettings(JTable table) {
		// Tabellen-Einstellungen
		table.setRowHeight(30);
		table.setFont(new Font("Arial", Font.PLAIN, 20));
		table.getTableHeader().setFont(table.getFont().deriveFont(Font.BOLD));
		// Eigener Editor mit schwarzem Rand
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		JTextField editField = new JTextField();
		editField.setFont(new Font("Arial", Font.PLAIN, 18));
		editField.setBorder(new LineBorder(Color.BLACK));
		DefaultCellEditor editor = new DefaultCellEditor(editField);
		// Editor ist für alle Spalten gleich
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setCellEditor(editor);
		}
	}
	
	/**
	 * Gibt den Index des angegebenen Elements im übergebenen Array zurück, sofern vorhanden.
	 * @param array	Das Array.
	 * @param element	Das zu suchende Element.
	 * @throws RuntimeException Sofern das Element nicht im Array vorhanden ist.
	 */
	public static <T>int getIndex(T[] array, T element) {
		// Linear search comparing with equals that returns the first match, so element "b" in
		// {"a","b","b"} gives index 1.
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(element)) {
				return i;
			}
		}
		throw new RuntimeException("Requested element " + element + " was not found in this array");
	}
}
