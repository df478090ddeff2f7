/*
 * Tagged action that, when fired, asks AbstractLinkDialog.requestClose to close the dialog given
 * at construction.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;

class LoginExitAction extends obtator.trader.action.TaggedAction {

	final AbstractLinkDialog target;

	LoginExitAction(AbstractLinkDialog source,obtator.trader.common.tag.ActionTag tag) {
		super(tag);
		target = source;
	}

	@Override
	public void onAction(ActionEvent event) {
		AbstractLinkDialog.requestClose(target);
	}
}
