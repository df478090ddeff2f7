/*
 * Shows LoginRetryDialog, finds its Retry button by label, clicks it, and checks that the dialog
 * is hidden and the retry callback ran. Because the dialog is shown from a queued event, the test
 * polls Window.getWindows until it appears.
 */
package obtator.jconnection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obtator.jauthentication.NullTimeoutTracker;
import obtator.trader.common.tag.ServerTags;

/** The login retry dialog: Retry closes it and runs the login step again. */
class LoginRetryDialogTest {

    /**
     * Searches the container tree depth first for the first AbstractButton whose text equals the
     * label. Returns null when no component matches.
     */
    static AbstractButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container ? find((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void retryClosesTheDialogAndRunsTheStepAgain() throws Exception {
        CountDownLatch retried = new CountDownLatch(1);
        // Queued with invokeLater so show runs on the event thread and the test thread stays free
        // to poll.
        SwingUtilities.invokeLater(() -> LoginRetryDialog.show(null, retried::countDown, new NullTimeoutTracker("test")));
        AbstractButton retry = null;
        // Polls every 50 ms, for up to 5 seconds, until a showing LoginRetryDialog holds a button
        // labelled with the ServerTags.RETRY text. If none appears, retry stays null.
        for (long end = System.currentTimeMillis() + 5000; retry == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof LoginRetryDialog && w.isShowing()) {
                    retry = find((Container) w, ServerTags.RETRY.getText());
                }
            }
        }
        assertTrue(LoginRetryDialog.isShown());
        AbstractButton button = retry;
        // invokeAndWait runs the click on the event thread and returns only after it. The callback
        // counts the latch down, and the dialog must then report not shown.
        SwingUtilities.invokeAndWait(button::doClick);
        assertTrue(retried.await(5, TimeUnit.SECONDS));
        assertFalse(LoginRetryDialog.isShown());
        assertFalse(SwingUtilities.getWindowAncestor(button).isShowing());
    }
}
