package obtator.jclient;

/**
 * A connection provider whose connected state can also be changed.
 */
public interface ConnectionToggle extends ConnectionProvider {
    void setConnected(boolean z);
}
