/*
 * A thread that checks its AuthTimeoutTracker once a second. When the elapsed time is greater than
 * the timeout, it notifies the tracker's listener and then stops the tracker. The loop ends when
 * the thread is interrupted or sleepFor returns false.
 */
package obtator.jauthentication;

import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;

class AuthTimeoutMonitor extends NamedThread
{
    final AuthTimeoutTracker owner;

    public AuthTimeoutMonitor(AuthTimeoutTracker owner)
    {
    	super("AuthTimeoutMonitorThread");
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Reporter.logInfo("Starting auth timeout monitor thread");
        while (!isInterrupted())
        {
            if (!sleepFor(1000))
            {
                break;
            }

            boolean needTimeout;
            TimeoutListener l;
            // The elapsed time, the timeout and the listener are read together under the tracker's
            // lock, so all three come from one consistent state.
            synchronized (owner)
            {
                needTimeout = AuthTimeoutTracker.getElapsedTimeOf(owner) > AuthTimeoutTracker.getTimeoutOf(owner);
                l = AuthTimeoutTracker.getListenerOf(owner);
            }
            // The listener is called after the lock is released, so its callback runs without this
            // thread holding the tracker's lock.
            if (needTimeout)
            {
                Reporter.logInfo("AuthTimeoutMonitor: Timeout!");

                if (l != null) {
                    l.onTimeout();
                }
                // stop runs after onTimeout, even when there is no listener.
                owner.stop();
            }
        }
        Reporter.logInfo("Terminating auth timeout monitor thread");
    }
}
