/*
 * An ActionListener tied to a NoticePanel whose actionPerformed does nothing, so registering it
 * has no effect on events.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
    final NoticePanel this$0;

    NoOpActionListener(NoticePanel this$0) {
        this.this$0 = this$0;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent event) {
    }
}
