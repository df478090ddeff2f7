package obtator.jfix;

/**
 * A marker interface.
 */
public interface Marker {

}
