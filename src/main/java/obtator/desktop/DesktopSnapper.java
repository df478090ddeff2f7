package obtator.desktop;

import obtator.jclient.IToFrontAsGroupWindow;

/**
 * Implementations may hold resources until release is called. canSnap and isSnapped take the same
 * window type that snapWindow accepts.
 */
public interface DesktopSnapper {
    /** Snap the specified window according to the specified {@link SnapType}. */
    boolean snapWindow(IToFrontAsGroupWindow groupWindow, SnapType snapType);

    /** Test whether the specified {@link IToFrontAsGroupWindow frame} can be snapped. */
    boolean canSnap(IToFrontAsGroupWindow groupWindow);

    /** Test whether the specified {@link IToFrontAsGroupWindow frame} has been snapped. */
    boolean isSnapped(IToFrontAsGroupWindow groupWindow);

    /** Enable or disable focus locked mode. */
    void setFocusLocked(boolean enable, boolean includeFrames);

    /** Release resources held by this snapper. */
    void release();
}
