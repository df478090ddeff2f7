/*
 * Named thread that, once started, passes its stored ConnectionEventMarker to the SessionHandler's
 * process method and then ends.
 */
package obtator.jconnection;

class ConnectTask extends obtator.jutils.NamedThread {
    final ConnectionEventMarker endPoint;
    final SessionHandler sessionHandle;

    ConnectTask(SessionHandler sessionHandle, String name, ConnectionEventMarker endPoint) {
        super(name);
        this.sessionHandle = sessionHandle;
        this.endPoint = endPoint;
    }

    @Override
    public void run() {
        sessionHandle.process(endPoint);
    }
}
