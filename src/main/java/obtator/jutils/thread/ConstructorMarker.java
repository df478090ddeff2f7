package obtator.jutils.thread;

/**
 * Marker parameter type for package-private constructors.
 */
class ConstructorMarker {}
