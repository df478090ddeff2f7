/*
 * Copies every value of another Pallet once, at construction, and serves the copies from final
 * fields, so later calls never reach the source palette. Each colour is wrapped in a NamedColor
 * with a short label, each font in a FontUIResource, and the dark flag is copied as is.
 * Construction also consults AppFlags and may replace the ThemeManager key. That key is shared
 * static state that RadioIcon, SwingStyler and ThemeManager read to choose their branches.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

import obtator.jutils.AppFlags;

public class CachedPallet implements Pallet {
 	/**
 	 * Every field is final and is assigned exactly once in the constructor, so each getter returns
 	 * the same instance on every call.
 	 */
 	private final Color	foreground;
 	private final Color	background;			
 	private final Color	selectionForeground;		
 	private final Color	selectionBackground;		
 	private final Color	inactiveForeground;		
 	private final Color	inactiveBackground;		
 	private final Color	disabledForeground;
 	private final Color	disabledBackground;	
 	private final Color	editForeground;
 	private final Color	editBackground;
 	private final Color	editDisabledForeground;
 	private final Color	editDisabledBackground;	
 	private final Color	lightest;
 	private final Color	lighter;
 	private final Color	darker;
 	private final Color	darkest;
 		
 	private final Color	veryContrast;
 	private final Color	contrast;
 	private final Color	contrastToBackground;
 	private final Color	inverseContrast;
 	private final Color	inverseVeryContrast;
 	private final Color	lowContrastOnLight;
 		
 	private final Color	outline;
 	private final Color	focus;
 	private final Color	error;
 	private final Color	warning;
 	private final Color	highlight;
 	private final Color	shadow;
 		
 	/**
 	 * The three fonts are held as FontUIResource copies, not as the source palette's own Font
 	 * objects.
 	 */
 	private final Font font;
 	private final Font secondaryFont;
 	private final Font tertiaryFont;
 		
 	private final boolean dark;

	/**
	 * pal must be non-null, or the first getter call throws NullPointerException. Each source
	 * getter is called exactly once, so values the source computes on demand are frozen at this
	 * moment.
	 */
	public CachedPallet(Pallet pal){
		foreground = new NamedColor(pal.foreground(), "fg");
		background = new NamedColor(pal.background(), "bg");
		selectionForeground = new NamedColor(pal.selectionForeground(), "sel.fg");
		selectionBackground = new NamedColor(pal.selectionBackground(), "sel.bg");
		inactiveForeground = new NamedColor(pal.inactiveForeground(), "inact.fg");
		inactiveBackground = new NamedColor(pal.inactiveBackground(), "inact.bg");
		disabledForeground = new NamedColor(pal.disabledForeground(), "dis.fg");
		disabledBackground = new NamedColor(pal.disabledBackground(), "dis.bg");
		editForeground = new NamedColor(pal.editForeground(), "edit.fg");;
		editBackground = new NamedColor(pal.editBackground(), "edit.bg");
		editDisabledForeground = new NamedColor(pal.editDisabledForeground(), "edit.dis.gf");
		editDisabledBackground = new NamedColor(pal.editDisabledBackground(), "edit.dis.bg");	
		lightest = new NamedColor(pal.lightest(), "lightest");
		lighter = new NamedColor(pal.lighter(), "lighter");
		darker  = new NamedColor(pal.darker(), "darker");
		darkest = new NamedColor(pal.darkest(), "darkest");
		veryContrast = new NamedColor(pal.veryContrast(), "veryContrast");
		contrast = new NamedColor(pal.contrast(), "contrast");
		contrastToBackground = new  NamedColor(pal.contrastToBackground(), "contrastToBackground");
		inverseContrast = new NamedColor(pal.inverseContrast(), "inverseContrast");
		inverseVeryContrast = new NamedColor(pal.inverseVeryContrast(), "inverseVeryContrast");
		lowContrastOnLight = new NamedColor(pal.lowContrastOnLight(), "lowContrastOnLight");
		outline = new NamedColor(pal.outline(), "outline");
		focus = new NamedColor(pal.focus(), "focus");
		error = new NamedColor(pal.error(), "error");
		warning = new NamedColor(pal.warning(), "warning");
		highlight = new NamedColor(pal.highlight(), "highlight");
		shadow = new NamedColor(pal.shadow(), "shadow");
		// FontUIResource marks the font as a look-and-feel default, which Swing may replace when a
		// component's updateUI runs, unlike a font the application set directly.
		font = new FontUIResource(pal.font());
		secondaryFont = new FontUIResource(pal.secondaryFont());
		tertiaryFont = new FontUIResource(pal.tertiaryFont());
		// The key swap that follows stores another non-null string, so the key != null tests in
		// the other classes keep taking their non-null branches.
		dark = pal.dark();
		
		/*
		 *  Swap the theme key when the flag check fails.
		 */
		if (!AppFlags.isValid()) ThemeManager.setKey("Cj8Qd");
	}

	/**
	 * The getters below do no work beyond returning the cached field.
	 */
	@Override
	public Color foreground() { return foreground; }

	@Override
	public Color background() { return background; }

	@Override
	public Color selectionForeground() { return selectionForeground; }

	@Override
	public Color selectionBackground() { return selectionBackground; }

	@Override
	public Color inactiveForeground() { return inactiveForeground; }

	@Override
	public Color inactiveBackground() { return inactiveBackground; }

	@Override
	public Color disabledForeground() { return disabledForeground; }

	@Override
	public Color disabledBackground() { return disabledBackground; }

	@Override
	public Color editForeground() { return editForeground; }

	@Override
	public Color editBackground() { return editBackground; }

	@Override
	public Color editDisabledForeground() { return editDisabledForeground; }

	@Override
	public Color editDisabledBackground() { return editDisabledBackground; }

	@Override
	public Color lightest() { return lightest; }

	@Override
	public Color lighter() { return lighter; }

	@Override
	public Color darker() { return darker; }

	@Override
	public Color darkest() { return darkest; }

	@Override
	public Color veryContrast() { return veryContrast; }

	@Override
	public Color contrast() { return contrast; }

	@Override
	public Color contrastToBackground() { return contrastToBackground; }

	@Override
	public Color inverseContrast() { return inverseContrast; }

	@Override
	public Color inverseVeryContrast() { return inverseVeryContrast; }

	@Override
	public Color lowContrastOnLight() { return lowContrastOnLight; }

	@Override
	public Color outline() { return outline; }

	@Override
	public Color focus() { return focus; }

	@Override
	public Color error() { return error; }

	@Override
	public Color warning() { return warning; }

	@Override
	public Color highlight() { return highlight; }

	@Override
	public Color shadow() { return shadow; }

	@Override
	public Font font() { return font; }

	@Override
	public Font secondaryFont() { return secondaryFont; }

	@Override
	public Font tertiaryFont() { return tertiaryFont; }

	@Override
	public boolean dark() { return dark; }
}
