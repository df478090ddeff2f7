/*
 * Default provider whose clientId always returns the shared ServerDefaults.DEFAULT.
 */
package obtator.iserver;

final class DefaultClientIdProvider implements ClientIdProvider {

	@Override
	public ServerDefaults clientId() {
		return ServerDefaults.DEFAULT;
	}
}
