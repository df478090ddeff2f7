package obtator.jauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 'Enter Code' link listener.
 */
class EnterCodeLinkListener implements ActionListener {

    final SmsCodeDialog owner;

    /**
     * Association constructor.
     *
     * @param owner dialog responsible for UI events
     */
    EnterCodeLinkListener(SmsCodeDialog owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Shows the code panel, moves focus to an input field and makes OK the default button.
        SmsCodeDialog.callShowCode(owner);
    }
}
