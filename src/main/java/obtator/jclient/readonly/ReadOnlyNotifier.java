/*
 * Runnable that ReadOnlyLaunchController queues on the Swing event thread; it reads
 * isReadOnlyActive once and passes that value to each listener in a snapshot of the set, so
 * changes to the set during delivery do not disturb the loop.
 */
package obtator.jclient.readonly;

import java.util.HashSet;
import java.util.Set;

class ReadOnlyNotifier implements Runnable {
    final ReadOnlyLaunchController controller;

    ReadOnlyNotifier(ReadOnlyLaunchController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        final boolean readOnly = controller.isReadOnlyActive();
        final Set<ReadOnlyListener> listeners = new HashSet<ReadOnlyListener>(controller.getListeners());
        for (ReadOnlyListener listener : listeners) {
            listener.onReadOnlyChanged(readOnly);
        }
    }
}
