/*
 * ActionListener that runs the snoozer's task on each event. toString adds the task and a
 * "(repeats)" marker, taken from the client timer's enabled flag, only when ThreadFlags is active.
 */
package obtator.jutils.thread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action adapter to handle task execution.
 */
class SnoozerTask implements ActionListener {

    final AwtSnoozer snoozer;

    private SnoozerTask(AwtSnoozer snoozer) {
        this.snoozer = snoozer;
    }

    /**
     * The marker argument is unused; it only selects this constructor and forwards to the private
     * one.
     */
    SnoozerTask(AwtSnoozer snoozer, ConstructorMarker marker) {
        this(snoozer);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AwtSnoozer.getTask(snoozer).run();
    }

    @Override
    public String toString() {
        if (ThreadFlags.isActive()) {
            return "AwtSnoozer task:" + AwtSnoozer.getTask(snoozer) + (AwtSnoozer.getClientTimer(snoozer).isEnabled() ? "(repeats)" : "");
        } else {
            return "AwtSnoozer task:";
        }
    }
}
