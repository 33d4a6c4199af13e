/*
 * Forwards each key release in a text field to a TextFieldListener, tagged with the field's
 * ListenedTextField value, so one listener can serve several fields.
 */
package controller.textfield;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class TextFieldKeyAdapter extends KeyAdapter {
	private TextFieldListener controller;
	private ListenedTextField field;
	
	public TextFieldKeyAdapter(TextFieldListener controller, ListenedTextField field) {
		this.controller = controller;
		this.field = field;
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		super.keyReleased(e);
		// This fires on every key release, including keys such as arrows that leave the text
		// unchanged.
		controller.handleTextFieldChange(field);
	}
}
