/*
 * A log4j ShutdownCallbackRegistry that collects callbacks in a queue and runs them from its own
 * JVM shutdown hook. The constructor registers the hook at once, so each instance adds one hook.
 * addShutdownCallback wraps each callback in a ShutdownHookTask that also refers to this registry,
 * and the package-level getHooks gives access to the same queue.
 */
package obtator.jutils.logging.config;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.logging.log4j.core.util.Cancellable;
import org.apache.logging.log4j.core.util.ShutdownCallbackRegistry;

import obtator.jutils.NamedThread;

/**
 * Runs log4j's shutdown callbacks, in the order they were added, from one JVM shutdown hook.
 * log4j creates it by name (property log4j.shutdownCallbackRegistry).
 */
public class TwsShutdownCallbackRegistry implements ShutdownCallbackRegistry {

    /**
     * ConcurrentLinkedQueue keeps insertion order and allows adding from any thread while the hook
     * iterates.
     */
    private final Collection<ShutdownHookTask> hooks = new ConcurrentLinkedQueue<ShutdownHookTask>();

    public TwsShutdownCallbackRegistry() {
        // Registered in the constructor, so the hook exists before any callback is added.
        Runtime.getRuntime().addShutdownHook(new NamedThread(this::runHooks, "LoggingShutdown"));
    }

    @Override
    public Cancellable addShutdownCallback(final Runnable callback) {
        ShutdownHookTask task = new ShutdownHookTask(this, callback);
        hooks.add(task);
        // The returned task is the Cancellable log4j keeps for this callback.
        return task;
    }

    static Collection<ShutdownHookTask> getHooks(final TwsShutdownCallbackRegistry registry) {
        return registry.hooks;
    }

    private void runHooks() {
        // Iteration is weakly consistent: a callback added during shutdown may or may not run, and
        // the loop has no catch, so one that throws ends it.
        for (ShutdownHookTask hook : hooks) {
            hook.run();
        }
    }
}
