/*
 * Wraps a log4j shutdown callback so that it can be run or cancelled, and on cancel removes itself
 * from its registry's hook collection. The strong runnable field keeps the soft reference from
 * being collected, so only clear empties that reference.
 */
package obtator.jutils.logging.config;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import org.apache.logging.log4j.core.util.Cancellable;

class ShutdownHookTask implements Cancellable {
    private final Reference<Runnable> runnableRef;
    final Runnable runnable;
    final TwsShutdownCallbackRegistry registry;
    
    ShutdownHookTask(final TwsShutdownCallbackRegistry registry, final Runnable r) {
        this.registry = registry;
        this.runnable = r;
        this.runnableRef = new SoftReference<Runnable>(this.runnable);
    }
    
    public void cancel() {
        this.runnableRef.clear();
        TwsShutdownCallbackRegistry.getHooks(this.registry).remove(this);
    }
    
    public void run() {
        int i2 = LoggingConfig.flagValue();
        Runnable rn = this.runnableRef.get();
        // In mode 0 a cancelled or already-run task is skipped. Clearing the reference after
        // running means it fires at most once.
        if (i2 != 0) {
            if (rn == null) {
                return;
            }
        }
        
        rn.run();
        this.runnableRef.clear();
    }
    
    @Override
    public String toString() {
        Runnable rn = this.runnableRef.get();
        String s = String.valueOf(rn);
        return s;
    }
}
