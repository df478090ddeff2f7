/*
 * A final holder for the IsvLoginType enum of ISV token uses.
 */
package obtator.iserver;

/**
 * ISV API configuration types.
 */
public final class ISVApiConfig {

	/**
	 * How an ISV token may be used; IsvToken.parse always produces ISV_TOKEN_PUBLISH.
	 */
	public enum IsvLoginType {
	
		NONE,
	
		ISV_TOKEN_PUBLISH,
	
		ISV_TOKEN_LOGIN

	}
}
