/*
 * Sets the cursor of HoverableComponent event sources as mouse events are dispatched, with two
 * behaviours chosen by whether ThemeManager.getKey() is null. With a key, a press
 * LauncherTextFieldUI reports as an arrow click refreshes a component whose link is active, and
 * moves over active links give a default cursor when disabled or over the arrow and a text cursor
 * elsewhere. Without a key, only presses are handled, setting predefined cursor type 1 when
 * enabled and 0 when disabled.
 */
package obtator.jtscomponents.plaf;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/**
 * Updates the mouse cursor over hoverable components all over the app.
 */
final class CursorUpdateListener implements AWTEventListener {

    @Override
    public void eventDispatched(AWTEvent awtEvent) {
        AWTEvent event = awtEvent;
        String key = ThemeManager.getKey();

        if (key != null && !(event instanceof MouseEvent)) {
            return;
        }
        MouseEvent mouseEvent = (MouseEvent) event;
        Component sourceComponent = (Component) awtEvent.getSource();
        int expectedId = MouseEvent.MOUSE_PRESSED;

        if (key != null) {
            // a press on the arrow refreshes an active link
            if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED
                    && LauncherTextFieldUI.isArrowClickEvent(mouseEvent)) {
                HoverableComponent hoverable = (HoverableComponent) sourceComponent;
                if (hoverable.isLinkActive()) {
                    hoverable.refresh();
                }
            }
            // After the press check, only move events continue when a key exists; without one,
            // only presses do.
            expectedId = MouseEvent.MOUSE_MOVED;
        }
        if (mouseEvent.getID() != expectedId) {
            return;
        }
        if (!(sourceComponent instanceof HoverableComponent)) {
            return;
        }
        if (key != null && !((HoverableComponent) sourceComponent).isLinkActive()) {
            return;
        }
        boolean enabled = sourceComponent.isEnabled();
        if (key != null) {
            if (!enabled) {
                sourceComponent.setCursor(Cursor.getDefaultCursor());
                return;
            }
            if (LauncherTextFieldUI.isArrowClickEvent(mouseEvent)) {
                sourceComponent.setCursor(Cursor.getDefaultCursor());
            } else {
                sourceComponent.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            }
        } else {
            sourceComponent.setCursor(Cursor.getPredefinedCursor(enabled ? 1 : 0));
        }
    }

}
