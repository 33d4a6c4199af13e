package view.util;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Diese Klasse dient dem sauberen Anpassen der Fontgröße bei GUI-Komponenten. Für einen
 * harmonischen Look möchte ich gern, dass alle Komponenten die gleiche Font-Größe haben.
 *
 */
public class FontSizeGroup {

	private List<JLabel> labels = new ArrayList<>();
	private List<AbstractButton> buttons = new ArrayList<>();
	private List<JTextField> fields = new ArrayList<>();
	private float size;
	private Font font;
	
	/** Erstellt eine neue FontSizeGroup, die die angegebene Font-Größe verwendet. */
	public FontSizeGroup(float size) {
		this.size = size;
	}
	
	/** Erstellt eine neue FontSizeGroup, die die angegebene Font-Größe verwendet.
	 *  Zudem wird fortan immer der Font font verwendet, unabhängig vom bisherigen
	 *  Font der Komponente. */
	public FontSizeGroup(Font font, float size) {
		// With a font given, every added component gets that font at the group size, replacing its
		// own family and style.
		this(size);
		this.font = font;
	}
	
	public void addLabels(JLabel...labels) {
		for (JLabel label : labels) {
			this.labels.add(label);
			// Nachschauen, ob ein eigener Font zu setzen ist
			Font font = this.font == null ? label.getFont() : this.font;
			label.setFont(font.deriveFont(size));
		}
	}
	
	public void addButtons(AbstractButton...buttons) {
		for (AbstractButton button : buttons) {
			this.buttons.add(button);
			// Nachschauen, ob ein eigener Font zu setzen ist
			Font font = this.font == null ? button.getFont() : this.font;
			button.setFont(font.deriveFont(size));
		}
	}
	
	public void addFields(JTextField...fields) {
		for (JTextField field : fields) {
			this.fields.add(field);
			// Nachschauen, ob ein eigener Font zu setzen ist
			Font font = this.font == null ? field.getFont() : this.font;
			field.setFont(font.deriveFont(size));
		}
	}
}
