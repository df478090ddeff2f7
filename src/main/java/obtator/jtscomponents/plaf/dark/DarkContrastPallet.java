/*
 * Keeps every DarkAccentPallet color except the dialog background, which becomes the main
 * background.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

public class DarkContrastPallet extends DarkAccentPallet
{
	@Override public Color getDialogBackground() { return getBackground(); }
}
