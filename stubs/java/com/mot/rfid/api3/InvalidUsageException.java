/*
 * Stand-in for the Motorola RFID reader SDK (see RFIDReader): a call that does not fit the
 * reader's state.
 */
package com.mot.rfid.api3;

public class InvalidUsageException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidUsageException(String message) {
		super(message);
	}
}
