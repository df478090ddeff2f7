/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package obtator.desktop;

public interface DesktopMarker {
}
