package obtator.iserver;

import obtator.jutils.AppFlags;

public class ServerRegistry {

	private static IServerStatus	bridge;
	private static final IServerStatus	NULL_BRIDGE	= new NullServerBridge();
	private static String lookupKey;
	
	static {
		// Runs once at class load so a lookup key is set before any token is built or parsed.
		if(getLookupKey() == null) {
			setLookupKey("euBsFc");
		}
	}
	
	/**
	 * The server class is loaded by reflection only when both flags allow it, and kept once loaded.
	 * A refusal or any load failure gives the NullServerBridge without keeping it, so a host that
	 * registers its context before the launcher starts gets its bridge; the result is never null.
	 */
	public static IServerStatus getServerBridge() 
	{
		if(bridge == null)
		{		
			try 
			{
				if(AppFlags.isServerBridgeAllowed() && AppFlags.isIServerMode())
				{
					Class serverClass = Class.forName("server.ServerBridgeImpl");
					bridge = (IServerStatus) serverClass.newInstance();
				}
			} 
			catch (Exception exception ) 
			{
				// trouble loading iServer classes...
			}

			if(bridge == null) 
			{
				return NULL_BRIDGE;
			}
		}

		return bridge;
	}
	
	public static void setLookupKey(String key) {
		lookupKey = key;
	}
	
	public static String getLookupKey() {
		return lookupKey;
	}
	
}
