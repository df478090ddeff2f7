/*
 * Declares getWindow, which returns a WindowButtons for the implementer.
 */
package obtator.jtscomponents;

import obtator.trader.common.WindowButtons;

public interface WindowHolder {

	public WindowButtons getWindow();

}
