package obtator.jauthentication;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Notifies the frame when its window has been closed.
 */
class LoginDialogCloseHandler extends WindowAdapter {
   
    /** dialog monitored for close */
    final NoticeFrame dialog;

    LoginDialogCloseHandler(NoticeFrame dialog) {
        this.dialog = dialog;
    }

    /**
     * windowClosed fires after the window is disposed, not when closing is first requested, so the
     * callback runs once the window is gone.
     */
    @Override
    public void windowClosed(WindowEvent event) {
        NoticeFrame.notifyClosed(dialog);
    }
}
