/*
 * Supplies a fixed set of dark-theme colors. A static initializer builds the shared Color
 * constants once per class load, and each getter returns one of them or calls another getter. The
 * inherited shade getters in DarkPaletteBase (lightest, light, dark and darkest) resolve through
 * getPanelColor, getFieldColor, getShadowColor and getHighlightColor here, so those four values
 * set the shade ramp. The header, alternate, dialog and content backgrounds reuse those shade
 * getters, so a subclass that overrides one of them changes these results as well.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

import obtator.jutils.ColorUtils;

public class DarkAccentPallet extends DarkPaletteBase
{
	private static final Color lightText;
	private static final Color charcoal;
	private static final Color whiteText;
	private static final Color darkGrayColor2;
	private static final Color brightText;
	private static final Color charcoalSurface;
	private static final Color lightGrayColor;
	private static final Color grayAlpha;
	private static final Color blackColor;
	private static final Color whiteSurface;
	private static final Color darkGrayShade;
	private static final Color grayAlphaAlt;
	private static final Color paleGray;
	private static final Color midGray;
	private static final Color slateGray;
	private static final Color charcoalAlt;
	protected static final Color grayAccent;
	
	/**
	 * Some fields point to the same Color instance as another field: brightText is lightText,
	 * charcoalSurface is charcoal and grayAlphaAlt is grayAlpha. Each alias must be assigned after
	 * its source, because reading a blank final before it is assigned does not compile.
	 */
	static
	{
		lightText = Color.WHITE;
		charcoal = new Color(88, 89, 91);
		whiteText = Color.WHITE;
		darkGrayColor2 = Color.DARK_GRAY;
		brightText = lightText;
		charcoalSurface = charcoal;
		lightGrayColor = Color.LIGHT_GRAY;
		// The disabled background is the result of ColorUtils.adjust on Color.GRAY with factor
		// 0.85. grayAlphaAlt below reuses that same object for the inactive background.
		grayAlpha = ColorUtils.adjust(Color.GRAY, 0.85f);
		
		blackColor = Color.BLACK;
		whiteSurface = Color.WHITE;
		darkGrayShade = Color.DARK_GRAY;
		grayAlphaAlt = grayAlpha;
		
		paleGray = new Color(178, 180, 183);
		midGray = new Color(148, 150, 153);
		slateGray = new Color(109, 111, 113);
		// charcoalAlt has the same RGB as charcoal but is a separate instance, so the highlight
		// and the main background are equal by equals() but are not the same object.
		charcoalAlt = new Color(88, 89, 91);
		
		// This field is protected so subclasses can read it, and it backs both getBorderColor and
		// getOutlineColor.
		grayAccent = Color.GRAY;
	}
	
	@Override public Color getForeground() { return lightText; }
	@Override public Color getBackground() { return charcoal; }
	@Override public Color getSelectionForeground() { return whiteText; }
	@Override public Color getSelectionBackground() { return darkGrayColor2; }
	@Override public Color getTextForeground() { return brightText; }
	@Override public Color getTextBackground() { return charcoalSurface; }
	@Override public Color getDisabledForeground() { return lightGrayColor; }
	@Override public Color getDisabledBackground() { return grayAlpha; }
	@Override public Color getDarkContrastColor() { return blackColor; }
	@Override public Color getLightContrastColor() { return whiteSurface; }
	@Override public Color getInactiveForeground() { return darkGrayShade; }
	@Override public Color getInactiveBackground() { return grayAlphaAlt; }
	
	@Override public Color getPanelColor() { return paleGray; }
	@Override public Color getFieldColor() { return midGray; }
	@Override public Color getShadowColor() { return slateGray; }
	@Override public Color getHighlightColor() { return charcoalAlt; }
	
	@Override public Color getBorderColor() { return grayAccent; }
	/**
	 * These getters call the overridable shade getters instead of reading fields. For example,
	 * getContentBackground goes through getHighlightColor to charcoalAlt (88,89,91), and
	 * getHeaderBackground goes through getFieldColor to midGray (148,150,153).
	 */
	@Override public Color getHeaderBackground() { return getFieldColor(); }
	@Override public Color getAlternateBackground() { return getPanelColor(); }
	@Override public Color getOutlineColor() { return grayAccent; }
	@Override public Color getDialogBackground() { return getShadowColor(); }
	@Override public Color getContentBackground() { return getHighlightColor(); }
}
