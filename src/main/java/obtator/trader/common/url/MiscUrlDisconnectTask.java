/*
 * Runnable that ends one request on its MiscUrlsConnection with DISCONNECT_BY_DESIGN, so
 * MiscUrlsConnection can run the disconnect on a separate thread.
 */
package obtator.trader.common.url;

import obtator.jconnection.DisconnectReason;

class MiscUrlDisconnectTask implements Runnable {
    final MiscUrlsConnection owner;
    final int requestId;

    MiscUrlDisconnectTask(MiscUrlsConnection conn, int requestId) {
        this.owner = conn;
        this.requestId = requestId;
    }
    @Override
    public void run() {
        owner.disconnect(requestId, DisconnectReason.DISCONNECT_BY_DESIGN);
    }
}
