package obtator.jauthentication;

import java.awt.Component;

import obtator.ji18n.I18n;

/**
 * Displays a notice that the password has expired.
 */
final class ExpiredNotifier implements Runnable {

    final Component parent;

    /**
     * Association constructor.
     *
     * @param parent parent used for positioning
     */
    ExpiredNotifier(Component parent) {
        this.parent = parent;
    }

    /**
     * Clears the text of any current notice and displays the expired notice.
     */
    @Override
    public void run() {
        // Does nothing when a lookup is present.
        if (MessageBase.getLookup() == null) {
            if (NoticeFrame.getInstance() != null) {
                NoticeFrame.clearMessage(NoticeFrame.getInstance());
            }
            String message = I18n.getString("Password_expired");
            // The null callback means closing this notice runs no action.
            NoticeFrame.showNoticeWithCallback(message, parent, null);
        }
    }
}
