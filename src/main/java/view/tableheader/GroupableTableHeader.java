package view.tableheader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header that draws, for every column group, one cell with the group's name above the
 * header cells of the grouped columns. Without a group it looks like a plain header.
 */
public class GroupableTableHeader extends JTableHeader {
	private static final long serialVersionUID = 1L;

	private List<ColumnGroup> columnGroups = new ArrayList<>();

	public GroupableTableHeader(TableColumnModel model) {
		super(model);
	}

	@Override
	public void updateUI() {
		setUI(new GroupableTableHeaderUI());
	}

	/**
	 * Groups made for columns that setDataVector has since replaced are dropped, so the list does
	 * not grow with every rebuild of the table.
	 */
	public void addColumnGroup(ColumnGroup group) {
		columnGroups.removeIf(g -> !g.isPartOf(columnModel));
		columnGroups.add(group);
		resizeAndRepaint();
	}

	public void clearColumnGroups() {
		columnGroups.clear();
		resizeAndRepaint();
	}

	/**
	 * The first group holding the column, or null. The list is still null while the super
	 * constructor installs the UI.
	 */
	private ColumnGroup getColumnGroup(TableColumn column) {
		if (columnGroups != null) {
			for (ColumnGroup group : columnGroups) {
				if (group.contains(column)) {
					return group;
				}
			}
		}
		return null;
	}

	private ColumnGroup getColumnGroup(int index) {
		return index < 0 || index >= columnModel.getColumnCount() ? null
				: getColumnGroup(columnModel.getColumn(index));
	}

	private boolean hasColumnGroups() {
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			if (getColumnGroup(i) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Twice the plain height while a group is shown: group cells in the upper half, the grouped
	 * columns' own cells in the lower half, ungrouped cells over the whole height.
	 */
	private class GroupableTableHeaderUI extends BasicTableHeaderUI {

		@Override
		public Dimension getPreferredSize(JComponent c) {
			Dimension size = super.getPreferredSize(c);
			if (hasColumnGroups()) {
				size.height *= 2;
			}
			return size;
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			if (!hasColumnGroups()) {
				super.paint(g, c);
				return;
			}
			int half = getHeight() / 2;
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				Rectangle rect = getHeaderRect(i);
				ColumnGroup group = getColumnGroup(i);
				if (group == null) {
					paintCell(g, columnModel.getColumn(i).getHeaderValue(), i, rect);
					continue;
				}
				paintCell(g, columnModel.getColumn(i).getHeaderValue(), i,
						new Rectangle(rect.x, half, rect.width, rect.height - half));
				// The group cell starts at its first column and spans the following columns of the
				// same group.
				if (getColumnGroup(i - 1) != group) {
					Rectangle groupRect = new Rectangle(rect.x, 0, rect.width, half);
					for (int j = i + 1; getColumnGroup(j) == group; j++) {
						groupRect.width += getHeaderRect(j).width;
					}
					paintCell(g, group.getName(), i, groupRect);
				}
			}
		}

		private void paintCell(Graphics g, Object value, int column, Rectangle rect) {
			Component component = getDefaultRenderer().getTableCellRendererComponent(getTable(), value, false,
					false, -1, column);
			rendererPane.paintComponent(g, component, header, rect.x, rect.y, rect.width, rect.height, true);
		}
	}
}
