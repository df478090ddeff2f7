package trader.common;

/**
 * Marker interface.
 */
public interface Marker {
}
