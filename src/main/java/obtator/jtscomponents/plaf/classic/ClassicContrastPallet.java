/*
 * Keeps every accent-palette color except two, using a black foreground and white panels for more
 * contrast against the gray controls.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

public class ClassicContrastPallet extends ClassicAccentPallet {
	
    @Override
	public Color getForeground() {
        return Color.BLACK;
    }

    @Override
	public Color getPanelColor() {
        return Color.WHITE;
    }

}
