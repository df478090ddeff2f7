/*
 * Bridges a PlafMetalTheme into Metal's theme mechanism. Metal's primary colours come from the
 * current accent pallet, and its secondary colours and control text from the current base pallet.
 * Every getter asks ThemeManager afresh and wraps the result in a new ColorUIResource, so the
 * values reflect the pallets that are current when Metal reads them. After Metal adds its own
 * custom entries, the wrapped theme writes its keys over them.
 */
package obtator.jtscomponents.plaf;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Presents a PlafMetalTheme as a Metal theme: the Metal colours come from the current pallets and
 * the theme's own keys are added to the look-and-feel defaults.
 */
public class MetalThemeAdapter extends DefaultMetalTheme {
	private final PlafMetalTheme theme;

	public MetalThemeAdapter(PlafMetalTheme theme) {
		this.theme = theme;
	}

	@Override
	public String getName() {
		// String.valueOf turns a missing theme name into the text "null" instead of returning
		// null.
		return String.valueOf(ThemeManager.getThemeName());
	}

	private static ColorUIResource color(java.awt.Color c) {
		// Wrapping as ColorUIResource marks the colour as supplied by the look and feel, so Swing
		// replaces it on the next look-and-feel update instead of treating it as a user setting.
		return new ColorUIResource(c);
	}

	@Override protected ColorUIResource getPrimary1() { return color(ThemeManager.getCurrentAccentPallet().getDarkShade()); }
	@Override protected ColorUIResource getPrimary2() { return color(ThemeManager.getCurrentAccentPallet().getSelectionBackground()); }
	@Override protected ColorUIResource getPrimary3() { return color(ThemeManager.getCurrentAccentPallet().getLightShade()); }
	@Override protected ColorUIResource getSecondary1() { return color(ThemeManager.getCurrentBasePallet().getDarkShade()); }
	@Override protected ColorUIResource getSecondary2() { return color(ThemeManager.getCurrentBasePallet().getLightShade()); }
	@Override protected ColorUIResource getSecondary3() { return color(ThemeManager.getCurrentBasePallet().getBackground()); }
	@Override public ColorUIResource getControlTextColor() { return color(ThemeManager.getCurrentBasePallet().getForeground()); }
	@Override public ColorUIResource getSystemTextColor() { return color(ThemeManager.getCurrentBasePallet().getForeground()); }
	@Override public ColorUIResource getUserTextColor() { return color(ThemeManager.getCurrentAccentPallet().getTextForeground()); }
	@Override public ColorUIResource getWindowBackground() { return color(ThemeManager.getCurrentAccentPallet().getTextBackground()); }
	@Override public ColorUIResource getMenuForeground() { return color(ThemeManager.getCurrentBasePallet().getForeground()); }
	@Override public ColorUIResource getInactiveSystemTextColor() { return color(ThemeManager.getCurrentBasePallet().getDisabledForeground()); }

	@Override
	public void addCustomEntriesToTable(UIDefaults table) {
		// Order matters: the theme's keys go in last and win over Metal's for any key both set.
		super.addCustomEntriesToTable(table);
		theme.initDefaults(table);
	}
}
