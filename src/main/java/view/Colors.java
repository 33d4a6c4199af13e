/*
 * Status colours: GREEN is a custom shade, ORANGE and RED reuse AWT's.
 */
package view;

import java.awt.Color;

public interface Colors {
	Color GREEN = new Color(80, 200, 70);
	Color ORANGE = Color.ORANGE;
	Color RED = Color.RED;
	
}
