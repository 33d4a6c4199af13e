/*
 * List model that keeps its elements in natural order. After each add or remove it re-sorts the
 * whole list and reports the full range as changed.
 */
package view.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

public class SortedListModel<E extends Comparable<E>> extends AbstractListModel<E> {
	private static final long serialVersionUID = 1L;
	private List<E> list;

	public SortedListModel() {
		list = new ArrayList<>();
	}
	
	public E getElementAt(int index) {
		return list.get(index);
	}

	public int getSize() {
		return list.size();
	}

	/**
	 * Returns the backing list itself, so changes made through it skip sorting and change events;
	 * setList likewise adopts a list unsorted.
	 */
	public List<E> getList() {
		return list;
	}

	public void setList(List<E> list) {
		this.list = list;
		fireContentsChanged(this, 0, list.size() - 1);
	}

	public void addElement(E element) {
		list.add(element);
		sort();
	}

	/**
	 * The index only places the element before sorting; afterwards it sits in natural order.
	 */
	public void add(int index, Object element) {
		list.add(index, (E) element);
		sort();
	}

	public void remove(int index) {
		list.remove(index);
		sort();
	}
	
	public void sort() {
		Collections.sort(list);
		fireContentsChanged(this, 0, list.size() - 1);
	}

	public void clear() {
		int size = list.size();
		list.clear();
		if (size > 0)
			fireIntervalRemoved(this, 0, size - 1);
	}
}
