/*
 * Common base for the light classic palettes. Subclasses supply four shades, and the base maps
 * them onto bevel roles and onto default fill, panel and highlight colors that subclasses may
 * override. The error, warning, silver and pale colors and isDark are final, so every classic
 * palette shares them. It also holds a static themes array that ClassicMetalTheme reads to decide
 * whether title style detection and the override apply.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

import obtator.jtscomponents.plaf.BasePallet;
import obtator.jutils.AppFlags;

public abstract class ClassicThemeBase extends BasePallet {
	
    private static final Color errorColor = Color.RED;
    private static final Color warningColor = Color.YELLOW;
    private static final Color silverColor = new Color(215, 215, 215);

    protected static final int DEFAULT_GAP = 20;
    /**
     * Static and shared by all palettes and the theme; getThemes returns this same array, not a
     * copy.
     */
    private static AppFlags[] themes = new AppFlags[2];

    static {
		setThemes(themes);
	}
    
    private static final Color paleColor = new Color(250, 250, 250);

    public ClassicThemeBase() {
        super();
    }

    /**
     * Bevel roles take the shades in reverse order of lightness: dark shadow uses the lighter
     * shade, shadow the light one, highlight the dark one and light the darker one.
     */
    @Override
	public final Color getBevelDarkShadow() {
        return getLighterShade();
    }

    protected abstract Color getLighterShade();

    @Override
	public final Color getBevelShadow() {
        return getLightShade();
    }

    public abstract Color getLightShade();

    @Override
	public final Color getBevelHighlight() {
        return getDarkShade();
    }

    public abstract Color getDarkShade();

    @Override
	public final Color getBevelLight() {
        return getDarkerShade();
    }

    protected abstract Color getDarkerShade();

    @Override
	public Color getFillColor() {
        return getDarkShade();
    }

    @Override
	public Color getDarkFillColor() {
        return getDarkerShade();
    }

    @Override
	public Color getPanelColor() {
        return getLightShade();
    }

    @Override
	public Color getPanelHighlightColor() {
        return getLighterShade();
    }

    @Override
	public final Color getErrorColor() {
        return errorColor;
    }

    @Override
	public final Color getWarningColor() {
        return warningColor;
    }

    @Override
	public final Color getSilverColor() {
        return silverColor;
    }

    @Override
	public final Color getPaleColor() {
        return paleColor;
    }

    @Override
	public final boolean isDark() {
        return false;
    }

    /**
     * Adds delta to each channel and clamps the result, and the result is always opaque; for
     * example, (250, 250, 250) with +20 gives (255, 255, 255).
     */
    protected static Color adjustColor(Color color, int delta) {
        return new Color(clampChannel(color.getRed(), delta), clampChannel(color.getGreen(), delta), clampChannel(color.getBlue(), delta));
    }

    protected static int clampChannel(int current, int delta) {
        return Math.max(0, Math.min(current + delta, 255));
    }

    public static void setThemes(AppFlags[] value) {
    	themes = value;
    }

    public static AppFlags[] getThemes() {
    	return themes;
    }

	@Override
	public Color getSecondaryPanelColor() {
		return getPanelHighlightColor();
	}
}
