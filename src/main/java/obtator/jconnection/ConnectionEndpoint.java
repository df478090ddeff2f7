/*
 * Adds to the inherited host and port settings an SSL flag with three states, plus views of the
 * port, the client id and the address under login names.
 */
package obtator.jconnection;

/**
 * Host and port chosen for the login; SSL stays unset (null) until chosen.
 */
public class ConnectionEndpoint extends ConnectionSettings {
    /**
     * Null until setUseSsl is first called, so callers can tell "not chosen" from false; the
     * superclass gets the same value.
     */
    private Boolean useSsl;

    public ConnectionEndpoint(String host, int port) {
        super(host, port);
    }

    @Override
    public void setUseSsl(boolean ssl) {
        super.setUseSsl(ssl);
        useSsl = ssl;
    }

    public Boolean getUseSsl() {
        return useSsl;
    }

    public int getRemotePort() {
        return getPort();
    }

    /**
     * The local port, kept as the client id.
     */
    public int getLocalPort() {
        return getClientId();
    }

    /**
     * "host:port", as the Peer setting stores it.
     */
    public String toSettingsValue() {
        return getAddress();
    }
}
