/*
 * Callback contract between windows and the theme machinery: one call when a window is set up, one
 * when a theme is applied.
 */
package obtator.jtscomponents.plaf;

import java.awt.Window;

/**
 * Told when a window opens and when the user picks another theme.
 */
public interface ThemeListener {
	void applyLater(Window frame, String userName, Runnable callback);
	void onWindowInit(Window root);
}
