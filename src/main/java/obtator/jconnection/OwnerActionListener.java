package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler that closes its owning dialog through the dialog's static helper.
 */
class OwnerActionListener implements ActionListener {
    final ConnectionDialog owner;

    OwnerActionListener(ConnectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ConnectionDialog.close(owner);
    }
}
