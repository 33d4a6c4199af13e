package view.tableheader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A named group of table columns. A GroupableTableHeader draws the name in one cell spanning the
 * grouped columns, above their own header cells.
 */
public class ColumnGroup {
	private String name;
	private List<TableColumn> columns = new ArrayList<>();

	public ColumnGroup(String name) {
		this.name = name;
	}

	public void add(TableColumn column) {
		columns.add(column);
	}

	String getName() {
		return name;
	}

	/**
	 * Columns are matched by identity, so a column model rebuilt by setDataVector no longer
	 * belongs to a group made for the old columns.
	 */
	boolean contains(TableColumn column) {
		return columns.contains(column);
	}

	boolean isPartOf(TableColumnModel model) {
		return Collections.list(model.getColumns()).stream().anyMatch(columns::contains);
	}
}
