/*
 * Tunes the Swing UIDefaults of the shared metal theme for the classic look. Each init hook first
 * lets the superclass write its entries, then overwrites or adds keys, so the values set here take
 * precedence. Most hooks use the pallet they are given. initDefaults finishes by rerunning the
 * tooltip setup against the primary pallet, and initTitleDefaults also reads the secondary pallet.
 * Title colors depend on the host platform, an optional StyleOverride system property and the
 * shared themes array kept in ClassicThemeBase.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.jtscomponents.plaf.Pallet;
import obtator.jtscomponents.plaf.PlafMetalTheme;
import obtator.jutils.AppFlags;

public class ClassicMetalTheme extends PlafMetalTheme {

	public ClassicMetalTheme() {
        super();
    }

    @Override
	public void initDefaults(UIDefaults defaults) {
        // Runs after the full superclass pass, so the tooltip entries from the primary pallet
        // replace any tooltip keys written during it.
        super.initDefaults(defaults);
        initToolTipDefaults(defaults, getPrimaryPallet());
    }

    @Override
	protected void initButtonDefaults(UIDefaults defaults, Pallet pallet) {
        super.initButtonDefaults(defaults, pallet);
        // putPrefixed pairs each suffix with the value after it and joins it to the prefix,
        // storing "Button.background" here; this fixed blue-gray replaces any background the
        // superclass set.
        putPrefixed(defaults, "Button", new Object[] { ".background", new ColorUIResource(180, 200, 220) });
        defaults.put("Button.renderButtonOutline", Boolean.TRUE);
    }

    @Override
	protected void initGraphicPanelDefaults(UIDefaults defaults, Pallet pallet) {
        super.initGraphicPanelDefaults(defaults, pallet);
        // Begin and end share one color, so the panel gradient draws as a flat fill.
        defaults.put("GraphicPanel.gradientBegin", pallet.getPanelColor());
        defaults.put("GraphicPanel.gradientEnd", pallet.getPanelColor());
    }

    @Override
	protected void initHotKeyPopupDefaults(UIDefaults defaults, Pallet pallet) {
        super.initHotKeyPopupDefaults(defaults, pallet);
        // Pale yellow popup background, with text in the pallet's foreground.
        putPrefixed(defaults, "HotKeyPopup", new Object[] { ".foreground", pallet.getForeground(), ".background", new ColorUIResource(255, 255, 200) });
    }

    @Override
	protected void initListItemHeaderDefaults(UIDefaults defaults, Pallet pallet) {
        super.initListItemHeaderDefaults(defaults, pallet);
        putPrefixed(defaults, "ListItemHeader", new Object[] { ".background", new Color(153, 204, 255) });
    }

    @Override
	protected void initMessageDialogDefaults(UIDefaults defaults, Pallet pallet) {
        super.initMessageDialogDefaults(defaults, pallet);
        // Equal endpoints again give a flat dialog fill in the pallet background.
        defaults.put("MessageDialog.gradientBegin", pallet.getBackground());
        defaults.put("MessageDialog.gradientEnd", pallet.getBackground());
    }

    @Override
	protected void initAdditionalDefaults(UIDefaults defaults, Pallet pallet) {
        super.initAdditionalDefaults(defaults, pallet);
    }

    @Override
	protected void initRootPaneDefaults(UIDefaults defaults, Pallet pallet) {
        super.initRootPaneDefaults(defaults, pallet);
        // Active windows get a dark gray border and inactive ones a lighter gray.
        defaults.put("RootPane.selectedBorderColor", new ColorUIResource(64, 64, 64));
        defaults.put("RootPane.unselectedBorderColor", new ColorUIResource(167, 169, 172));
    }

    @Override
	protected void initTitleDefaults(UIDefaults defaults, Pallet pallet, String prefix) {
        super.initTitleDefaults(defaults, pallet, prefix);
        // Only the chosen branch fills these; any it leaves null are still passed to putPrefixed
        // below.
        ColorUIResource titleBackground = null;
        ColorUIResource titleBackgroundLight = null;
        ColorUIResource unselectedTitleBackground = null;
        ColorUIResource titleForeground = null;
        AppFlags[] themes = ClassicThemeBase.getThemes();
        // Starts as the secondary pallet's dark fill, and only the apple branch replaces it.
        Color unselectedTitleForeground = getSecondaryPallet().getDarkFillColor();
        String styleOverride = System.getProperties().getProperty("StyleOverride");
        // Detect the platform title style; the StyleOverride property can force one
        boolean isApple = AppFlags.isMac();
        if (themes != null) {
            isApple = isApple || "apple".equals(styleOverride);
        }
        boolean isUnix = AppFlags.isLinux();
        if (themes != null) {
            isUnix = isUnix || AppFlags.isSolaris() || "unix".equals(styleOverride);
        }
        boolean isXpVista = AppFlags.isWindows();
        if (themes != null) {
            // On Windows, xp_vista also needs the desktop property win.xpstyle.themeActive to
            // equal Boolean.TRUE; a missing property counts as false.
            isXpVista = (isXpVista && Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive")))
                    || "xp_vista".equals(styleOverride);
        }
        String titleStyle = null;
        // With themes non-null the checks run in the order apple, unix, xp_vista, classic, so a
        // Mac with StyleOverride set to unix still gets the apple style.
        if (themes != null && isApple) {
            titleBackground = new ColorUIResource(new Color(222, 222, 222));
            titleForeground = new ColorUIResource(Color.BLACK);
            unselectedTitleForeground = new ColorUIResource(Color.GRAY);
            titleStyle = "apple";
        } else if (themes != null && isUnix) {
            titleBackground = new ColorUIResource(new Color(107, 138, 156));
            titleForeground = new ColorUIResource(Color.WHITE);
            titleStyle = "unix";
        } else if (themes != null ? isXpVista : isApple) {
            titleStyle = "xp_vista";
            titleForeground = new ColorUIResource(Color.WHITE);
            titleBackground = new ColorUIResource(new Color(0, 51, 153));
        } else {
            // Classic is the only style that sets titleBackgroundLight and
            // unselectedTitleBackground.
            titleStyle = "classic";
            titleForeground = new ColorUIResource(Color.WHITE);
            titleBackground = new ColorUIResource(new Color(10, 36, 106));
            titleBackgroundLight = new ColorUIResource(new Color(166, 202, 240));
            unselectedTitleBackground = new ColorUIResource(new Color(129, 129, 129));
        }
        putPrefixed(defaults, prefix, new Object[] { ".titleBackground", titleBackground, ".titleBackgroundLight", titleBackgroundLight, ".titleForeground", titleForeground, ".unselectedTitleBackground", unselectedTitleBackground, ".titleStyle", titleStyle, ".unselectedTitleForeground", unselectedTitleForeground });
        if (themes == null) {
            AppFlags.setTestMode(!AppFlags.isNotTestMode());
        }
    }

    @Override
	protected void initSectionHeaderDefaults(UIDefaults defaults, Pallet pallet) {
        super.initSectionHeaderDefaults(defaults, pallet);
        putPrefixed(defaults, "SectionHeader", new Object[] { ".foreground", new ColorUIResource(Color.BLACK), ".background", new ColorUIResource(255, 255, 255) });
        // The header gradient runs from white into ClassicColors.paleBlue, starting at the white
        // background set just above.
        defaults.put("SectionHeader.gradientBegin", new ColorUIResource(255, 255, 255));
        defaults.put("SectionHeader.gradientEnd", new ColorUIResource(ClassicColors.paleBlue));
    }

    @Override
	protected void initTabbedPaneDefaults(UIDefaults defaults, Pallet pallet) {
        super.initTabbedPaneDefaults(defaults, pallet);
        putPrefixed(defaults, "TabbedPane", new Object[] { ".foreground", pallet.getForeground() });
    }

    @Override
	protected void initToolBarButtonDefaults(UIDefaults defaults, Pallet pallet) {
        super.initToolBarButtonDefaults(defaults, pallet);
        putPrefixed(defaults, "ToolBarButton", new Object[] { ".lightest", new ColorUIResource(220, 220, 220), ".lighter", new ColorUIResource(225, 225, 225), ".darker", new ColorUIResource(205, 205, 205), ".darkest", new ColorUIResource(175, 175, 175) });
        // Reads back the values just stored, so the chart menu gradient follows the toolbar's
        // lighter (225) and darker (205) grays; this must stay after the putPrefixed call.
        defaults.put("ChartMenu.gradientBegin", defaults.get("ToolBarButton.lighter"));
        defaults.put("ChartMenu.gradientEnd", defaults.get("ToolBarButton.darker"));
    }

    @Override
	protected void initToolTipDefaults(UIDefaults uiDefaults, Pallet pallet) {
        super.initToolTipDefaults(uiDefaults, pallet);
        // The border is a one-pixel line in (99, 130, 191), the same value as
        // ClassicColors.slateBlue 0x6382BF, around a 2-pixel empty inset on each side.
        putPrefixed(uiDefaults, "ToolTip", new Object[] { ".background", pallet.getToolTipBackground(), ".foreground", pallet.getForeground(), ".border", BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(99, 130, 191)), BorderFactory.createEmptyBorder(2, 2, 2, 2)) });
    }

	/**
	 * Writes the four bevel keys under the given prefix from the pallet's bevel getters, after the
	 * superclass component defaults for that prefix.
	 */
	protected void installBevelDefaults(UIDefaults defaults, Pallet pallet, String prefix) {
        super.initComponentDefaults(defaults, pallet, prefix);
        AppFlags[] themes = ClassicThemeBase.getThemes();
        defaults.putDefaults(new Object[] { prefix + ".light", pallet.getBevelLight(), prefix + ".highlight", pallet.getBevelHighlight(), prefix + ".shadow", pallet.getBevelShadow(), prefix + ".darkShadow", pallet.getBevelDarkShadow() });
        if (AppFlags.isTestMode()) {
            themes = new AppFlags[4];
            ClassicThemeBase.setThemes(themes);
        }
    }
}
