/*
 * Declares no members, so implementing it adds nothing to a class.
 */
package obtator.jtscomponents;

public interface LayoutMarker {

}
