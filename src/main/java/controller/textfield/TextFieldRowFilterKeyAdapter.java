package controller.textfield;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class TextFieldRowFilterKeyAdapter extends KeyAdapter {
	private TableRowSorter<TableModel> sorter;
	private JTextField filterField;
	
	public TextFieldRowFilterKeyAdapter(TableRowSorter<TableModel> sorter, JTextField filterField) {
		this.sorter = sorter;
		this.filterField = filterField;
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		super.keyReleased(e);
		// Empty text removes the filter so all rows show again.
		if (filterField.getText().isEmpty()) {
			sorter.setRowFilter(null);
		} else {
			// The anchors force a whole-value match in model column 1: "12" matches "12" but not
			// "123". The text is quoted, so it is matched literally.
			sorter.setRowFilter(RowFilter.regexFilter("^" + Pattern.quote(filterField.getText()) + "$", 1));
		}
	}
}
