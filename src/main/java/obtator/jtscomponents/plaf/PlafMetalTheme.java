/*
 * Writes a theme's colours into Swing's UIDefaults. initDefaults reads the current base and accent
 * pallets once and hands one of them to each group method, and each group puts a few keys per
 * component. Subclasses override single group methods; because every put overwrites, a group
 * called later wins for any key that an earlier group also set. Besides colours, the defaults
 * receive the pallets themselves and a focus-glow factory. The static helpers at the end colour
 * link labels and HTML panes directly from ThemeManager, independent of any UIDefaults.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

import obtator.jtscomponents.effect.EffectFactory;
import obtator.jtscomponents.effect.FocusGlow;
import obtator.trader.common.ResourceKeys;

/**
 * Base of the classic, dark and light themes: fills the look-and-feel defaults from the current
 * pallets, one group of keys per init method, so each theme overrides only the groups it changes.
 */
public abstract class PlafMetalTheme {
	/**
	 * Every name here receives the full set of text colours from initTextComponentDefaults, so
	 * adding a component name is enough to colour it like the others.
	 */
	private static final String[] TEXT_COMPONENTS = { "TextField", "PasswordField", "FormattedTextField", "TextArea", "TextPane", "EditorPane" };

	/** Base pallet of the current theme. */
	protected Pallet getPrimaryPallet() {
		return ThemeManager.getCurrentBasePallet();
	}

	/** Accent pallet of the current theme. */
	protected Pallet getSecondaryPallet() {
		return ThemeManager.getCurrentAccentPallet();
	}

	/**
	 * The pallets are fetched once, so every group sees the same pair even if ThemeManager
	 * switches during the call. Button, text, text field, combo, spinner, table and component
	 * groups get the accent pallet; all other groups get the base pallet.
	 */
	public void initDefaults(UIDefaults defaults) {
		Pallet pallet = getPrimaryPallet();
		Pallet accent = getSecondaryPallet();
		// One ColorUIResource instance is shared by all six keys.
		putForComponents(defaults, ".background", new ColorUIResource(pallet.getBackground()), new String[] { "Panel", "Label", "OptionPane", "RootPane", "Viewport", "ScrollPane" });
		// The suffix is appended to every name, so the last entry produces the key
		// TitledBorder.title.foreground.
		putForComponents(defaults, ".foreground", new ColorUIResource(pallet.getForeground()), new String[] { "Panel", "Label", "OptionPane", "TitledBorder.title" });
		initButtonDefaults(defaults, accent);
		initRootPaneDefaults(defaults, pallet);
		initTitleDefaults(defaults, pallet, "RootPane");
		initToolTipDefaults(defaults, pallet);
		initKeyboardDefaults(defaults, pallet);
		initListItemHeaderDefaults(defaults, pallet);
		initGraphicPanelDefaults(defaults, pallet);
		initMessageDialogDefaults(defaults, pallet);
		initHotKeyPopupDefaults(defaults, pallet);
		initPopupMenuDefaults(defaults, pallet);
		initSectionHeaderDefaults(defaults, pallet);
		initTabbedPaneDefaults(defaults, pallet);
		initToolBarButtonDefaults(defaults, pallet);
		initTextComponentDefaults(defaults, accent);
		initTextFieldDefaults(defaults, accent);
		initComboBoxDefaults(defaults, accent);
		initCheckBoxDefaults(defaults, pallet);
		initScrollBarDefaults(defaults, pallet);
		initSpinnerDefaults(defaults, accent);
		initTableDefaults(defaults, accent);
		initFontDefaults(defaults, pallet);
		// Adds Button.disabledText and Button.select, from the accent pallet, next to the
		// background and foreground that initButtonDefaults wrote.
		initComponentDefaults(defaults, accent, "Button");
		initAdditionalDefaults(defaults, pallet);
		// Runs last, so an override of initCustomDefaults can replace any key the colour groups
		// put.
		initCustomDefaults(defaults);
	}

	protected void initButtonDefaults(UIDefaults defaults, Pallet pallet) {
		putPrefixed(defaults, "Button", new Object[] { ".background", new ColorUIResource(pallet.getBackground()), ".foreground", new ColorUIResource(pallet.getForeground()) });
	}

	protected void initRootPaneDefaults(UIDefaults defaults, Pallet pallet) {
		// The selected and unselected colours differ only when a pallet overrides getBorderColor;
		// both Pallet and BasePallet default it to the outline colour.
		defaults.put("RootPane.selectedBorderColor", new ColorUIResource(pallet.getOutlineColor()));
		defaults.put("RootPane.unselectedBorderColor", new ColorUIResource(pallet.getBorderColor()));
	}

	protected void initTitleDefaults(UIDefaults defaults, Pallet pallet, String prefix) {
		// The active title uses the dark shade, and the inactive title uses the shadow colour with
		// the disabled foreground. The prefix argument decides which component's keys receive
		// these values.
		putPrefixed(defaults, prefix, new Object[] { ".titleBackground", new ColorUIResource(pallet.getDarkShade()), ".titleForeground", new ColorUIResource(pallet.getForeground()),
				".unselectedTitleBackground", new ColorUIResource(pallet.getShadowColor()), ".unselectedTitleForeground", new ColorUIResource(pallet.getDisabledForeground()), ".titleStyle", "apple" });
	}

	protected void initToolTipDefaults(UIDefaults defaults, Pallet pallet) {
		putPrefixed(defaults, "ToolTip", new Object[] { ".background", new ColorUIResource(pallet.getToolTipBackground()), ".foreground", new ColorUIResource(pallet.getForeground()) });
	}

	protected void initKeyboardDefaults(UIDefaults defaults, Pallet pallet) {
		// The values are resource keys, not icons or colours, and are the same for every pallet
		// unless a subclass overrides this group.
		defaults.put("Keyboard.icon.shift", ResourceKeys.SHIFT_KEY_GRAY);
		defaults.put("Keyboard.icon.symbols", ResourceKeys.SYMBOLS_KEY_GRAY);
	}

	protected void initListItemHeaderDefaults(UIDefaults defaults, Pallet pallet) {
		defaults.put("ListItemHeader.background", new ColorUIResource(pallet.getHeaderBackground()));
	}

	protected void initGraphicPanelDefaults(UIDefaults defaults, Pallet pallet) {
		defaults.put("GraphicPanel.gradientBegin", new ColorUIResource(pallet.getLightShade()));
		defaults.put("GraphicPanel.gradientEnd", new ColorUIResource(pallet.getDarkShade()));
	}

	protected void initMessageDialogDefaults(UIDefaults defaults, Pallet pallet) {
		defaults.put("MessageDialog.gradientBegin", new ColorUIResource(pallet.getLightShade()));
		// The message dialog gradient ends on the dialog background, which is the plain background
		// unless a pallet overrides it.
		defaults.put("MessageDialog.gradientEnd", new ColorUIResource(pallet.getDialogBackground()));
	}

	protected void initHotKeyPopupDefaults(UIDefaults defaults, Pallet pallet) {
		// Hot-key popups take the note colour as background, which BasePallet returns as the same
		// fixed colour for every theme.
		putPrefixed(defaults, "HotKeyPopup", new Object[] { ".foreground", new ColorUIResource(pallet.getForeground()), ".background", new ColorUIResource(pallet.getNoteColor()) });
	}

	protected void initPopupMenuDefaults(UIDefaults defaults, Pallet pallet) {
		putPrefixed(defaults, "PopupMenu", new Object[] { ".background", new ColorUIResource(pallet.getBackground()), ".foreground", new ColorUIResource(pallet.getForeground()) });
	}

	protected void initSectionHeaderDefaults(UIDefaults defaults, Pallet pallet) {
		putPrefixed(defaults, "SectionHeader", new Object[] { ".foreground", new ColorUIResource(pallet.getForeground()), ".background", new ColorUIResource(pallet.getHeaderBackground()),
				".gradientBegin", new ColorUIResource(pallet.getLightShade()), ".gradientEnd", new ColorUIResource(pallet.getDarkShade()) });
	}

	protected void initTabbedPaneDefaults(UIDefaults defaults, Pallet pallet) {
		putPrefixed(defaults, "TabbedPane", new Object[] { ".background", new ColorUIResource(pallet.getBackground()), ".foreground", new ColorUIResource(pallet.getForeground()) });
	}

	protected void initToolBarButtonDefaults(UIDefaults defaults, Pallet pallet) {
		putPrefixed(defaults, "ToolBarButton", new Object[] { ".lightest", new ColorUIResource(pallet.getLightestShade()), ".lighter", new ColorUIResource(pallet.getLightShade()),
				".darker", new ColorUIResource(pallet.getDarkShade()), ".darkest", new ColorUIResource(pallet.getDarkestShade()) });
		// Reads back the values just put, so ChartMenu shares the ToolBarButton colour objects.
		// These lines must stay after the putPrefixed call, or the reads find nothing.
		defaults.put("ChartMenu.gradientBegin", defaults.get("ToolBarButton.lighter"));
		defaults.put("ChartMenu.gradientEnd", defaults.get("ToolBarButton.darker"));
	}

	protected void initTextComponentDefaults(UIDefaults defaults, Pallet pallet) {
		// Each putForComponents call creates one ColorUIResource that all six text components
		// share for that suffix.
		putForComponents(defaults, ".background", new ColorUIResource(pallet.getTextBackground()), TEXT_COMPONENTS);
		putForComponents(defaults, ".foreground", new ColorUIResource(pallet.getTextForeground()), TEXT_COMPONENTS);
		// The caret takes the text foreground, the same colour as the typed text on the edit
		// background.
		putForComponents(defaults, ".caretForeground", new ColorUIResource(pallet.getTextForeground()), TEXT_COMPONENTS);
		putForComponents(defaults, ".inactiveForeground", new ColorUIResource(pallet.getInactiveForeground()), TEXT_COMPONENTS);
		putForComponents(defaults, ".inactiveBackground", new ColorUIResource(pallet.getInactiveBackground()), TEXT_COMPONENTS);
		putForComponents(defaults, ".selectionBackground", new ColorUIResource(pallet.getSelectionBackground()), TEXT_COMPONENTS);
		putForComponents(defaults, ".selectionForeground", new ColorUIResource(pallet.getSelectionForeground()), TEXT_COMPONENTS);
	}

	protected void initTextFieldDefaults(UIDefaults defaults, Pallet pallet) {
		// Only TextField gets a disabled background here; the other text components keep whatever
		// the table already holds for that key.
		defaults.put("TextField.disabledBackground", new ColorUIResource(pallet.getDisabledBackground()));
	}

	protected void initComboBoxDefaults(UIDefaults defaults, Pallet pallet) {
		// Combo colours come from the text colours of the pallet passed in (the accent pallet,
		// from initDefaults), so a combo box is coloured like a text field.
		putPrefixed(defaults, "ComboBox", new Object[] { ".background", new ColorUIResource(pallet.getTextBackground()), ".foreground", new ColorUIResource(pallet.getTextForeground()),
				".inactiveForeground", new ColorUIResource(pallet.getInactiveForeground()), ".inactiveBackground", new ColorUIResource(pallet.getInactiveBackground()),
				".disabledBackground", new ColorUIResource(pallet.getDisabledBackground()), ".disabledForeground", new ColorUIResource(pallet.getDisabledForeground()),
				".selectionBackground", new ColorUIResource(pallet.getSelectionBackground()), ".selectionForeground", new ColorUIResource(pallet.getSelectionForeground()) });
	}

	protected void initCheckBoxDefaults(UIDefaults defaults, Pallet pallet) {
		putForComponents(defaults, ".background", new ColorUIResource(pallet.getBackground()), new String[] { "CheckBox", "RadioButton" });
		putForComponents(defaults, ".foreground", new ColorUIResource(pallet.getForeground()), new String[] { "CheckBox", "RadioButton" });
	}

	protected void initScrollBarDefaults(UIDefaults defaults, Pallet pallet) {
		// The track uses the light shade and the thumb the dark shade of the base pallet.
		putPrefixed(defaults, "ScrollBar", new Object[] { ".background", new ColorUIResource(pallet.getBackground()), ".track", new ColorUIResource(pallet.getLightShade()),
				".thumb", new ColorUIResource(pallet.getDarkShade()) });
	}

	protected void initSpinnerDefaults(UIDefaults defaults, Pallet pallet) {
		putPrefixed(defaults, "Spinner", new Object[] { ".background", new ColorUIResource(pallet.getTextBackground()), ".foreground", new ColorUIResource(pallet.getTextForeground()) });
	}

	protected void initTableDefaults(UIDefaults defaults, Pallet pallet) {
		// Tables and lists use the list background, which BasePallet resolves to the content
		// background and Pallet to the edit background.
		putPrefixed(defaults, "Table", new Object[] { ".background", new ColorUIResource(pallet.getListBackground()), ".foreground", new ColorUIResource(pallet.getTextForeground()),
				".selectionBackground", new ColorUIResource(pallet.getSelectionBackground()), ".selectionForeground", new ColorUIResource(pallet.getSelectionForeground()) });
		putPrefixed(defaults, "List", new Object[] { ".background", new ColorUIResource(pallet.getListBackground()), ".foreground", new ColorUIResource(pallet.getTextForeground()) });
	}

	protected void initFontDefaults(UIDefaults defaults, Pallet pallet) {
		// Puts only the disabled label colour; no font keys are set in this group.
		defaults.put("Label.disabledForeground", new ColorUIResource(pallet.getDisabledForeground()));
	}

	protected void initComponentDefaults(UIDefaults defaults, Pallet pallet, String prefix) {
		// With the Button prefix this sets the disabled text colour and Button.select, which
		// Metal's button UI uses as the pressed colour.
		putPrefixed(defaults, prefix, new Object[] { ".disabledText", new ColorUIResource(pallet.getDisabledForeground()), ".select", new ColorUIResource(pallet.getDarkShade()) });
	}

	protected void initAdditionalDefaults(UIDefaults defaults, Pallet pallet) {
		putPrefixed(defaults, "Separator", new Object[] { ".foreground", new ColorUIResource(pallet.getOutlineColor()) });
	}

	/**
	 * Registers the current pallets under their names, for ThemeManager.getPallet, and the default
	 * focus glow (a theme may replace the factory).
	 */
	protected void initCustomDefaults(UIDefaults defaults) {
		// The lambda reads ThemeManager.getTheme() each time the factory runs, not when the
		// defaults are built.
		defaults.put("FloatingFocus.effectFactory", (EffectFactory) () -> new FocusGlow(ThemeManager.getTheme(), 1, 1, 1, 3, 3, 3));
		// Stores the pallets current when initDefaults ran; after a pallet change these entries
		// stay stale until the defaults are rebuilt.
		defaults.put("base.pallet", getPrimaryPallet());
		defaults.put("accent.pallet", getSecondaryPallet());
		defaults.put("contrast.pallet", ThemeManager.getCurrentContrastPallet());
	}

	/** Puts each value of keyValue (suffix, value pairs) under prefix + suffix. */
	protected static void putPrefixed(UIDefaults defaults, String prefix, Object[] keyValue) {
		// Walks the array as suffix, value pairs; the test i + 1 < length drops a trailing
		// unpaired element, so five entries yield two puts.
		for (int i = 0; i + 1 < keyValue.length; i += 2) {
			defaults.put(prefix + keyValue[i], keyValue[i + 1]);
		}
	}

	/** Puts the value under component + suffix for each component name. */
	protected static void putForComponents(UIDefaults defaults, String suffix, Object value, String[] components) {
		for (String component : components) {
			// The same value object goes under every key.
			defaults.put(component + suffix, value);
		}
	}

	/** Gives a link label the link colour of the current theme. */
	public static void apply(JComponent label) {
		// Sets a fixed colour once; the label keeps it after a theme switch unless apply is called
		// again.
		label.setForeground(getLinkColor());
	}

	/** Gives an HTML pane the theme's text colour and its links the link colour. */
	public static void applyTo(JTextPane pane) {
		// The text colour comes from the base pallet, not from the accent pallet used for edit
		// fields.
		pane.setForeground(ThemeManager.getCurrentBasePallet().getForeground());
		applyLinkStyle(pane);
	}

	/** Colours the links of an HTML pane with the theme's link colour. */
	public static void applyLinkStyle(JTextPane pane) {
		Document doc = pane.getDocument();
		// Only HTML documents carry a style sheet; any other document is left unchanged.
		if (doc instanceof HTMLDocument) {
			// The rule writes the colour as six hex digits without alpha: Color.BLUE, whose RGB is
			// 0xFF0000FF, becomes "a { color: #0000ff; }". Each call adds one more rule to the
			// pane's style sheet.
			Color c = getLinkColor();
			((HTMLDocument) doc).getStyleSheet().addRule(String.format("a { color: #%06x; }", c.getRGB() & 0xFFFFFF));
		}
	}

	private static Color getLinkColor() {
		// Dark themes use ThemeColors.LINK_COLOR and light themes plain blue, based on
		// ThemeManager.isDark() at the time of the call.
		return ThemeManager.isDark() ? ThemeColors.LINK_COLOR : Color.BLUE;
	}
}
