/*
 * Lets CursorUpdateListener ask whether a component's link is currently active.
 */
package obtator.jtscomponents.plaf;

public interface HoverableComponent extends Refreshable  {
    boolean isLinkActive();
}
