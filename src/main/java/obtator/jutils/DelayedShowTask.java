/*
 * Second half of MessageDialogManager.showDialog, run after a delay so the parent window has a
 * size: it centers the manager's dialog on the parent, then runs the display step.
 */
package obtator.jutils;

class DelayedShowTask implements Runnable
{
    final MessageDialogParams params;
    final MessageDialogManager manager;

    DelayedShowTask (MessageDialogManager manager, MessageDialogParams params)
    {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void run ()
    {
        AppFlags.centerOnParent (MessageDialogManager.getDialog (manager));
        MessageDialogManager.showDialogSafely (manager, params);
    }
}
