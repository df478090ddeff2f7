/*
 * Refresh callback installed on the user field that asks LoginFields to show the account chooser.
 */
package obtator.jclient;

import obtator.jtscomponents.plaf.Refreshable;

class ChooserCallback implements Refreshable {
	final LoginFields fields;

	ChooserCallback(LoginFields theFields) {
		this.fields = theFields;
	}

	@Override
	public void refresh() {
		this.fields.showChooser();
	}
}
