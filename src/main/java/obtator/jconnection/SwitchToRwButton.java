/*
 * Login dialog button that tells its LoginCompetitionListener the user switched to RW, keeping the
 * dialog and listener it was built with.
 */
package obtator.jconnection;

class SwitchToRwButton extends LoginDialogButton {

	final CompetitionDialog frame;
	final LoginCompetitionListener listener;
	
	SwitchToRwButton(CompetitionDialog frame, obtator.trader.common.tag.ActionTag tag, boolean dark, LoginCompetitionListener listener) {
		super(frame, tag, dark);
		this.frame = frame;
		this.listener = listener;
	}
	
	@Override
	void onUserAction() {
		listener.onUserSwitchedToRW();
	}
}
