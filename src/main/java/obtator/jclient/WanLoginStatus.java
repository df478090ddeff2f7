/*
 * Runs one WAN connectivity check for a LoginFrame and shows its progress on the frame's status
 * label. The constructor shows CHECKING and starts a fetch with the selected host, or the first
 * configured host, passing itself along. run then shows SUCCESS, which a task scheduled after 3000
 * hides, or FAILURE, which adds a mouse listener to the label. Each setStatus first clears that
 * listener and timer, and every change to done is followed by updateState on the frame. The static
 * methods let package classes reach the private ones.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;

import obtator.jclient.login.ClientConfig;
import obtator.jclient.login.UrlConnection;
import obtator.jutils.thread.ScheduledTask;
import obtator.trader.common.url.LauncherUrl;
import obtator.trader.common.url.MiscUrlsConnection;

class WanLoginStatus implements Runnable {
    private MouseAdapter mouseListener;
    private boolean done;
    private LoginFrame.WanMessage status;
    private ScheduledTask timer;
    final LoginFrame this$0;

    boolean isDone() {
        return this.done;
    }

    WanLoginStatus(LoginFrame this$0) {
        this.this$0 = this$0;
        setStatus(LoginFrame.WanMessage.CHECKING);
        LoginFrame.getWanStatusLabel(this$0).setVisible(true);
        LoginFrame.prepareWanCheck(this$0);
        // The flag is consumed here before fetching and again in run, where a true result selects
        // SUCCESS.
        LauncherUrl.consumeSettingsFlag();
        LauncherUrl.shutdown();
        UrlConnection selectedItem = (UrlConnection) LoginFrame.getHostComboBox(this$0).getSelectedItem();
        LauncherUrl.fetchWithConnection(this, new MiscUrlsConnection(selectedItem == null ? ClientConfig.hostList.get(0) : selectedItem), null);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Results of a replaced check or of a hidden status label are ignored
        if (LoginFrame.getWanLoginStatus(this.this$0) != this) {
            return;
        }
        if (!LoginFrame.getWanStatusLabel(this.this$0).isVisible()) {
            return;
        }
        if (LauncherUrl.consumeSettingsFlag()) {
            setStatus(LoginFrame.WanMessage.SUCCESS);
            this.timer = ScheduledTask.schedule(3000, new WanSuccessCheck(this));
            return;
        }
        setStatus(LoginFrame.WanMessage.FAILURE);
        // The listener is kept in a field so that cleanup and resetFailure can remove it later.
        LoginFrame.getWanStatusLabel(this.this$0).addMouseListener(this.mouseListener = new WanStatusMouseListener(this));
    }

    /**
     * After a failure, this turns WAN off: it unchecks the box, disables the host list, focuses
     * the box and marks the check done. The label is hidden in every case.
     */
    private void resetFailure() {
        LoginFrame.getWanStatusLabel(this.this$0).removeMouseListener(this.mouseListener);
        if (this.status == LoginFrame.WanMessage.FAILURE) {
            LoginFrame.getWanCheckBox(this.this$0).setSelected(false);
            LoginFrame.getHostComboBox(this.this$0).setEnabled(false);
            LoginFrame.getWanCheckBox(this.this$0).requestFocus();
            setDone(true);
        }
        hideButton();
    }

    private void setStatus(LoginFrame.WanMessage wanMessage) {
        // Clears the previous state's listener and timer, so a stale SUCCESS timer cannot hide the
        // label after a new status is set.
        cleanup();
        this.status = wanMessage;
        LoginFrame.getWanStatusLabel(this.this$0).setText(wanMessage.message());
        LoginFrame.getWanStatusLabel(this.this$0).setToolTipText(wanMessage.tooltip());
        LoginFrame.getStatusPanel(this.this$0).refresh();
        LoginFrame.getWanStatusLabel(this.this$0).setIcon(wanMessage.icon());
        // Only SUCCESS counts as done here; a FAILURE becomes done only through resetFailure.
        setDone(wanMessage == LoginFrame.WanMessage.SUCCESS);
    }

    private void setDone(boolean z) {
        this.done = z;
        this.this$0.updateState();
    }

    private void hideButton() {
        LoginFrame.getWanStatusLabel(this.this$0).setVisible(false);
    }

    private void cleanup() {
        LoginFrame.getWanStatusLabel(this.this$0).removeMouseListener(this.mouseListener);
        this.mouseListener = null;
        ScheduledTask.cancel(this.timer);
        this.timer = null;
    }

    static void cleanup(WanLoginStatus wanLoginStatus) {
        wanLoginStatus.cleanup();
    }

    static LoginFrame.WanMessage getStatus(WanLoginStatus wanLoginStatus) {
        return wanLoginStatus.status;
    }

    static void hideButton(WanLoginStatus wanLoginStatus) {
        wanLoginStatus.hideButton();
    }

    static void resetFailure(WanLoginStatus wanLoginStatus) {
        wanLoginStatus.resetFailure();
    }
}
