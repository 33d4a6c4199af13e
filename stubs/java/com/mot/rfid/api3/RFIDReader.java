/*
 * Stand-in for the Motorola RFID reader SDK (com.mot.rfid.api3), which with its reader can't be
 * had here. It talks to a line-based TCP peer at host:port instead of a reader: every line that
 * arrives is the EPC of one read tag in hex, e.g. from `nc -lk 127.0.0.1 5084` typing
 * 0107000000000000 for start number 701. Only the members the program calls exist.
 */
package com.mot.rfid.api3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class RFIDReader {

	public final Actions Actions = new Actions();

	private final String host;
	private final int port;
	private final int timeout;
	private final LinkedBlockingQueue<TagData> readTags = new LinkedBlockingQueue<>();
	private Socket socket;

	public RFIDReader(String host, int port, int timeout) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
	}

	/**
	 * Opens the connection and collects the arriving tag lines until it is closed.
	 */
	public void connect() throws InvalidUsageException, OperationFailureException {
		if (socket != null)
			throw new InvalidUsageException("already connected");
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), timeout);
			socket = s;
			BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
			Thread thread = new Thread(() -> {
				try {
					String line;
					while ((line = reader.readLine()) != null)
						if (!line.trim().isEmpty())
							readTags.add(new TagData(line.trim()));
				} catch (IOException e) {
					// the connection was closed
				}
			}, "RFIDReader " + host + ":" + port);
			thread.setDaemon(true);
			thread.start();
		} catch (IOException e) {
			throw new OperationFailureException("cannot connect to " + host + ":" + port + ": " + e.getMessage());
		}
	}

	public void disconnect() throws InvalidUsageException, OperationFailureException {
		if (socket == null)
			throw new InvalidUsageException("not connected");
		try {
			socket.close();
		} catch (IOException e) {
			throw new OperationFailureException(e.getMessage());
		} finally {
			socket = null;
		}
	}

	private void checkConnected() throws OperationFailureException {
		if (socket == null || socket.isClosed())
			throw new OperationFailureException("not connected");
	}

	public class Actions {

		public final Inventory Inventory = new Inventory();

		/**
		 * Up to max tags that arrived since the last call, or null when none did.
		 */
		public TagData[] getReadTags(int max) throws OperationFailureException {
			checkConnected();
			List<TagData> tags = new ArrayList<>();
			readTags.drainTo(tags, max);
			return tags.isEmpty() ? null : tags.toArray(new TagData[0]);
		}

		public class Inventory {

			public void perform() throws InvalidUsageException, OperationFailureException {
				checkConnected();
			}

			public void stop() throws InvalidUsageException, OperationFailureException {
				checkConnected();
			}
		}
	}
}
