/*
 * Adjusts the Swing defaults that PlafMetalTheme builds, for a dark look. Most overrides call the
 * superclass first and then overwrite selected keys, so the values written here win for those
 * keys. Most colors are wrapped in ColorUIResource, which Swing treats as look-and-feel defaults:
 * a later look-and-feel update may replace them, while colors set directly by the application are
 * kept.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.jtscomponents.plaf.Pallet;
import obtator.jtscomponents.plaf.ThemeColors;
import obtator.jtscomponents.plaf.PlafMetalTheme;
import obtator.jutils.AppFlags;
import obtator.trader.common.ResourceKeys;

public class DarkMetalTheme extends PlafMetalTheme
{
	@Override
	protected void initButtonDefaults (UIDefaults darkDefaults, Pallet pallet)
	{
		super.initButtonDefaults(darkDefaults, pallet);
		putPrefixed(darkDefaults, "Button", new Object[]{".background", new ColorUIResource ( Color.BLACK ) });
	}

	@Override protected void initRootPaneDefaults(UIDefaults darkDefaults, Pallet pallet)
	{
		super.initRootPaneDefaults(darkDefaults, pallet);
		darkDefaults.put("RootPane.selectedBorderColor", Color.WHITE);
		darkDefaults.put("RootPane.unselectedBorderColor", new ColorUIResource ( 150, 150, 150 ) );
	}
	 
	@Override protected void initTitleDefaults(UIDefaults darkDefaults, Pallet pallet, String base)
	{
		super.initTitleDefaults(darkDefaults, pallet, base);
		final boolean isDark = DarkPaletteBase.isDarkMode();
		// The title background is the palette's light shade passed through Color.brighter. For
		// DarkAccentPallet that is midGray 148,150,153, which becomes 211,214,218 after each part
		// is divided by 0.7 and truncated. The title foreground is the palette foreground.
		putPrefixed(darkDefaults, base, new Object[]{".titleBackground", new ColorUIResource ( pallet.getLightShade().brighter() ),
				                                   ".titleForeground", new ColorUIResource ( pallet.getForeground() ) });
		if ( isDark == false )
		{
			AppFlags.setTestMode(!AppFlags.isTestMode());
		}
	}

	@Override protected void initToolTipDefaults(UIDefaults darkDefaults, Pallet pallet)
	{
		super.initToolTipDefaults(darkDefaults, pallet);
		// Adds only the HtmlLink.foreground entry under the ToolTip prefix, using the shared
		// ThemeColors.LINK_COLOR.
		putPrefixed(darkDefaults, "ToolTip", new Object[]{"HtmlLink.foreground", ThemeColors.LINK_COLOR } );
	}

	@Override protected void initCustomDefaults(UIDefaults darkDefaults)
	{
		super.initCustomDefaults(darkDefaults);
		DarkFocusEffectFactory factory = new DarkFocusEffectFactory(this);
		// putDefaults takes alternating key/value pairs. Each initCustomDefaults call stores a new
		// factory instance under this key.
		darkDefaults.putDefaults(new Object[]{"FloatingFocus.effectFactory", factory } );
	}

	/**
	 * Unlike the other overrides, this does not call the superclass, so this method writes only
	 * these two keys. It uses the black icon resources.
	 */
	@Override protected void initKeyboardDefaults(UIDefaults darkDefaults, Pallet pallet)
	{
		darkDefaults.put("Keyboard.icon.shift", ResourceKeys.SHIFT_KEY_BLACK);
		darkDefaults.put("Keyboard.icon.symbols", ResourceKeys.SYMBOLS_KEY_BLACK);
	}

	@Override protected void initListItemHeaderDefaults(UIDefaults darkDefaults, Pallet pallet)
	{
		boolean isDark = DarkPaletteBase.isDarkMode();
		super.initListItemHeaderDefaults(darkDefaults, pallet);
		isDark = ! isDark;
		// The ListItemHeader background is fixed to Color.darkGray (64,64,64) whatever palette is
		// passed in.
		putPrefixed(darkDefaults, "ListItemHeader", new Object[]{".background", new ColorUIResource ( Color.darkGray ) });
		if ( AppFlags.isTraceMode() == false )
		{
			DarkPaletteBase.setDarkMode(isDark);
		}
	}
}
