/*
 * Immutable pair of a plain port and its matching SSL port, both taken as given without any range
 * check.
 */
package obtator.jconnection;

/**
 * A plain port and the SSL port paired with it, e.g. 4000/4001.
 */
public class PortPair {
    private final int port;
    private final int sslPort;

    public PortPair(int port, int sslPort) {
        this.port = port;
        this.sslPort = sslPort;
    }

    public int getPort() {
        return port;
    }

    public int getSslPort() {
        return sslPort;
    }
}
