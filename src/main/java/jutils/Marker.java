package jutils;

/**
 * Empty marker interface.
 */
public interface Marker {
}
