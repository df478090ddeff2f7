package obtator.jauthentication;

import obtator.ji18n.I18n;

/**
 * Displays a password expiry notice, replacing the text of any current
 * notice.
 */
final class ExpiryNotifier implements Runnable {

    final long expiryDays;

    /**
     * Association constructor.
     *
     * @param expiryDays remaining number of days
     */
    ExpiryNotifier(long expiryDays) {
        this.expiryDays = expiryDays;
    }

    /**
     * Displays the expiry notice.
     */
    @Override
    public void run() {
        boolean isPreviewing = MessageBase.getLookup() == null;
        if (!isPreviewing) {
            NoticeFrame.clearMessage(NoticeFrame.getInstance());
        } else {
            // With no lookup, the old text is cleared only when a notice frame exists.
            if (NoticeFrame.getInstance() != null) {
                NoticeFrame.clearMessage(NoticeFrame.getInstance());
            }
        }
        // The day count is passed as text, e.g. 3 becomes "3".
        String message = I18n.format("Password_to_expire", String.valueOf(this.expiryDays));
        // No parent is given, so the notice is placed near the top-left corner.
        NoticeFrame.showNoticeText(message);
    }
}
