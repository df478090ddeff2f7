/*
 * Swing action listener that closes its LoginRetryDialog through the static LoginRetryDialog.close
 * whenever the bound action fires.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {
    final LoginRetryDialog owner;

    OwnerActionListener(LoginRetryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        LoginRetryDialog.close(owner);
    }
}
