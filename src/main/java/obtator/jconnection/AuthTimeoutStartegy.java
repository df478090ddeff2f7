package obtator.jconnection;

/**
 * response timeout type
 * 
 */
public enum AuthTimeoutStartegy {
	
	/**
	 * timeout is disabled
	 */
	OFF,
	
	/**
	 *  timeout applied to response
	 */
	RESPONSE_TIMEOUT,	/**
	 *  timeout applied to auth
	 */
	AUTH_TIMEOUT;
}
