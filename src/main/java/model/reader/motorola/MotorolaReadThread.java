/*
 * Keeps polling a networked RFID reader from the com.mot.rfid.api3 library and turns each batch of
 * tag reads into controller entries. Call connect() before start(), because run() loops only while
 * isConnected is true. Each burst runs an inventory for 200 ms, stops it and asks for up to 50
 * read tags. All of those tags get one timestamp. closeConnection() clears the flag, so the loop
 * ends after the current burst, and then disconnects the reader.
 */
package model.reader.motorola;

import com.mot.rfid.api3.InvalidUsageException;
import com.mot.rfid.api3.OperationFailureException;
import com.mot.rfid.api3.RFIDReader;
import com.mot.rfid.api3.TagData;

import controller.ReaderController;

import model.reader.ReaderThread;

import org.joda.time.DateTime;

public class MotorolaReadThread extends Thread implements ReaderThread {

	private ReaderController controller;
	private RFIDReader reader;
	/**
	 * Volatile so that a flag cleared by closeConnection on another thread is seen by the run
	 * loop.
	 */
	private volatile boolean isConnected;

	public MotorolaReadThread(String ip, int port, ReaderController controller) {
		this.controller = controller;
		reader = new RFIDReader(ip, port, 0);
	}

	public void connect() throws InvalidUsageException, OperationFailureException {
		reader.connect();
		isConnected = true;
	}

	@Override
	public void run() {
		while (isConnected) {
			try {
				reader.Actions.Inventory.perform();
				// The inventory collects tags only during this sleep, so the 200 ms sets the
				// length of each burst.
				sleep(200);
				reader.Actions.Inventory.stop();
				// Taken after the stop, so every tag in the burst shares the time at which the
				// read window closed.
				DateTime time = new DateTime();
				TagData[] remainingTags = reader.Actions.getReadTags(50);
				// A null result means nothing was read, and the burst adds no entries.
				if (remainingTags != null)
					for (int index = 0; index < remainingTags.length; index++) {
						controller.addReaderEntry(ReaderThread.getStartNumberFromEPC(remainingTags[index].getTagID()), time);
					}
			} catch (Exception e) {
				// A failed burst means the reader is lost: the loop ends and the thread reports it
				// as not connected.
				e.printStackTrace();
				isConnected = false;
			}
		}
	}

	/**
	 * @return the isConnected
	 */
	@Override
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * @throws Exception
	 */
	@Override
	public void closeConnection() throws Exception {
		isConnected = false;
		reader.disconnect();
	}

}
