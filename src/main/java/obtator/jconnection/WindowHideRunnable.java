/*
 * Disposes the handler's active window when run; closeWindow ignores a null window.
 */
package obtator.jconnection;

import java.awt.Window;

class WindowHideRunnable implements Runnable {

    final InvokeWindowRunnable owner;

    WindowHideRunnable(InvokeWindowRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final Window window = owner.owner.getActiveWindow();
        owner.owner.staticCloseWindow(window);
    }
}
