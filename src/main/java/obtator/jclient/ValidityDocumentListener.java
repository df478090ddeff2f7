/*
 * Handler wrapper that first passes each chooser selection to the wrapped handler, then updates
 * the user field's chooser indicator and repaints the field. The indicator is shown only in email
 * mode. When flowMarker returns a value, the account model must also be non-empty.
 */
package obtator.jclient;

import obtator.jtscomponents.Handler;
import obtator.jtscomponents.Labeled;
import obtator.trader.common.document.DocumentTextField;

class ValidityDocumentListener implements Handler {
	final LoginFields fields;
	final Handler handler;

	ValidityDocumentListener(LoginFields theFields, Handler theListener) {
		this.fields = theFields;
		this.handler = theListener;
	}

	@Override
	public void handle(Labeled e) {
		String marker = LoginFrame.flowMarker();
		this.handler.handle(e);
		if (marker != null) {
			// A user field that is not a DocumentTextField has no indicator to update, so the
			// wrapper stops after delegating.
			if (!(LoginFields.accessUserField(this.fields) instanceof DocumentTextField)) {
				return;
			}
		}

		DocumentTextField theTarget = (DocumentTextField)LoginFields.accessUserField(this.fields);
		boolean flag = LoginFields.accessEmailMode(this.fields);
		if (marker != null) {
			flag = flag && LoginFields.accessAccountModel(this.fields).size() > 0;
		}

		theTarget.setChooserShown(flag);
		LoginFields.accessUserField(this.fields).repaint();
	}
}
