/*
 * A Runnable that marks its LoginThread as aborted when run.
 */
package obtator.jconnection;

class SetFlagTask implements Runnable {
    final LoginThread owner;

    SetFlagTask(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LoginThread.setAborted(owner, true);
    }
}
