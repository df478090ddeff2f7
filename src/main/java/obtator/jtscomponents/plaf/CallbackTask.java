/*
 * Runs the callback of its FocusRestoreTask once the theme step has finished.
 */
package obtator.jtscomponents.plaf;

class CallbackTask implements Runnable {
    final FocusRestoreTask parent;

    CallbackTask(FocusRestoreTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.callback.run();
    }
}
