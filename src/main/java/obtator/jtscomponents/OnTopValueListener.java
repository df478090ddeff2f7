/*
 * Mirrors an on-top value change onto the target window; WindowUtils.bindWindow registers it,
 * through WindowHierarchyListener, on a dialog's owner. With getMarker() null, a Boolean true
 * calls setOnTop(true) on the target, which must be an OnTopWindow; false does nothing more; any
 * other value logs a warning. Every path then calls WindowUtils.refreshWindow.
 */
package obtator.jtscomponents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import obtator.jutils.Reporter;
import obtator.trader.common.WindowButtons;

final class OnTopValueListener implements PropertyChangeListener {

	final WindowButtons target;

	OnTopValueListener(WindowButtons target) {
		super();
		this.target = target;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String marker = OptionDialog.getMarker();
		boolean bOnTop;

		bOnTop = evt.getNewValue() instanceof Boolean;
		recognized: {
			if (marker == null) {
				if (!bOnTop) {
					break recognized;
				}
				bOnTop = ((Boolean) evt.getNewValue()).booleanValue();
			}
			if (!bOnTop) {
				WindowUtils.refreshWindow(target.getWindow());
				return;
			}
			((OnTopWindow) target.getWindow()).setOnTop(true);
			if (marker == null) {
				WindowUtils.refreshWindow(target.getWindow());
				return;
			}
		}
		Reporter.logWarning("can't recognize event value [" + evt + "]");
		WindowUtils.refreshWindow(target.getWindow());
	}

}
