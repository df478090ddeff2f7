package obtator.jutils;

/** unique marker to allow friend member access by calling a package-level constructor */
class AccessMarker {
}
