package jutils;

/**
 * Marker for dialogs the connection code shows and closes itself.
 */
public interface ManagedDialog {
}
