/*
 * A darker palette than DarkAccentPallet, in which most surfaces share one near-black background
 * (35,31,32) and the shade ramp steps down through grays 90, 45, 15 and 0. Getters return static
 * constants or call the shade getters, so a subclass that overrides a shade getter also shifts the
 * header, alternate, dialog and content backgrounds derived from it.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

public class DarkPallet extends DarkPaletteBase
{
	private static final Color lightText;
	private static final Color darkBackground;
	private static final Color darkPanel;
	private static final Color lightGrayColor;
	private static final Color brightText;
	private static final Color darkSurface;
	private static final Color grayColor;
	private static final Color darkControl;
	private static final Color blackColor;
	private static final Color whiteSurface;
	private static final Color darkGrayShade;
	private static final Color darkControlAlt;
	private static final Color mediumDarkGray;
	private static final Color dimGray;
	private static final Color nearBlack;
	private static final Color pureBlack;
	protected static final Color grayAccent;
	
	/**
	 * darkPanel, darkSurface, darkControl and darkControlAlt all alias darkBackground, so they
	 * must be assigned after it. As a result, the selection foreground, the text background and
	 * the disabled and inactive backgrounds are all the same 35,31,32 instance.
	 */
	static
	{
		lightText = Color.WHITE;
		darkBackground = new Color ( 35, 31, 32 );
		darkPanel = darkBackground;
		lightGrayColor = Color.LIGHT_GRAY;
		brightText = lightText;
		darkSurface = darkBackground;
		grayColor = Color.GRAY;
		darkControl = darkBackground;
		
		blackColor = Color.BLACK;
		whiteSurface = Color.WHITE;
		darkGrayShade = Color.DARK_GRAY;
		darkControlAlt = darkControl;
		
		mediumDarkGray = new Color (90, 90, 90);
		dimGray = new Color ( 45, 45, 45 );
		nearBlack = new Color ( 15, 15, 15 );
		pureBlack = new Color ( 0, 0, 0 );
		
		grayAccent = Color.GRAY;
	}
	
	@Override public Color getForeground() { return lightText; }
	@Override public Color getBackground() { return darkBackground; }
	/**
	 * Selection reverses the normal white-on-dark scheme: a selected item shows 35,31,32 on
	 * Color.LIGHT_GRAY (192,192,192).
	 */
	@Override public Color getSelectionForeground() { return darkPanel; }
	@Override public Color getSelectionBackground() { return lightGrayColor; }
	@Override public Color getTextForeground() { return brightText; }
	@Override public Color getTextBackground() { return darkSurface; }
	@Override public Color getDisabledForeground() { return grayColor; }
	@Override public Color getDisabledBackground() { return darkControl; }
	@Override public Color getDarkContrastColor() { return blackColor; }
	@Override public Color getLightContrastColor() { return whiteSurface; }
	@Override public Color getInactiveForeground() { return darkGrayShade; }
	@Override public Color getInactiveBackground() { return darkControlAlt; }
	
	/**
	 * Through DarkPaletteBase these give the shade ramp: lightest is gray 90, light is 45, dark is
	 * 15 and darkest is 0.
	 */
	@Override public Color getPanelColor() { return mediumDarkGray; }
	@Override public Color getFieldColor() { return dimGray; }
	@Override public Color getShadowColor() { return nearBlack; }
	@Override public Color getHighlightColor() { return pureBlack; }
	
	/**
	 * Derived backgrounds: the header uses the dark shade (15), the alternate uses the darkest
	 * (0), the dialog uses the light shade (45), and the content uses the lightest (90). The
	 * inherited getListBackground also resolves to that 90 gray.
	 */
	@Override public Color getHeaderBackground() { return getShadowColor(); }
	@Override public Color getAlternateBackground() { return getHighlightColor(); }
	@Override public Color getOutlineColor() { return lightGrayColor; }
	@Override public Color getDialogBackground() { return getFieldColor(); }
	@Override public Color getContentBackground() { return getPanelColor(); }
	@Override public Color getBorderColor() { return grayAccent; }
	/**
	 * Returns the base class's public noteColor (255,248,174), the same value the inherited getter
	 * gives.
	 */
	@Override public Color getNoteColor() { return noteColor; }
}
