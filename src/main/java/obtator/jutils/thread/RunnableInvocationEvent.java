package obtator.jutils.thread;

import java.awt.event.InvocationEvent;

/**
 * Invocation event used to post timer tasks to the AWT event queue.
 */
public class RunnableInvocationEvent extends InvocationEvent {
    /**
     * OptimizedTimer passes the default Toolkit as the source.
     */
    public RunnableInvocationEvent(Object source, Runnable runnable) {
        super(source, runnable);
    }
}
