package obtator.jauthentication;

/**
 * Marker type for the package-level NsMessage constructor.
 */
class MessageMarker {
}
