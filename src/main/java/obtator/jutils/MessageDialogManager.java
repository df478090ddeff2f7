/*
 * Shows messages in one reusable dialog per manager, with shared modal and modeless instances.
 * show queues a ShowDialogTask on the Swing event thread. showDialog then either appends to the
 * open dialog or builds a new one from the parameters, deferring display through DelayedShowTask
 * while the parent window has no size. The dialog field is the state they share: hideDialog and
 * clearDialog null it, so the next message builds a fresh dialog.
 */
package obtator.jutils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowListener;

import javax.swing.SwingUtilities;

import obtator.iserver.ServerRegistry;
import obtator.ji18n.I18n;
import obtator.jutils.thread.ScheduledTask;

public class MessageDialogManager
{
    /**
     * Shared instances; each keeps its own dialog, so modal and modeless messages never mix.
     */
    public static final MessageDialogManager MODAL = new MessageDialogManager (true);
    public static final MessageDialogManager MODELESS = new MessageDialogManager (false);
    
    private LauncherMessageDialog dialog = null;
    private final boolean modal;

    public MessageDialogManager (boolean modal)
    {
        this.modal = modal;
    }
    
    public void showMessage (final Component parent, final String message, final int messageType)
    {
        // An option type of -1, no initial value and no input field make a plain message.
        showMessageWithOptions (parent, message, messageType, -1, null, false);
    }

    public void showMessageWithOptions (final Component parent, final String message, final int messageType, final int optionType,
                                        final String initialSelectionValue, final boolean isInput)
    {
        show (new MessageDialogParams (parent, message, messageType, optionType, initialSelectionValue, isInput));
    }
    
    public void show (final MessageDialogParams arg)
    {
        // Deferred even when the caller is already on the event thread, so the dialog never exists
        // when this returns.
        SwingUtilities.invokeLater (new ShowDialogTask (this, arg));
    }
    
    public void hideDialog (String message)
    {
        if (dialog == null)
            return;

        // Called before the visibility check, so the message leaves the dialog even when the
        // dialog stays open.
        boolean isEmpty = dialog.removeMessage (message);

        if (dialog.isVisible ())
            return;

        // A hidden dialog is forgotten only once its last message is gone. Its listeners are
        // removed first, so DialogCloseListener gets no more events from it.
        if (!isEmpty)
            return;
        
        WindowListener[] listeners = dialog.getWindowListeners ();
        
        int len = listeners.length;
        
        for (int i = 0; i < len; i++)
        {
            WindowListener l = listeners[i];
            dialog.removeWindowListener (l);
        }

        dialog = null;
    }
    
    private void showDialog (final MessageDialogParams arg)
    {
        // While the server bridge suppresses dialogs the message is dropped, not queued.
        if (ServerRegistry.getServerBridge ().isDialogSuppressed ())
            return;
        
        // an open dialog collects further messages
        if (dialog != null)
        {
            // The options map is used only here, for messages appended to an already open dialog.
            dialog.addMessageWithActions (translateRejection (arg.getMessage ()), arg.getOptions ());
            dialog.toFront ();
            return;
        }
        
        dialog = arg.createDialog (modal);
        dialog.setModal (modal);
        dialog.addWindowListener (new DialogCloseListener (this));

        Component parent = arg.getParent ();

        // a parent window without a size yet gets the dialog a little later
        if (parent instanceof Window
            && (arg.getParent ().getBounds ().width == 0 || arg.getParent ().getBounds ().height == 0))
        {
            // For example, a frame whose bounds are still 0 by 0 before it is laid out.
            int delay = 50;
            
            ScheduledTask.schedule (delay, new DelayedShowTask (this, arg));
            return;
        }
            
        logDisplayError (arg);
    }
    
    private void logDisplayError (MessageDialogParams arg)
    {
        try
        {
            // An ArrayIndexOutOfBoundsException from the dialog's getInput is logged together with
            // the parameters instead of propagating.
            dialog.getInput ();
        }
        catch (ArrayIndexOutOfBoundsException e1)
        {
            Reporter.logInfoText (arg.toString ());
            Reporter.logThrowable (e1);
        }
    }

    public static String translateRejection (String msg)
    {
        // Only this exact text is replaced by the localized string; any other message, including
        // null, comes back unchanged.
        if ("Rejected - Invalid value in field # 207".equals (msg))
            return I18n.getString ("Rejected_exchange_is_invalid");

        return msg;
    }

    static void showDialogFor (MessageDialogManager manager, MessageDialogParams arg)
    {
        manager.showDialog (arg);
    }

    static LauncherMessageDialog getDialog (MessageDialogManager manager)
    {
        return manager.dialog;
    }

    /** Drops the manager's dialog if it is the given window. */
    static void clearDialog (MessageDialogManager manager, Object window)
    {
        // Identity comparison, so a close event from an older dialog leaves a newer dialog in
        // place.
        if (manager.dialog == window)
            manager.dialog = null;
    }

    static void showDialogSafely (MessageDialogManager manager, MessageDialogParams arg)
    {
        manager.logDisplayError (arg);
    }
}
