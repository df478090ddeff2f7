/*
 * Region whose matchesHost accepts every host string, replacing the base class's exact and pattern
 * checks.
 */
package obtator.trader.common.url;

final class CustomRegion extends Region {
	CustomRegion(String code, String displayName, String host, int port, String path) {
		super(code, displayName, host, port, path, null);
	}

	@Override
	public boolean matchesHost(String host) {
		return true;
	}
}
