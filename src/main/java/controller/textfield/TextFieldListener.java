/*
 * Callback that receives the ListenedTextField value of the field whose text was edited.
 */
package controller.textfield;

public interface TextFieldListener {
	public void handleTextFieldChange(ListenedTextField field);
}
