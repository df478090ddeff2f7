package obtator.jtscomponents.plaf;

import java.awt.Component;

/**
 * Refreshes the window of a component whose border insets have changed.
 */
class RevalidateTask implements Runnable
{
    final Component component;
    final SmartLineBorder owner;
    RevalidateTask(SmartLineBorder owner, Component component)
    {
        this.owner = owner;
        this.component = component;
    }
    /**
     * Goes through runRevalidate because revalidateWindow is private to SmartLineBorder.
     */
    @Override public void run() { SmartLineBorder.runRevalidate(owner, component); }
}
