/*
 * Stand-in for the Motorola RFID reader SDK (see RFIDReader): the reader connection failed.
 */
package com.mot.rfid.api3;

public class OperationFailureException extends Exception {
	private static final long serialVersionUID = 1L;

	public OperationFailureException(String message) {
		super(message);
	}
}
