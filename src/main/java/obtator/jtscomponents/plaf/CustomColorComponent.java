/*
 * Lets transparent components report the colour shown behind their content.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

/**
 * A transparent component that still names the colour it shows behind its content.
 */
public interface CustomColorComponent {
	Color getCustomColor();
}
