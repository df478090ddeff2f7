/*
 * Shared base for the light palettes. It fixes the selection, text, disabled, inactive, border,
 * note, error, warning and neutral colors, and maps the four generic shade getters onto each
 * subclass's panel, field, shadow and highlight colors. Both subclasses shown supply the
 * foreground, the background, the four shade colors and the derived backgrounds.
 */
package obtator.jtscomponents.plaf.light;

import java.awt.Color;

import obtator.jtscomponents.plaf.BasePallet;
import obtator.jutils.AppFlags;

public abstract class LightPaletteBase extends BasePallet
{
	protected static final Color blackColor;
	protected static final Color skyBlue;
	protected static final Color blackText;
	protected static final Color whiteColor;
	protected static final Color blackSurface;
	protected static final Color lightGray209;
	protected static final Color grayColor;
	protected static final Color lightGrayAlt;
	protected static final Color grayColorAlt;
	protected static final Color lightGraySurface;
	protected static final Color midGrayColor;
	protected static final Color skyBlueAlt;
	private static final Color redColor;
	private static final Color yellowColor;
	private static final Color silverColor;
	private static final Color paleGrayColor;
	private static AppFlags[] themeInfo;
	
	/**
	 * Several constants repeat the same RGB as separate instances: 209,210,212 three times,
	 * 134,214,247 twice, and black and gray twice each. Getters backed by those constants are
	 * therefore equal by value.
	 */
	static
	{
		blackColor = Color.BLACK;
		// Selection draws black on sky blue 134,214,247, and the note color uses the same RGB.
		skyBlue = new Color(134, 214, 247);
		blackText = Color.BLACK;
		whiteColor = Color.WHITE;
		
		blackSurface = Color.BLACK;
		lightGray209 = new Color(209, 210, 212);
		grayColor = Color.GRAY;
		lightGrayAlt = new Color(209, 210, 212);
		grayColorAlt = Color.GRAY;
		lightGraySurface = new Color(209, 210, 212);
		midGrayColor = new Color(182, 182, 182);
		skyBlueAlt = new Color(134, 214, 247);
		
		redColor = Color.RED;
		yellowColor = Color.YELLOW;
		silverColor = new Color(185, 185, 185);
		paleGrayColor = new Color(222, 222, 222);
		
		setThemeInfo(null);
	}
	
	public abstract Color getPanelColor();
	protected abstract Color getFieldColor();
	public abstract Color getShadowColor();
	public abstract Color getHighlightColor();
	
	@Override public Color getSelectionForeground() { return blackColor; }
	@Override public Color getSelectionBackground() { return skyBlue; }
	@Override public Color getDarkContrastColor() { return blackText; }
	@Override public Color getLightContrastColor() { return whiteColor; }
	
	/**
	 * The text, disabled and inactive backgrounds are all 209,210,212. Disabled and inactive text
	 * are both Color.GRAY (128,128,128), while normal text is black.
	 */
	@Override public Color getTextBackground() { return lightGray209; }
	@Override public Color getTextForeground() { return blackSurface; }
	@Override public Color getDisabledForeground() { return grayColor; }
	@Override public Color getDisabledBackground() { return lightGrayAlt; }
	@Override public Color getInactiveForeground() { return grayColorAlt; }
	@Override public Color getInactiveBackground() { return lightGraySurface; }
	
	/**
	 * These getters are final, so every light palette shares the 185 and 222 gray neutrals, the
	 * red error and yellow warning colors, and the shade mapping. The non-final getters above may
	 * be overridden.
	 */
	@Override public final Color getPrimaryNeutralColor() { return silverColor; }
	@Override public final Color getSecondaryNeutralColor() { return paleGrayColor; }
	
	@Override public Color getBorderColor() { return midGrayColor; }
	@Override public Color getNoteColor() { return skyBlueAlt; }
	
	@Override public final Color getErrorColor() { return redColor; }
	@Override public final Color getWarningColor() { return yellowColor; }
	
	@Override public final boolean isHighContrast() { return false; }
	
	/**
	 * For LightPallet this mapping gives lightest 235, light 230, dark 175 and darkest 150 gray.
	 */
	@Override public final Color getLightestShade()  { return getPanelColor(); }
	@Override public final Color getLightShade()  { return getFieldColor(); }
	@Override public final Color getDarkShade()  { return getShadowColor(); }
	@Override public final Color getDarkestShade()  { return getHighlightColor(); }
	
	/**
	 * This getter is not final, unlike the dark base, so a light subclass may give lists a
	 * background that differs from its content background.
	 */
	@Override public Color getListBackground() { return getContentBackground(); }
	
	public static void setThemeInfo( AppFlags[] inInfo ) { themeInfo = inInfo; }
	public static AppFlags[] getThemeInfo() { return themeInfo; }
}
