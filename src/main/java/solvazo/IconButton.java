/*
 * Swing button built from a given icon, with no other behavior.
 */
package solvazo;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button showing an icon.
 */
@SuppressWarnings("serial")
final class IconButton extends JButton {
  IconButton(Icon icon) {
    super(icon);
  }
}
