/*
 * A neutral light palette made only of grays and black. It uses a 220 background, a 245 content
 * area and a shade ramp of 235, 230, 175 and 150 gray through the base getters, and takes all
 * other colors from LightPaletteBase.
 */
package obtator.jtscomponents.plaf.light;

import java.awt.Color;

public class LightPallet extends LightPaletteBase
{
	private static final Color blackColor2;
	private static final Color gray220;
	private static final Color gray150;
	private static final Color gray175;
	/**
	 * gray230 and gray230Alt hold the same value as separate instances, backing the field color
	 * and the dialog background.
	 */
	private static final Color gray230;
	private static final Color gray235;
	private static final Color gray200;
	private static final Color gray210;
	private static final Color gray230Alt;
	private static final Color gray245;
	
	static
	{
		blackColor2 = Color.BLACK;
		gray220 = new Color(220, 220, 220);
		gray150 = new Color(150, 150, 150);
		gray175 = new Color(175, 175, 175);
		gray230 = new Color(230, 230, 230);
		gray235 = new Color(235, 235, 235);
		gray200 = new Color(200, 200, 200);
		gray210 = new Color(210, 210, 210);
		gray230Alt = new Color(230, 230, 230);
		gray245 = new Color(245, 245, 245);
	}
	
	@Override public Color getForeground() { return blackColor2; }
	@Override public Color getBackground() { return gray220; }
	@Override public Color getPanelColor() { return gray235; }
	@Override public Color getFieldColor() { return gray230; }
	@Override public Color getShadowColor() { return gray175; }
	@Override public Color getHighlightColor() { return gray150; }
	@Override public Color getAlternateBackground() { return gray200; }
	@Override public Color getHeaderBackground() { return gray210; }
	@Override public Color getOutlineColor() { return blackColor2; }
	@Override public Color getDialogBackground() { return gray230Alt; }
	/**
	 * The content background is the lightest tone in this palette, and
	 * LightPaletteBase.getListBackground returns it for lists as well.
	 */
	@Override public Color getContentBackground() { return gray245; }
}
