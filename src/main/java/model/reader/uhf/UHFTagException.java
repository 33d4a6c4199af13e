/*
 * Checked exception whose message joins a caller-supplied text with a description of a numeric tag
 * error code.
 */
package model.reader.uhf;

public class UHFTagException extends Exception {

	private static final long serialVersionUID = 1L;

	public UHFTagException(String message, int errorCode) {
		// For example, message "Write" with code 0x04 gives "Write: Memory is being temporarily /
		// permanently locked, ...".
		super(message + ": " + getErrorText(errorCode));
	}

	private static String getErrorText(int errorCode) {
		switch (errorCode) {
		case 0x00:
			return "Other errors, all other Errorcode non-specified error.";
		case 0x03:
			return "Memory overload, location is not found or unsupported PC value.";
		case 0x04:
			return "Memory is being temporarily / permanently locked, unable to perform write operation.";
		case 0x0B:
			return "Unable to perform write operation due to insufficient power supply to tag.";
		case 0x0F:
			return "Undefined or tag unsupported errors.";

		// Any code not listed, negative values included, yields this text instead of failing.
		default:
			return "unknown error code";
		}
	}
}
