package model.internet;

/**
 * A heat of an event as the timing service lists it: its id and its name.
 */
public class DownloadedHeat {

	private int id;
	private String name;

	public DownloadedHeat(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}
}
