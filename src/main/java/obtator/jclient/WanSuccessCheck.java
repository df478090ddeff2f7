/*
 * Scheduled after a successful WAN check, it hides the status label only if that check's status is
 * still SUCCESS when it runs.
 */
package obtator.jclient;

class WanSuccessCheck implements Runnable {
    final WanLoginStatus this$0;

    WanSuccessCheck(WanLoginStatus this$0) {
        this.this$0 = this$0;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (WanLoginStatus.getStatus(this.this$0) != LoginFrame.WanMessage.SUCCESS) {
            return;
        }
        WanLoginStatus.hideButton(this.this$0);
    }
}
