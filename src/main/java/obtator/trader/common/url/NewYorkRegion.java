/*
 * Region that shows the I18n string "New_York" as its name, instead of the base lookup keyed by
 * "Region_" plus code.
 */
package obtator.trader.common.url;

import obtator.ji18n.I18n;

final class NewYorkRegion extends Region {
	NewYorkRegion(String code, String displayName, String host, int port, String path, boolean internal, boolean checkCertificate) {
		super(code, displayName, host, port, path, internal, checkCertificate, null);
	}

	@Override
	public String toString() {
        return I18n.getString("New_York");
	}
}
