/*
 * Sets the selector's option pane value to 1999, then has WindowHelper close windows from the
 * active one, with a do-nothing follow-up.
 */
package obtator.jutils.inputmethod;

import obtator.jauthentication.WindowHelper;

class YearResetTask implements Runnable {

    final DefaultPaneUI selector;

    YearResetTask(DefaultPaneUI selector) {
        this.selector = selector;
    }

    @Override
    public void run() {
        DefaultPaneUI.optionPaneOf(selector).setValue(1999);
        WindowHelper.closeWindowsThen(WindowHelper.findActiveWindow(),
                                      new NoOpTask(this));
    }

}
