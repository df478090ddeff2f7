/*
 * Declares no members, so an implementing class gains only this type.
 */
package obtator.jclient;

public interface EmptyMarker {
}
