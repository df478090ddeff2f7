/*
 * Package-private implementation with no members that backs ServerDefaults.DEFAULT.
 */
package obtator.iserver;

final class ServerDefaultsImpl implements ServerDefaults {
	
	ServerDefaultsImpl() {
		super();
	}
}
