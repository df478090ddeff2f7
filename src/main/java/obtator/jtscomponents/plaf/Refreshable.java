/*
 * Declares the refresh hook CursorUpdateListener calls on hoverable components.
 */
package obtator.jtscomponents.plaf;

public interface Refreshable {
    void refresh();
}
