/*
 * Supplies server defaults; DEFAULT_INSTANCE always returns the shared ServerDefaults.DEFAULT.
 */
package obtator.iserver;

import jxmlable.DontObfuscateMethod;

public interface ClientIdProvider {
	
	public static final ClientIdProvider	DEFAULT_INSTANCE	= new DefaultClientIdProvider();
	
	@DontObfuscateMethod
	public ServerDefaults clientId();

}
