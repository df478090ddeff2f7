/*
 * Login dialog button that reports the user's choice to end the login to its
 * LoginCompetitionListener, keeping the dialog and listener it was built with.
 */
package obtator.jconnection;

class CancelLoginButton extends LoginDialogButton {

	final CompetitionDialog frame;
	final LoginCompetitionListener listener;
	
	CancelLoginButton(CompetitionDialog frame, obtator.trader.common.tag.ActionTag tag, boolean dark, LoginCompetitionListener listener) {
		super(frame, tag, dark);
		this.frame = frame;
		this.listener = listener;
	}
	
	@Override
	void onUserAction() {
		listener.onUserTerminateLogin();
	}
}
