/*
 * Declares the login-time client state. This covers connection settings and hosts, login flags,
 * the session and heartbeat monitor, and server info. It also covers settings profiles, per-key
 * options, language and region, and the set of connection features. Callers read and change this
 * state only through these accessors and mutators.
 */
package obtator.jclient.login;

import java.util.Map;

import obtator.jauthentication.LoginSession;
import obtator.jclient.context.ClientContext;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.HeartbeatMonitor;

public interface LoginMessage extends ClientContext{

	/**
	 * Windows-style path with a trailing separator, the same shape SettingsLocation builds for
	 * null paths on Windows.
	 */
	String DEFAULT_PATH = "c:\\jts\\";
	
	ConnectionSettings getConnectionConfig();
	
	boolean isAutoLogin2();
		
    boolean isReadOnly2();
        
    boolean isSslEnabled();
    
    boolean isProxyEnabled();

    boolean isCompressed();

    boolean isDemoMode();
    
    boolean isSecure();
    
    boolean isRemembered();
    
    boolean isOffline2(); 
    
    void setRememberMe(boolean remember);
    
    @Deprecated
    boolean isLegacy();
    
    boolean isConfirmed();
        
    LoginSession getLoginSession();
    
    HeartbeatMonitor getHandler();
    
    ServerInfo getServerInfo();

    boolean isReady();
    
    /**
     * This returns a boxed Boolean, as do getAutoExit, getNullableFlag and getPrivateFlag, so null
     * is a possible value and must be checked before unboxing.
     */
    Boolean getFirstRun();
    
    Boolean getAutoExit();

    boolean isInstalled();

    String getHost();

    /**
     * The port is a String here, while ServerInfo.getPort returns an Integer.
     */
    String getPort();

    String getServerName();

    /**
     * Returns a ListenerRegistry; UnsupportedSelection is a subclass whose every method only logs
     * a warning.
     */
    ListenerRegistry getFilter();

    String getUserId();

    void setConnection(ConnectionSettings connectionConfig);

    void clearConnection(ConnectionSettings connectionConfig);

    String getAccount();
        
    String getLanguage();
    
    String getRegion();
    
    /**
     * Profile arrays of the kind SettingsLocation.resolve returns and SettingsProfile.addIfAbsent
     * extends, where that method puts new entries at index 0.
     */
    SettingsProfile[] getProfiles();
    
    Map<String, String> getOptions();
    
    String getSettingsPath();
    
    boolean hasProfiles();
    
    void setProfiles(SettingsProfile[] profiles);
    
    void setOptions(Map<String, String> opts);

	@Override
	String getSetting(String settingName);
	
	void setHost(String hostAddress);

	void setPort(String port);

	String resolveName(String text);

    void setAuthUser(LoginSession user);

    void setHandler(HeartbeatMonitor handler);

    void setOption(String key, String val);
        
    String getOption(String key);

    void setFirstRun(Boolean firstRun);

    void setAccount(String accountName);

    /**
     * Feature queries and the add and disable mutators share the IJtsContext.CcpConnectionFeature
     * type.
     */
    boolean supports(IJtsContext.CcpConnectionFeature feature);

    void setLanguage(String langCode);

    void disableFeature(IJtsContext.CcpConnectionFeature feature);

    void onCcpConnectionFeatureReset();

    void setRegion(String regionCode);

    void setToken(byte[] token);
    
    void setAutoLogin(boolean autoLogin);

    String getLogDirectory();

    String getPaperHost();

    String getSecondaryHost();

    String getTertiaryHost();

    void setTrialMode(boolean trialMode);

    void setLogDirectory(String dir);

    void setConfigDirectory(String dir);

    void addFeature(IJtsContext.CcpConnectionFeature feature);

    void setServerOptions(String msg);

    void setUpdateAvailable(boolean updateAvailable);

    boolean isOnline();

    String getSettingsArgs();

    boolean isInternalOnly();

    boolean isPaperTradingOn();

    boolean isAutoUpdate();

    boolean isPrivateBuild();

    boolean isExternalBrowser();

    boolean isAllowLogin();

    String getHwid();

    Boolean getNullableFlag();

    Boolean getPrivateFlag();

    boolean isPrivateFlag2();

    void setNullableFlag(Boolean flag);

    void setPaperHost(String host);

    boolean isDebug();

    String getMaxUserUrl();

    String getDemoUrl();

    String getPasswordResetUrl();

    void setS3Store(Boolean store);

    /**
     * Internal (routable) and connected sessions see the internal regions.
     */
    boolean isRoutable();

    boolean isConnected();

    /**
     * Comma-separated selection options; "nosel" turns the selection off.
     */
    String getSelectionMode();
}
