/*
 * Single-method source of the icon passed to notifyAuthWithIcon.
 */
package obtator.jauthentication;

import javax.swing.Icon;

public interface IconProvider {
	/** gets the icon to show */
	Icon getIcon();
}
