/*
 * Shutdown-hook body that closes every stream held by a FileAccessorManager and then empties its
 * map, logging any failure instead of throwing it.
 */
package obtator.jutils;

import java.util.HashSet;
import java.util.Set;

class ShutdownCloser implements Runnable {

    final FileAccessorManager owner;

    ShutdownCloser(FileAccessorManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // The loop walks a snapshot of the keys, so entries added or removed while it runs do
            // not break the iteration.
            Set<Object> keys = new HashSet<Object>(owner.getAccessors()
                                                          .keySet());
            for (Object key : keys) {
                AccessorEntry entry = owner.findEntry(key);
                // close under the entry's pending lock when one was given
                Object lock = (entry != null ? entry.getPending() : null);
                if (lock != null) {
                    synchronized (lock) {
                        owner.closeStream(key);
                    }
                } else {
                    owner.closeStream(key);
                }
            }
            owner.getAccessors().clear();
        } catch (Exception exc) {
            Reporter.logThrowable(exc);
        }
    }

}
