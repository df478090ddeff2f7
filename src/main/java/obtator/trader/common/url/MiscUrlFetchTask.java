/*
 * Runnable started by MiscUrlsConnection.requestMiscUrls on its own thread, connecting with the
 * current login model to fetch MISC urls and cleaning up LauncherUrl's state if that fails.
 */
package obtator.trader.common.url;

import obtator.jconnection.DisconnectReason;
import obtator.jsetting.LoginModelHolder;
import obtator.jutils.Reporter;

class MiscUrlFetchTask implements Runnable {
    final MiscUrlsConnection owner;

    MiscUrlFetchTask(MiscUrlsConnection conn) {
        this.owner = conn;
    }
    @Override
    public void run() {
        String first = BaseUrl.getRoot();

        // Any exception from connect is logged, and the session is disconnected by design.
        try {
            owner.connect(LoginModelHolder.getLoginModel());
        } catch (Exception e) {
            Reporter.logError("Can't connect to get MISC URLs:" + owner.getAuthSession(), e);
            owner.disconnect(owner.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
            // The reconnect state and stored connection are updated under LauncherUrl's lock. With
            // a non-null root, the timeout package is cancelled only when no reconnect is pending,
            // and the flag is then cleared. The connection is cleared in every case.
            synchronized (LauncherUrl.lockObject()) {
                boolean needsReconnect = LauncherUrl.isReconnectNeeded();
                if (first != null) {
                    if (!needsReconnect) {
                        LauncherUrl.cancelTimeoutPackage();
                    }
                    LauncherUrl.setNeedsReconnect(false);
                }
                // The cast picks the MiscUrlsConnection overload of setConnection.
                LauncherUrl.setConnection((MiscUrlsConnection) null);
            }
        }
    }
}
