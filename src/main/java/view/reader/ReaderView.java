package view.reader;

import java.awt.Color;

/**
 * Common interface for reader connection views, so the controller can update a view without
 * knowing its concrete class.
 */
public interface ReaderView {
  /**
   * Setzt die Aufschrift des Buttons der View.
   * 
   * @param text
   *            Der neue Text für den Button.
   */
  public void setButtonText(String text);

  /**
   * Setzt den Status der View, der beschreibt, inwiefern der Reader eingebunden ist.
   * 
   * @param text
   *            Der Text für den Status.
   * @param color
   *            Die Farbe für den Status.
   */
  public void setStatus(String text, Color color);

  /**
   * Setzt, ob der View-Button aktiviert werden soll.
   * 
   * @param value
   *            <code>true</code>, wenn der Button aktiviert werden soll, sonst <code>false</code>.
   */
  public void setButtonEnabled(boolean value);

  /**
   * Setzt, ob die Interaktionsfelder aktiviert werden sollen.
   * 
   * @param value
   *            <code>true</code>, wenn sie aktiviert werden sollen, sonst <code>false</code>.
   */
  public void setGUIEnabled(boolean value);

}
