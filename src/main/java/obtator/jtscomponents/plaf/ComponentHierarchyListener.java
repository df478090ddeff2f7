/*
 * Forwards hierarchy events to SmartLineBorder.onHierarchyChanged, which updates the registry of
 * showing components and clears the insets and neighbour caches; under a non-null
 * ThemeManager.isDarkThemeEnabled() result only showing-state changes are forwarded.
 */
package obtator.jtscomponents.plaf;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Listens for hierarchy changes on components and notifies SmartLineBorder.
 */
final class ComponentHierarchyListener implements HierarchyListener {
        @Override
        public void hierarchyChanged(HierarchyEvent e) {
            if(ThemeManager.isDarkThemeEnabled() != null) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) return;
            }
            SmartLineBorder.onHierarchyChanged(e.getComponent());
        }
    }
