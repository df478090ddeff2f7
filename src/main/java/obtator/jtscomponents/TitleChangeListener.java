/*
 * WindowUtils.bindWindow registers this for "title" changes; any event, whatever its value,
 * re-asserts the target window's on-top state through refreshWindow.
 */
package obtator.jtscomponents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import obtator.trader.common.WindowButtons;

final class TitleChangeListener implements PropertyChangeListener {

	final WindowButtons target;

	TitleChangeListener(WindowButtons target) {
		super();
		this.target = target;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		WindowUtils.refreshWindow(target.getWindow());
	}

}
