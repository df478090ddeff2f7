package obtator.jconnection;

// Marker interface giving connection events a common type.
public abstract interface ConnectionEventMarker {}
