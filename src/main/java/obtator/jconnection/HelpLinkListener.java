/*
 * An action listener that opens the system status URL each time it fires, whatever the event.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.trader.common.url.BaseUrl;

class HelpLinkListener implements ActionListener {
    final LoginProgressDialog dialog;

    HelpLinkListener(LoginProgressDialog dialog) {
        this.dialog =  dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        BaseUrl.SYSTEM_STATUS_URL.open();
    }
}
