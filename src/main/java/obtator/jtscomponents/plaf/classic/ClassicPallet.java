/*
 * Supplies the light classic palette: a near-white base (0xEEEEEE) for background and controls, a
 * pale blue accent that also serves as the tooltip background, and a separate tan pair for panels.
 * The shades are derived once from the base through the clamped adjustColor. The fill getters use
 * the light shades where ClassicThemeBase uses the dark ones. Only panelColor and
 * highlightPanelColor are public, so other code can reuse the tan panel colors directly.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

public class ClassicPallet extends ClassicThemeBase {
	
    private static final Color blackColor = Color.BLACK;
    private static final Color baseColor = ClassicColors.nearWhite;
    private static final Color textColor = blackColor;
    private static final Color accentColor = ClassicColors.paleBlue;
    private static final Color controlTextColor = blackColor;
    private static final Color controlColor = baseColor;
    private static final Color grayColor = Color.GRAY;
    private static final Color lightGrayColor = Color.LIGHT_GRAY;
    private static final Color shadowColor = Color.BLACK;
    private static final Color whiteColor = Color.WHITE;
    private static final Color darkGrayColor = Color.DARK_GRAY;
    private static final Color disabledColor = lightGrayColor;

    /**
     * From 238 per channel, +10 gives 248 and +15 gives 253, so both lighter shades stay below the
     * 255 clamp.
     */
    private static final Color lightShade = adjustColor(baseColor, 10);
    private static final Color lighterShade = adjustColor(baseColor, 15);
    /**
     * -20 gives 218 and -40 gives 198.
     */
    private static final Color darkShade = adjustColor(baseColor, -20);
    private static final Color darkerShade = adjustColor(baseColor, -40);

    /**
     * The tan panel colors are fixed values, not derived from the base, so changing baseColor
     * leaves the panels unchanged.
     */
    public static final Color panelColor = new Color(211, 210, 184);
    public static final Color highlightPanelColor = new Color(239, 238, 210);

    protected static final Color selectionColor = Color.LIGHT_GRAY;
    private static final Color focusColor = accentColor;

    public ClassicPallet() {
        super();
    }

    @Override
	public Color getForeground() {
        return blackColor;
    }

    @Override
	public Color getBackground() {
        return baseColor;
    }

    @Override
	public Color getTextColor() {
        return textColor;
    }

    @Override
	public Color getAccentColor() {
        return accentColor;
    }

    @Override
	public Color getControlTextColor() {
        return controlTextColor;
    }

    @Override
	public Color getControlColor() {
        return controlColor;
    }

    @Override
	public Color getGrayColor() {
        return grayColor;
    }

    @Override
	public Color getLightGrayColor() {
        return lightGrayColor;
    }

    @Override
	public Color getShadowColor() {
        return shadowColor;
    }

    @Override
	public Color getWhiteColor() {
        return whiteColor;
    }

    @Override
	public Color getDarkGrayColor() {
        return darkGrayColor;
    }

    @Override
	public Color getDisabledColor() {
        return disabledColor;
    }

    @Override
	public Color getLighterShade() {
        return lighterShade;
    }

    @Override
	public Color getLightShade() {
        return lightShade;
    }

    @Override
	public Color getDarkShade() {
        return darkShade;
    }

    @Override
	public Color getDarkerShade() {
        return darkerShade;
    }

    @Override
	public Color getFillColor() {
        // Fill is the light shade (248) and dark fill is the lighter one (253), so here the dark
        // fill is the lighter of the two.
        return getLightShade();
    }

    @Override
	public Color getDarkFillColor() {
        return getLighterShade();
    }

    @Override
	public Color getOutlineColor() {
        return blackColor;
    }

    @Override
	public Color getPanelColor() {
        // Returns the fixed tan instead of the base class's light shade.
        return panelColor;
    }

    @Override
	public Color getPanelHighlightColor() {
        return highlightPanelColor;
    }

    @Override
	public Color getSelectionColor() {
        return selectionColor;
    }

    @Override
	public Color getToolTipBackground() {
        return focusColor;
    }

}
