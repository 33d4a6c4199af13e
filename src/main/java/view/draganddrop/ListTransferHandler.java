package view.draganddrop;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

import model.runway.RunwayItem;

import view.util.SortedListModel;

/**
 * Moves the selected items of one runway list to the list they are dropped on. The lists keep
 * their items sorted, so the drop position within the target does not matter.
 */
public class ListTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * A JVM-local flavor hands over the items themselves, so the same objects leave the source and
	 * arrive in the target.
	 */
	private static final DataFlavor FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List", "Startbahn-Einträge");

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		@SuppressWarnings("unchecked")
		List<RunwayItem> items = ((JList<RunwayItem>) c).getSelectedValuesList();
		return new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { FLAVOR };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return FLAVOR.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return items;
			}
		};
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(FLAVOR);
	}

	/**
	 * Refuses items that the target already holds, so a drop on the source list moves nothing.
	 */
	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		try {
			SortedListModel<RunwayItem> model = getModel(support.getComponent());
			List<RunwayItem> items = getItems(support.getTransferable());
			for (RunwayItem item : items) {
				if (model.getList().contains(item)) {
					return false;
				}
			}
			for (RunwayItem item : items) {
				model.addElement(item);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		if (action != MOVE) {
			return;
		}
		try {
			SortedListModel<RunwayItem> model = getModel(source);
			for (RunwayItem item : getItems(data)) {
				int index = model.getList().indexOf(item);
				if (index >= 0) {
					model.remove(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private static SortedListModel<RunwayItem> getModel(Object list) {
		return (SortedListModel<RunwayItem>) ((JList<RunwayItem>) list).getModel();
	}

	@SuppressWarnings("unchecked")
	private static List<RunwayItem> getItems(Transferable data) throws Exception {
		return (List<RunwayItem>) data.getTransferData(FLAVOR);
	}
}
