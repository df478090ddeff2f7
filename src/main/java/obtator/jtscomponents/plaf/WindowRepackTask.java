/*
 * Packs the given window to its preferred size, revalidates it through UiHelper, then repaints it;
 * LookAndFeelManager queues it after a UI refresh.
 */
package obtator.jtscomponents.plaf;

import java.awt.Window;

import obtator.trader.common.UiHelper;

final class WindowRepackTask implements Runnable {
    final Window window;

    WindowRepackTask(Window window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.pack();
        UiHelper.revalidateComponent(window);
        window.repaint();
    }
}
