/*
 * Holds the parsed NS_AUTH_START values. The package-private fields are filled by
 * AuthenticationHandlerBase.parseAuthQuery and applyFields, and outside the package they can be
 * read only through the getters.
 */
package obtator.jauthentication;

/**
 * Parameters of an NS_AUTH_START (520) message.
 */
public class AuthQuery
{
    /**
     * Fields that were not filled keep the Java defaults: 0, null or false.
     */
    int mode;
    int retryCount;
    int tokenSubTypeCode;
    String user;
    String demoUser;
    String serverName;
    boolean longPwdAllowed;
    boolean debug;
    int sessionTokenFlag;

    public int getMode() { return mode; }
    public int getRetryCount() { return retryCount; }
    public int getTokenSubTypeCode() { return tokenSubTypeCode; }
    public String getUser() { return user; }
    public String getDemoUser() { return demoUser; }
    public String getServerName() { return serverName; }
    public boolean isLongPwdAllowed() { return longPwdAllowed; }
    public boolean isDebug() { return debug; }
    public int getSessionTokenFlag() { return sessionTokenFlag; }
}
