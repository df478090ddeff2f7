/*
 * Runnable that first drops the login connection through LauncherUrl.disconnect and then runs the
 * wrapped task, directly or through AppFlags.invokeLaterIfNecessary.
 */
package obtator.trader.common.url;

import obtator.iserver.ServerRegistry;
import obtator.jutils.AppFlags;

/**
 * Disconnects the login connection before actual task is executed.
 */
final class FetchTask implements Runnable {
    final Runnable task;

    FetchTask(Runnable originalTask) {
        this.task = originalTask;
    }

    @Override
    public void run() {
        LauncherUrl.disconnect();

        // The task returns right after a direct run only when the bridge is ready and the root is
        // non-null; otherwise control falls through to invokeLaterIfNecessary.
        String base = BaseUrl.getRoot();
        if (task != null) {
            if (ServerRegistry.getServerBridge().isReady()) {
                task.run();
                if (base != null) {
                    return;
                }
            }
            AppFlags.invokeLaterIfNecessary(task);
        }
    }
}
