/*
 * Named thread whose run method passes its HeartbeatMonitor to the static
 * HeartbeatMonitor.runCheck and then ends.
 */
package obtator.jconnection;

class HandlerTask extends obtator.jutils.NamedThread {

    final HeartbeatMonitor handler;

    HandlerTask(HeartbeatMonitor heartbeatMonitor, String name) {
        super(name);
        handler = heartbeatMonitor;
    }

    @Override
    public void run() {
        HeartbeatMonitor.runCheck(handler);
    }
}
