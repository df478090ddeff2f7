package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close button handler; same effect as OwnerActionListener.
 */
class CloseActionListener implements ActionListener {
    final ConnectionDialog dialog;

    CloseActionListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ConnectionDialog.close(dialog);
    }
}
