/*
 * Queued with invokeLater by MessageDialogManager.show; on the Swing event thread it hands the
 * parameters to the manager's private showDialog.
 */
package obtator.jutils;

class ShowDialogTask implements Runnable
{
    final MessageDialogParams params;
    final MessageDialogManager manager;

    ShowDialogTask (MessageDialogManager manager, MessageDialogParams params)
    {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void run ()
    {
        MessageDialogManager.showDialogFor (manager, params);
    }
}
