/*
 * ActionListener that, on each event, runs the snoozer's task and then passes the taskId given at
 * construction to the client timer's setDelay. Its toString shows the task and a repeat marker
 * only when ThreadFlags is active.
 */
package obtator.jutils.thread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action adapter to handle task execution and client timer.
 */
class SnoozerActionListener implements ActionListener {

    private final int taskId;
    final AwtSnoozer snoozer;

    public SnoozerActionListener(AwtSnoozer snoozer, int taskId) {
        this.snoozer = snoozer;
        this.taskId = taskId;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AwtSnoozer.getTask(snoozer).run();
        // Runs after the task, so the task completes before the delay change. If the task throws,
        // the delay is not set.
        AwtSnoozer.getClientTimer(snoozer).setDelay(taskId);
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
