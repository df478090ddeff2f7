/*
 * Contract for a window that can be raised and shown as part of a group. It pairs standard window
 * operations with Jts and internal variants, and adds tag strings, a desktop tab name and an
 * associated internal frame.
 */
package obtator.jclient;

import obtator.desktop.DesktopInternalFrame;

public interface IToFrontAsGroupWindow extends EmptyMarker {
	void toFrontJts();

	void setVisibleJts(boolean flag);

	void setVisible(boolean flag);

	void toFront();

	int frameState();

	boolean isVisible();

	boolean isActive();

	String getTitle();

	boolean isMinimized();

	boolean onTop();

	boolean destroyed();

	void setAlwaysOnTop(boolean flag);

	boolean isAlwaysOnTop();

	boolean getFocusableWindowState();

	void setFocusableWindowState(boolean flag);

	void internalSetVisible(boolean flag);

	void internalToFront();

	void setAutoRequestFocus(boolean flag);

	boolean isAutoRequestFocus();

	boolean groupSnapped();

	/**
	 * Implementations count as possible parents unless they override this default.
	 */
	default boolean canBeParent() {
		return true;
	}

	String containerMarker();

	String desktopTabName();

	String windowTag();

	String windowTagSecondary();

	DesktopInternalFrame internalFrame();
}
