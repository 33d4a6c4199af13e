/*
 * Package-private observable list of runway items. Every mutating method changes the list and then
 * notifies observers, while the lookups scan the list in insertion order.
 */
package model.runway;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

class Runway extends Observable {
	private List<RunwayItem> items;

	public Runway() {
		items = new ArrayList<RunwayItem>();
	}

	public List<RunwayItem> getItems() {
		// Returns the live list, so changes made through it bypass the observer notification.
		return items;
	}

	public void setItems(List<RunwayItem> items) {
		// The new contents are copied into the existing list rather than replacing the reference,
		// so a list obtained earlier from getItems reflects the new contents.
		this.items.clear();
		this.items.addAll(items);
		// Observable sends nothing unless setChanged is called before notifyObservers.
		setChanged();
		notifyObservers();
	}

	/**
	 * 
	 * @param startNumber
	 * @return Whether a runway item with the given start number is available.
	 */
	public boolean containsStartNumber(int startNumber) {
		for (RunwayItem entry : items) {
			if (entry.containsStartNumber(startNumber)) {
				return true;
			}
		}
		
		return false;
	}

	public void addStartNumber(RunwayItem item) {
		items.add(item);
		setChanged();
		notifyObservers();
	}

	public void removeStartNumber(RunwayItem item) {
		items.remove(item);
		setChanged();
		notifyObservers();
	}

	public void clear() {
		items.clear();
		setChanged();
		notifyObservers();
	}

	public RunwayItem getRunwayItem(int startNumber) {
		// The first matching item wins; null is returned when no item matches.
		for (RunwayItem item : items) {
			if (item.containsStartNumber(startNumber)) {
				return item;
			}
		}

		return null;
	}
}
