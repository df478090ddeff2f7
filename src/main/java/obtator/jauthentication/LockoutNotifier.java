package obtator.jauthentication;

import java.awt.Component;

import obtator.ji18n.I18n;

/**
 * Displays a password lockout notice.
 */
final class LockoutNotifier implements Runnable {

    final Component parent;
    final Runnable onLockout;

    /**
     * Association constructor.
     *
     * @param parent parent used for positioning
     * @param onLockout action to perform on frame close
     */
    LockoutNotifier(Component parent, Runnable onLockout) {
        this.parent = parent;
        this.onLockout = onLockout;
    }

    /**
     * Clears the text of any current notice and displays the lockout notice.
     */
    @Override
    public void run() {
        // Does nothing when a lookup is present.
        if (MessageBase.getLookup() == null) {
            if (NoticeFrame.getInstance() != null) {
                NoticeFrame.clearMessage(NoticeFrame.getInstance());
            }
            String message = I18n.getString("Password_lockout");
            // onLockout runs once when this notice closes, unless another notice replaces the
            // callback first.
            NoticeFrame.showNoticeWithCallback(message, parent, onLockout);
        }
    }
}
