/*
 * Signals a reader-level failure. The message joins the caller's context text with a description
 * looked up from the numeric status that the device call returned, so a log line shows both the
 * action and the device's reason. The table lists fixed texts for known status values and falls
 * back to a generic text for any other code.
 */
package model.reader.uhf;

public class UHFReaderException extends Exception {
	private static final long serialVersionUID = 1L;

	public UHFReaderException(String msg, int errorcode) {
		// For example, ("error setting region", 0x30) produces the message "error setting region:
		// Communication error."
		super(msg + ": " + getErrorText(errorcode));
	}

	/**
	 * Static, because it is called inside the super() argument before the instance exists. Codes
	 * outside the listed cases, for example 0x03, return "unknown error code".
	 */
	static String getErrorText(int errorcode) {
		switch (errorcode) {
		case 0x00:
			return "API is called successfully.";
		case 0x01:
			return "Tag inventory is completed successfully and reader is able to deliver data response within the predefined inventory time.";
		case 0x02:
			return "Inventory timeout.";
		case 0x05:
			return "Access password error.";
		case 0x09:
			return "Kill password error.";
		case 0x0A:
			return "All-zero tag killing password is invalid.";
		case 0x0B:
			return "Command is not support by the tag";
		case 0x0C:
			return "All-zero tag access password is invalid for such command.";
		case 0x0D:
			return "Fail to setup read protection for a protection enabled tag.";
		case 0x0E:
			return "Fail to unlock a protection disabled tag.";
		case 0x10:
			return "Some bytes stored in the tag are locked.";
		case 0x11:
			return "Lock operation failed.";
		case 0x12:
			return "Already locked, lock operation failed.";
		case 0x13:
			return "Fail to store the value of some preserved parameters. Configuration will still valid before reader shut down.";
		case 0x14:
			return "Modification failed.";
		case 0x15:
			return "Response within the predefined inventory time.";
		case 0x17:
			return "Further data is waiting to be delivered.";
		case 0x18:
			return "Reader memory is full";
		case 0x19:
			return "All-zero access password is invalid for such command or command is not supported by the tag.";
		case 0x30:
			return "Communication error.";
		case 0x33:
			return "Reader is busy, operation in process.";
		case 0x35:
			return "Port is already opened.";
		case 0x37:
			return "Invalid handle.";
		case 0xf8:
			return "Error detected in antenna check.";
		case 0xf9:
			return "Operation failed.";
		case 0xfa:
			return "Tag is detected, but fails to complete operation due to poor communication.";
		case 0xfb:
			return "No tag is detected.";
		case 0xfc:
			return "Error code returned from tags.";
		case 0xfd:
			return "Command length error.";
		case 0xfe:
			return "Illegal command.";
		case 0xff:
			return "Parameter error.";
		default:
			return "unknown error code";
		}
	}

}
