package obtator.iserver;

/**
 * How an ISV token may be used; IsvToken.parse always produces ISV_TOKEN_PUBLISH.
 */
public enum ISVApiConfig$IsvLoginType {
	
	NONE,
	
	ISV_TOKEN_PUBLISH,
	
	ISV_TOKEN_LOGIN

}
