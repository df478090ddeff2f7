/*
 * Group of window items that can be checked for emptiness, notified of changes, and asked whether
 * a window may be shown.
 */
package obtator.jutils;

import java.util.List;

import obtator.jclient.EmptyMarker;
import obtator.jclient.IToFrontAsGroupWindow;

public interface WindowGroup {
	public List<? extends EmptyMarker> getItems();
	public void notifyChanged( boolean toScan, Object... args);
	public boolean canShow( IToFrontAsGroupWindow c, boolean toActivate);
	public boolean isEmpty();
}
