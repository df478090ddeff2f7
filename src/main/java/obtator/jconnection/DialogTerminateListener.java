/*
 * Button action handler that forwards each click to the competition listener's
 * onUserTerminateLogin, using nothing from the event itself.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTerminateListener implements ActionListener {

    final CompetitionDialog dialog;
    final LoginCompetitionListener listener;

    DialogTerminateListener(CompetitionDialog dialog, LoginCompetitionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        listener.onUserTerminateLogin();
    }
}
