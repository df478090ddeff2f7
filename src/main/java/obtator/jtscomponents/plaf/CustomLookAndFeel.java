/*
 * Keeps Metal's painting and colour handling but swaps in this project's UI delegates.
 */
package obtator.jtscomponents.plaf;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal look and feel with this project's UI delegates; the colours come from the Metal theme set
 * before it is installed (see ThemeManager.getMetalTheme).
 */
public class CustomLookAndFeel extends MetalLookAndFeel {
	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "Launcher";
	}

	@Override
	public String getID() {
		return "Launcher";
	}

	@Override
	public String getDescription() {
		return "Launcher look and feel";
	}

	@Override
	protected void initClassDefaults(UIDefaults table) {
		// Metal's table is filled first so that the project's entries replace Metal's delegates
		// for the same keys; reversing the two calls would leave Metal's delegates in place.
		super.initClassDefaults(table);
		table.putDefaults(LauncherLookAndFeel.getUIClasses());
	}
}
