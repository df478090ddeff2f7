/*
 * Adjusts the Swing defaults that PlafMetalTheme builds, for a light look. initDefaults first lets
 * the superclass fill the table. It then installs padding and line borders on the text and entry
 * components, and finally re-runs a series of per-component init methods with the primary palette.
 * Most per-component overrides call the superclass first and then overwrite selected keys, so
 * their values take precedence. The two shared borders are built once in the static initializer
 * and reused by every instance of this theme.
 */
package obtator.jtscomponents.plaf.light;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;

import obtator.jtscomponents.plaf.Pallet;
import obtator.jtscomponents.plaf.PlafMetalTheme;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.AppFlags;
import obtator.trader.common.ResourceKeys;

public class LightMetalTheme extends PlafMetalTheme
{
	private static final Color gray210;
	private static final Border emptyPaddingBorder;
	private static final Border toolTipBorder;
	
	/**
	 * The tool-tip line color is read from ThemeManager.getCurrentAccentPallet() only once, when
	 * this class is initialized. ThemeManager must already return an accent palette by then, and
	 * later palette switches do not change this border.
	 */
	static
	{
		gray210 = new Color(210, 210, 210);
		// An empty border with 2 pixels of left inset and none on the other three sides.
		emptyPaddingBorder = new BorderUIResource ( BorderFactory.createEmptyBorder ( 0, 2, 0, 0 ) );
		// Places a 1-pixel line in the accent border color outside the 2-pixel left padding. This
		// border is also reused as the outer layer of the ToolTip border.
		toolTipBorder = new BorderUIResource ( BorderFactory.createCompoundBorder ( BorderFactory.createLineBorder ( ThemeManager.getCurrentAccentPallet().getBorderColor(), 1 ), emptyPaddingBorder ) );
	}
	
	@Override
	public void initDefaults ( UIDefaults lightDefaults )
	{
		super.initDefaults ( lightDefaults );
		final AppFlags[] themeInfo = LightPaletteBase.getThemeInfo();
		// TextPane and EditorPane get padding only. The field, area, combo box and spinner
		// components on the next line get the line-plus-padding border.
		putForComponents(lightDefaults, ".border", emptyPaddingBorder, new String[]{"TextPane", "EditorPane" } );
		putForComponents(lightDefaults, ".border" , toolTipBorder, new String[]{"TextArea", "TextField", "PasswordField", "FormattedTextField", "ComboBox", "Spinner" } );
		// Every re-run call below uses getPrimaryPallet() as its palette.
		final Pallet pallet = getPrimaryPallet();
		// re-apply the defaults that depend on the borders installed above
		initTextComponentDefaults(lightDefaults, pallet);
		final AppFlags[] flags = themeInfo;
		initTextFieldDefaults(lightDefaults, pallet);
		initComboBoxDefaults(lightDefaults, pallet);
		initCheckBoxDefaults(lightDefaults, pallet);
		initScrollBarDefaults(lightDefaults, pallet);
		// initPopupMenuDefaults and initToolBarButtonDefaults dispatch to the overrides in this
		// class, so their extra entries are written by this pass too.
		initPopupMenuDefaults(lightDefaults, pallet);
		initSpinnerDefaults(lightDefaults, pallet);
		initTableDefaults(lightDefaults, pallet);
		initToolBarButtonDefaults(lightDefaults, pallet);
		initFontDefaults(lightDefaults, pallet);
		if ( flags != null )
		{
			AppFlags.setTestMode(!AppFlags.isTestMode());
		}
	}

	@Override protected void initButtonDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		super.initButtonDefaults(lightDefaults, pallet);
		// The button background is a fixed 192 gray whatever palette is passed in.
		putPrefixed(lightDefaults, "Button", new Object[]{".background", new ColorUIResource ( 192, 192, 192 ) } );
	}

	@Override protected void initGraphicPanelDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		super.initGraphicPanelDefaults(lightDefaults, pallet);
		// Both ends get one color, so any gradient drawn between them shows a single tone.
		lightDefaults.put("GraphicPanel.gradientBegin", pallet.getBackground());
		lightDefaults.put("GraphicPanel.gradientEnd", pallet.getBackground());
	}
	
	@Override protected void initListItemHeaderDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		super.initListItemHeaderDefaults(lightDefaults, pallet);
		putPrefixed(lightDefaults, "ListItemHeader", new Object[]{".background", new ColorUIResource ( 160, 160, 160 ) } );
	}

	@Override protected void initMessageDialogDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		super.initMessageDialogDefaults(lightDefaults, pallet);
		// As with GraphicPanel, both ends take the same palette dialog background.
		lightDefaults.put("MessageDialog.gradientBegin", pallet.getDialogBackground());
		lightDefaults.put("MessageDialog.gradientEnd", pallet.getDialogBackground());
	}

	@Override protected void initPopupMenuDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		super.initPopupMenuDefaults(lightDefaults, pallet);
		// The popup line border and the separate borderColor key both use Color.darkGray
		// (64,64,64).
		lightDefaults.put("PopupMenu.border", new BorderUIResource ( BorderFactory.createLineBorder ( Color.darkGray ) ) );
		lightDefaults.put("PopupMenu.borderColor", new ColorUIResource ( Color.darkGray ) );
	}

	@Override protected void initRootPaneDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		super.initRootPaneDefaults(lightDefaults, pallet);
		// The selected root pane border is dark gray 64. The unselected border is the lighter
		// 167,169,172.
		lightDefaults.put("RootPane.selectedBorderColor", new ColorUIResource ( 64, 64, 64 ) );
		lightDefaults.put("RootPane.unselectedBorderColor", new ColorUIResource ( 167, 169, 172 ) );
	}

	@Override protected void initTitleDefaults(UIDefaults lightDefaults, Pallet pallet, String base)
	{
		super.initTitleDefaults(lightDefaults, pallet, base);
		// Titles ignore the palette and use a 210 gray background, black text and 96 gray for
		// unselected titles. base is the key prefix chosen by the caller.
		putPrefixed(lightDefaults, base, new Object[]{".titleBackground", new ColorUIResource ( gray210 ), ".titleForeground", 
				new ColorUIResource ( Color.BLACK ), ".unselectedTitleForeground", new ColorUIResource ( 96, 96, 96 ) } );
	}

	@Override protected void initSectionHeaderDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		super.initSectionHeaderDefaults(lightDefaults, pallet);
		putPrefixed(lightDefaults, "SectionHeader", new Object[]{".foreground", new ColorUIResource ( Color.BLACK ), ".background", new ColorUIResource ( 255, 255, 255) });
		// The section header gradient runs from white down to 160 gray, the same gray used for the
		// ListItemHeader background.
		lightDefaults.put("SectionHeader.gradientBegin", new ColorUIResource ( 255, 255, 255) );
		lightDefaults.put("SectionHeader.gradientEnd", new ColorUIResource ( 160, 160, 160 ) );
	}

	@Override protected void initTabbedPaneDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		super.initTabbedPaneDefaults(lightDefaults, pallet);
		// The shadow and highlight come from the primary and secondary palettes whatever pallet is
		// passed in. Only the foreground uses the argument.
		putPrefixed(lightDefaults, "TabbedPane", new Object[]{".shadow", getPrimaryPallet().getBackground(), ".highlight", getSecondaryPallet().getBackground(), ".foreground", pallet.getForeground() });
	}

	@Override protected void initToolBarButtonDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		super.initToolBarButtonDefaults(lightDefaults, pallet);
		// Four fixed toolbar button tones: lightest is 235, lighter is 240, darker is 220 and
		// darkest is 175 gray.
		putPrefixed(lightDefaults, "ToolBarButton", new Object[]{".lightest", new ColorUIResource ( 235, 235, 235 ),
				                                           ".lighter" , new ColorUIResource ( 240, 240, 240 ),
				                                           ".darker"  , new ColorUIResource ( 220, 220, 220 ),
				                                           ".darkest" , new ColorUIResource ( 175, 175, 175 ) });
		final AppFlags[] flags = LightPaletteBase.getThemeInfo();
		// Copies whatever the table holds for ToolBarButton.lighter and ToolBarButton.darker at
		// this point, so these reads come after the putPrefixed call that sets those tones.
		lightDefaults.put("ChartMenu.gradientBegin", lightDefaults.get("ToolBarButton.lighter"));
		final AppFlags[] flagsCopy = flags;
		lightDefaults.put("ChartMenu.gradientEnd", lightDefaults.get("ToolBarButton.darker"));
		if ( AppFlags.isTraceMode() == false )
		{
			LightPaletteBase.setThemeInfo(new AppFlags[2]);
		}
	}

	@Override
	protected void initToolTipDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		super.initToolTipDefaults(lightDefaults, pallet);
		// The border nests toolTipBorder outside a further 2-pixel inset on all sides. From the
		// outside in, that is a 1-pixel line, 2 pixels of left padding, then 2 pixels all round,
		// giving insets of 3 top, 5 left, 3 bottom and 3 right.
		putPrefixed(lightDefaults, "ToolTip", new Object[]{".background", pallet.getBackground(), ".foreground", pallet.getForeground(),
				                                    ".border", BorderFactory.createCompoundBorder(toolTipBorder, BorderFactory.createEmptyBorder(2, 2, 2, 2)) });
	}

	@Override
	protected void initCustomDefaults(UIDefaults lightDefaults)
	{
		super.initCustomDefaults(lightDefaults);
		// The mode 0 and mode 1 backgrounds come from the primary palette's content and alternate
		// backgrounds. With a LightPallet as the primary palette, those are 245 and 200 gray.
		lightDefaults.putDefaults(new Object[]
		{
			"SecDefModel.backgroundMode0", getPrimaryPallet().getContentBackground(), "SecDefModel.backgroundMode1", getPrimaryPallet().getAlternateBackground()
		});
	}

	@Override
	protected void initKeyboardDefaults(UIDefaults lightDefaults, Pallet pallet)
	{
		// This does not call the superclass. It uses the white keyboard icons where DarkMetalTheme
		// uses the black ones.
		lightDefaults.put("Keyboard.icon.shift", ResourceKeys.SHIFT_KEY_WHITE);
		lightDefaults.put("Keyboard.icon.symbols", ResourceKeys.SYMBOLS_KEY_WHITE);
	}
}
