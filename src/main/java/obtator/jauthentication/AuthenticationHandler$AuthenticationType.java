package obtator.jauthentication;

/**
 * ordinal() follows declaration order, so inserting or reordering constants changes it.
 */
public enum AuthenticationHandler$AuthenticationType {
    IBG_CTCI,
    MARKET_DATA_CONNECTION,
    BASE_LOGIN,
    MISC_URLS,
    FARM_AUTH,
    SSO,
    MOBILE_SERVICE_AUTH,
    NOT_APPLICABLE
}
