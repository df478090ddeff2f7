/*
 * Property listener that ignores the event's content and re-asserts the target window's on-top
 * state through WindowUtils.refreshWindow.
 */
package obtator.jtscomponents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import obtator.trader.common.WindowButtons;

final class OnTopChangeListener implements PropertyChangeListener {

	final WindowButtons target;

	OnTopChangeListener(WindowButtons target) {
		super();
		this.target = target;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		WindowUtils.refreshWindow(target.getWindow());
	}

}
