/*
 * Asks the user to reconnect or exit after the connection drops, and reports the answer to a
 * ReconnectChoiceListener. One option pane and one lazily created dialog are shared by all calls.
 * The message switches between two texts depending on whether a data request was sent. show blocks
 * in waitForResult until an answer arrives.
 */
package obtator.jconnection;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jutils.ManagedDialog;
import obtator.jutils.LauncherMessageDialog;
import obtator.jutils.Reporter;
import obtator.trader.common.tag.ActionTag;
import obtator.trader.common.tag.ServerTags;

@SuppressWarnings("serial")
public class ReconnectDialog extends JDialog implements ManagedDialog {

    /**
     * The options are the tag objects themselves, so the answer is compared to RECONNECT by key.
     */
    private static final Object[] options = new Object[] {ServerTags.RECONNECT, ServerTags.EXIT};

    private static final JOptionPane optionPane = new JOptionPane (
            ServerTags.RECONNECT_MESSAGE.getText(),
            JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION,
            null,
            options, options[0]);

    private static LauncherMessageDialog reconnectDialog;

    private ReconnectDialog(Window owner) {
        super(owner);
    }

    public static void show (final Window parent, final ReconnectChoiceListener mainInterface, final boolean isDataRequestSent) {
        Reporter.logInfo(ServerTags.RECONNECT_MESSAGE.getText());
        if (parent != null) parent.toFront();
        // The dialog is created once with the first caller's parent; later calls reuse it even
        // with a different parent.
        if (reconnectDialog == null) {
            reconnectDialog = LauncherMessageDialog.createDialog(
                    optionPane, parent, ServerTags.RECONNECT_TITLE.getText (), true);
        }
        // A second call while the dialog is visible only logs and returns, without notifying the
        // listener.
        if (reconnectDialog.isVisible () ) {
            Reporter.logInfo("New reconnect dialog is shown before last one is fully disposed");
            return;
        }
        if (isDataRequestSent) {
            optionPane.setMessage (ServerTags.RECONNECT_AFTER_DATA_REQUEST_MESSAGE.getText ());
        } else {
            optionPane.setMessage (ServerTags.RECONNECT_MESSAGE.getText ());
        }
        final Object answer = reconnectDialog.waitForResult().getValue ();

        // Any answer that is not an ActionTag, null included, is treated as close.
        if (!(answer instanceof ActionTag)) {
            mainInterface.onClose ();
            return;
        }
        if (ServerTags.RECONNECT.getKey ().equals (((ActionTag)answer).getKey()))
        {
            mainInterface.onReconnect ();
        }
        else
        {
            mainInterface.onClose ();
        }
    }
}
