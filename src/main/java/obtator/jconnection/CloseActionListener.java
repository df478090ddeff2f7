/*
 * Swing action listener that closes its LoginRetryDialog through the static LoginRetryDialog.close
 * whenever the bound action fires.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
    final LoginRetryDialog dialog;

    CloseActionListener(LoginRetryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        LoginRetryDialog.close(dialog);
    }
}
