/*
 * Names the text fields whose edits are reported to a TextFieldListener.
 */
package controller.textfield;

public enum ListenedTextField {
	READERVIEW_DEBOUNCE_TIME,
	UPLOADVIEW_TIMESTAMP_AGE
}
