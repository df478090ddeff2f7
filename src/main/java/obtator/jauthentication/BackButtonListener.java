package obtator.jauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Back button listener.
 */
class BackButtonListener implements ActionListener {

    final SmsCodeDialog owner;

    /**
     * Association constructor.
     *
     * @param owner dialog responsible for UI events
     */
    BackButtonListener(SmsCodeDialog owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Returns to the link panel and clears the default button.
        SmsCodeDialog.callShowLink(owner);
    }
}
