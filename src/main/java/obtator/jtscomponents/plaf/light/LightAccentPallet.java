/*
 * A light palette with near-white backgrounds and shades that are slightly bluish. It sets the
 * foreground, background, derived backgrounds and shade colors, and takes the selection, text,
 * disabled, inactive, border and note colors from LightPaletteBase. Through the base getters the
 * shade ramp is warmWhite, gray235Blue, bluishGray225 and bluishGray215, from lightest to darkest.
 */
package obtator.jtscomponents.plaf.light;

import java.awt.Color;

public class LightAccentPallet extends LightPaletteBase
{
	protected static final Color blackColor3;
	protected static final Color gray252;
	protected static final Color bluishGray215;
	protected static final Color bluishGray225;
	protected static final Color gray235Blue;
	protected static final Color warmWhite;
	protected static final Color gray175;
	protected static final Color gray200;
	protected static final Color gray235;
	protected static final Color whiteColor2;
	
	static
	{
		blackColor3 = Color.BLACK;
		gray252 = new Color(252, 252, 252);
		// These two shades have a higher blue component than red or green, which gives the dark
		// end of the ramp its slight blue tint.
		bluishGray215 = new Color(215, 215, 230);
		bluishGray225 = new Color(225, 225, 233);
		gray235Blue = new Color(235, 235, 237);
		warmWhite = new Color(245, 245, 240);
		gray175 = new Color(175, 175, 175);
		gray200 = new Color(200, 200, 200);
		gray235 = new Color(235, 235, 235);
		whiteColor2 = Color.WHITE;
	}
	
	@Override public Color getForeground() { return blackColor3; }
	@Override public Color getBackground() { return gray252; }
	@Override public Color getAlternateBackground() { return gray175; }
	@Override public Color getHeaderBackground() { return gray200; }
	@Override public Color getOutlineColor() { return blackColor3; }
	@Override public Color getDialogBackground() { return gray235; }
	/**
	 * LightPaletteBase.getListBackground returns this value, so lists are pure white with this
	 * palette.
	 */
	@Override public Color getContentBackground() { return whiteColor2; }
	
	@Override public Color getPanelColor() { return warmWhite; }
	@Override protected Color getFieldColor() { return gray235Blue; }
	@Override public Color getShadowColor() { return bluishGray225; }
	@Override public Color getHighlightColor() { return bluishGray215; }
}
