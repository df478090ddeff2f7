/*
 * Holds the theme as static state: a theme name, a cached Theme and a key string. getTheme
 * rebuilds a ThemeManager instance whenever the cached one's name no longer matches the stored
 * name. That instance picks the dark, light or classic palette trio by name. Static helpers build
 * the Metal theme, look up palettes in UIManager and report whether the dark theme is active,
 * several of them branching on whether the key is null.
 */
package obtator.jtscomponents.plaf;

import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalTheme;

import obtator.jtscomponents.plaf.classic.ClassicAccentPallet;
import obtator.jtscomponents.plaf.classic.ClassicContrastPallet;
import obtator.jtscomponents.plaf.classic.ClassicMetalTheme;
import obtator.jtscomponents.plaf.classic.ClassicPallet;
import obtator.jtscomponents.plaf.dark.DarkAccentPallet;
import obtator.jtscomponents.plaf.dark.DarkContrastPallet;
import obtator.jtscomponents.plaf.dark.DarkMetalTheme;
import obtator.jtscomponents.plaf.dark.DarkPallet;
import obtator.jtscomponents.plaf.light.LightAccentPallet;
import obtator.jtscomponents.plaf.light.LightMetalTheme;
import obtator.jtscomponents.plaf.light.LightPallet;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public final class ThemeManager implements Theme {
	/**
	 * May hold any Theme given to setTheme, but only ThemeManager instances are checked for a
	 * stale name.
	 */
	private static Theme current;
	private static String themeName;
	private final String name;
	private final Pallet basePallet;
	private final Pallet accentPallet;
	private final Pallet contrastPallet;
	private static String key;
	
	static{
		// On class load the key is still null, so this always sets an initial non-null key.
		if (key==null) setKey("oqLaEc");
	}
	
	@Override
	public Pallet getBasePallet() {
		return basePallet;
	}

	@Override
	public Pallet getAccentPallet() {
		return accentPallet;
	}

	@Override
	public Pallet getContrastPallet() {
		return contrastPallet;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * A theme that is not a ThemeManager stays in place until it is replaced. Passing null forces
	 * a rebuild on the next getTheme call.
	 */
	public static void setTheme(final Theme theme){
		current = theme;
	}
	
	/**
	 * Rebuilds the cached theme when the stored name and the current name differ,
	 * or when nothing is cached.
	 */
	public static Theme getTheme(){
		if (current instanceof ThemeManager){
			// The cached instance is dropped when AppFlags.equalsOrBothEmpty reports that its name
			// does not match themeName.
			if (!AppFlags.equalsOrBothEmpty(themeName, current.getName())) current = null;
		}
		if (current == null){
			current = new ThemeManager(themeName);
		}
		
		return current;
	}

	
	private ThemeManager(final String name){
		this.name = name;
		
		// Names are compared case-sensitively, and any other name, including null, yields the
		// classic palettes.
		if ("dark".equals(this.name)){
			basePallet = new DarkPallet();
			accentPallet = new DarkAccentPallet();
			contrastPallet = new DarkContrastPallet();
		}else if ("light".equals(this.name)){
			basePallet = new LightPallet();
			accentPallet = new LightAccentPallet();
			// The light theme uses one object as both its accent and its contrast palette.
			contrastPallet = accentPallet;
		}else {
			basePallet = new ClassicPallet();
			accentPallet = new ClassicAccentPallet();
			contrastPallet = new ClassicContrastPallet();
		}
	}
	
	/**
	 * Stores name as the theme name first, so the next getTheme call rebuilds for it. With a
	 * non-null key, "dark" yields the Dark Metal theme, "light" the Light one and anything else
	 * the Classic one.
	 */
	public static MetalTheme getMetalTheme(final String name){
		Object legacy = null;
		String key = getKey();
		setThemeName(name);
		
		boolean b = "dark".equals(getThemeName());
		
		if (key != null){
			if (b) return new MetalThemeAdapter(new DarkMetalTheme());
			
			b = "light".equals(getThemeName());
		}
			
		if (b) return new MetalThemeAdapter(new LightMetalTheme());
				
		return new MetalThemeAdapter(new ClassicMetalTheme());
	}

	public static String getThemeName() {
		return getTheme().getName();
	}
	
	public static Pallet getPallet(String guid) {
		String key = getKey();
		// Reads the UIManager entry named guid plus ".pallet", for example "button.pallet" for
		// "button". It returns null, with a warning, when that entry is absent or is not a Pallet.
		Object retval = UIManager.get(guid + ".pallet");
		
		if (key != null){
			if (retval instanceof Pallet) {
				return (Pallet) retval;
			} else {
				Reporter.logWarning("There is no IPallet associated with " + guid);
			}
		}
		
		return null;
	}
	
	public static Pallet getCurrentBasePallet() {
		return getTheme().getBasePallet();
	}
	
	public static Pallet getCurrentAccentPallet() {
		return getTheme().getAccentPallet();
	}

	public static Pallet getCurrentContrastPallet() {
		return getTheme().getContrastPallet();
	}
	
	public static void setThemeName(final String name) {
	    themeName=name;
	}

	/** Takes the theme name from the settings file's colour pallet entry; "dark" when absent. */
	public static void setThemeName(final Properties settings) {
		// A null settings object or a missing colorPalletName entry both give "dark".
		setThemeName(settings == null ? "dark" : settings.getProperty("colorPalletName", "dark"));
	}

	/** Never null: tells whether the current theme is the dark one. */
	public static Boolean isDarkThemeEnabled() {
		// Boolean.valueOf returns the shared TRUE or FALSE instance.
		return Boolean.valueOf(isDark());
	}
	
	/**
	 * With a null key the name test is returned as is; otherwise only a true result yields
	 * true.
	 */
	public static final boolean isDark(){
		String key = getKey();
		Theme theme = getTheme();
		
		if (theme != null){
			boolean dark = AppFlags.equalsOrBothEmpty("dark", theme.getName());
			if (key == null) return dark;
			if (dark) return true;
		}
		return false;
	}
	
	/**
	 * A null key changes many branches: RadioIcon paints only its outer disc, refreshUi stops
	 * skipping by type, and getPallet always returns null.
	 */
	public static void setKey(String guid){
		key = guid;
	}
	
	public static String getKey(){
		return key;
	}
}
