/*
 * Strips every character except 0 to 9 from inserted or replacing text before the document
 * receives it.
 */
package view.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into a text field. Other typed or pasted characters are dropped.
 */
public class IntFilter extends DocumentFilter {

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
			throws BadLocationException {
		super.insertString(fb, offset, digits(text), attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException {
		super.replace(fb, offset, length, digits(text), attrs);
	}

	private static String digits(String text) {
		// Null passes through as null. For example, "a1b2" becomes "12", and text with no digit
		// becomes empty, so a replace then only deletes the selected range.
		return text == null ? null : text.replaceAll("[^0-9]", "");
	}
}
