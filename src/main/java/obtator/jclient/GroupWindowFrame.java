/*
 * A JFrame whose public setVisible and toFront calls go to the WindowGroupManager singleton
 * instead of acting directly. The real JFrame behaviour is reached through internalSetVisible and
 * internalToFront, and setVisibleJts and toFrontJts are final entry points that cannot be
 * overridden.
 */
package obtator.jclient;

import javax.swing.JFrame;

import obtator.jutils.WindowGroupManager;

public abstract class GroupWindowFrame extends JFrame implements IToFrontAsGroupWindow {
    /**
     * Created once per frame and handed to WindowGroupManager.invokeToFront on each toFrontJts
     * call.
     */
    private final Runnable toFrontRunnable = new ToFrontRunnable(this);

    @Override
    public boolean isMinimized() {
        // Bit 1 of the extended state is Frame.ICONIFIED, so a frame that is both maximized and
        // iconified still counts as minimized.
        int extendedState = getExtendedState() & 1;
        return extendedState == 1;
    }

    protected GroupWindowFrame() {
    }

    protected GroupWindowFrame(String str) {
        super(str);
    }

    @Override
    public final void setVisibleJts(boolean z) {
        internalSetVisible(z);
    }

    @Override
    public final void toFrontJts() {
        WindowGroupManager.invokeToFront(this, this.toFrontRunnable);
    }

    @Override
    public void setVisible(boolean z) {
        WindowGroupManager.getInstance().setVisible((IToFrontAsGroupWindow) this, z);
    }

    @Override
    public void toFront() {
        WindowGroupManager.getInstance().toFront((IToFrontAsGroupWindow) this);
    }

    @Override
    public void internalSetVisible(boolean z) {
        super.setVisible(z);
    }

    @Override
    public void internalToFront() {
        super.toFront();
    }
}
