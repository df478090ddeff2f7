/*
 * Applies a theme on the event thread and then schedules a callback, keeping the floating focus
 * effect across the theme change. LookAndFeelManager.applyLater queues it; when
 * ThemeManager.getKey() is non-null it runs applyLookAndFeel without forcing installation, replays
 * a focus-gained event on the captured component if there is one, and queues the callback through
 * CallbackTask only when a callback was given. With a null key nothing is applied and CallbackTask
 * is always queued.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

import obtator.jtscomponents.effect.FloatingFocusManager;

class FocusRestoreTask implements Runnable {
    final Window targetWindow;
    final String themeName;
    final Runnable callback;
    final LookAndFeelManager owner;

    FocusRestoreTask(LookAndFeelManager owner, Window targetWindow, String themeName, Runnable callback) {
        this.owner = owner;
        this.targetWindow = targetWindow;
        this.themeName = themeName;
        this.callback = callback;
    }

    @Override
    public void run() {
        String key = ThemeManager.getKey();
        // Captured before applying, since installing a theme disposes FloatingFocusManager. The
        // focus event is replayed afterwards for that component. Gateway mode has no manager and no
        // component.
        final Component focusComponent = FloatingFocusManager.getInstance() == null ? null
                : FloatingFocusManager.getInstance().getEffectComponent();
        String key2 = key;
        Runnable runnableObj = this;
        if (key2 != null) {
            LookAndFeelManager.applyLookAndFeel(((FocusRestoreTask) runnableObj).targetWindow, themeName, false);
            if (focusComponent != null) {
                FloatingFocusManager.getInstance()
                        .focusGained(new FocusEvent(focusComponent, FocusEvent.FOCUS_GAINED));
            }
            runnableObj = callback;
        }
        if (runnableObj != null) {
            SwingUtilities.invokeLater(new CallbackTask(this));
        }
    }
}
