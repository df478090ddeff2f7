package obtator.trader.common.url;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import obtator.autoupdate.InstallerType;
import obtator.iserver.ServerMode;
import obtator.jauthentication.LoginSession;
import obtator.jclient.login.LoginMessage;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.ConnectionChecks;
import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.Settings;
import obtator.jutils.UrlCreator.CheckHbSitesToken;
import obtator.jutils.Dialogs;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.jutils.UrlParser;
import obtator.jutils.thread.ScheduledTask;
import obtator.ji18n.I18n;

/**
 * Client's Launcher tries to get misc URLs from the backend. URLs it tries to get are:
 * <ul>
 * <li>Bingo help</li>
 * <li>Gold help</li>
 * <li>Maxuser</li>
 * <li>Demo</li>
 * <li>Alpine help</li>
 * <li>Java upgrade how to</li>
 * <li>Password reset: plain or WB</li>
 * </ul>
 */
public class LauncherUrl extends BaseUrl {
    private static final int TIMEOUT_MS = 4 * 1000;

    private static final String MAX_USER_KEY = "maxuser";
    private static final String DEMO_KEY = "demo";
    private static final String EMAIL_KEY = "email";
    private static final String WB_DEMO_KEY = "wbdemo";
    private static final String DIRECT_KEY = "direct";
    private static final String MAX_USER_CODE = "63";
    private static final String PASS_RESET_KEY = "pass_reset";
    private static final String PASS_RESET_WB_KEY = "pass_reset_wb";

    private static final boolean ENABLED = true;

    public static final LauncherUrl BINGO_HELP;
    public static final LauncherUrl GOLD_HELP;
    public static final LauncherUrl ALPINE_HELP;
    public static final LauncherUrl JAVA_UPGRADE_HOWTO;
    public static final LauncherUrl PASS_CHANGE_IB;
    public static final LauncherUrl CUSTOMER_SERVICE;
    public static final LauncherUrl SDSA_HELP;
    public static final LauncherUrl SDSA_AD;
    public static final LauncherUrl CREATE_PAPER_ACCOUNT_LINK;
    public static final LauncherUrl PASS_RESET_LINK;
    public static final String SSL_KEY = "ssl";
    public static final String SSL_ON_VALUE = "1";
    public static final String S3_STORE_KEY = "s3store";
    public static final String ON_VALUE = "1";

    static {
        BINGO_HELP = new LauncherUrl("bingo_help", "/en/general/bingoHelp.php");
        GOLD_HELP = new LauncherUrl("gold_help", "/en/general/goldHelp.php");
        ALPINE_HELP = new LauncherUrl("alpine_help", "/en/general/alpineHelp.php");
        JAVA_UPGRADE_HOWTO = new LauncherUrl("java_upgrade_howto", "/en/software/downloadPlugin.php?ib_entity=llc", null, false);
        PASS_CHANGE_IB = new LauncherUrl("pass_change_ib",
                null,
                "https://www.broker.example/sso/Login?service=AM.LOGIN&MSG=PWD",
                true);
        CUSTOMER_SERVICE = new LauncherUrl("customer_service",
                null,
                "http://www.broker.example/en/p.php?f=customerService&ib_entity=llc",
                true);
        SDSA_HELP = new LauncherUrl("sdsa_help",
                null,
                "http://kb.broker.example/article/2260",
                true);
        SDSA_AD = new LauncherUrl("sdsa_ad",
                null,
                "http://kb.broker.example/article/2260",
                true);
        // With neither a relative nor a fallback url, this entry resolves through the base class
        // until the server supplies a value for its key.
        CREATE_PAPER_ACCOUNT_LINK = new LauncherUrl("paper_account_creation", null, null, true);
        // The key is chosen once at class load, matching the key parseUrls uses when storing the
        // password reset url.
        PASS_RESET_LINK = new LauncherUrl(InstallerType.getInstance().isInstall4jWhiteLabeled() ? PASS_RESET_WB_KEY : PASS_RESET_KEY, null, null, true);
    }

    private static final Map<String, String> cachedUrls = new HashMap<>();
    private static ScheduledTask timeoutTask;
    private static MiscUrlsConnection connection;
    private static final Object lock = new Object();
    private static ConnectionSettings settings;
    private static boolean needsReconnect = false;
    private static AtomicBoolean loaded = new AtomicBoolean(false);
    private final String key;
    private final String fallbackUrl;
    private final boolean showErrors;

    /**
     * Returns settings to connect to Launcher's servers
     */
    private static ConnectionSettings getConnectionSettings() {
        return LoginModelHolder.getLoginModel().getConnectionConfig();
    }

    /**
     * Indicates whether urls are present in local storage
     *
     * @return true or false
     */
    public static boolean isLoaded() {
        return loaded.get();
    }

    /**
     * Creates a url without fallback url
     *
     * @param key        unique local key used to cache local url
     * @param relativeUrl relative url of current connected host
     */
    protected LauncherUrl(final String key, final String relativeUrl) {
        this(key, relativeUrl, null, true);
    }

    /**
     * Constructor
     *
     * @param key         unique local key used to cache local url
     * @param relativeUrl  relative url of current connected host
     * @param fallbackUrl full URL address used when no url was fetched for the key
     * @param showErrors  if false, a popup is shown instead of opening the url when no urls were fetched
     */
    protected LauncherUrl(final String key, final String relativeUrl, final String fallbackUrl, final boolean showErrors) {
        super(relativeUrl, CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);

        // Every instance is looked up in the shared cache by key, so an empty key is rejected at
        // construction.
        if (Reporter.isNullOrEmpty(key)) {
            throw new IllegalArgumentException("Key is required.");
        }
        this.key = key;
        this.fallbackUrl = fallbackUrl;
        this.showErrors = showErrors;
    }

    /**
     * Opens the url, fetching misc urls first if none are cached.
     */
    @Override
    public void open() {
        connect((Component)null);
    }

    /**
     * Opens the url, fetching misc urls first if none are cached.
     * @param component gui component to that error dialog window show belongs
     */
    public void connect(final Component component) {
        connectIfNeeded(getUrl(), true, component);
    }

    /**
     * Returns the fetched url for the key, else the fallback url, else the url of the base class
     *
     * @return url address
     */
    @Override
    public String getUrl() {
        // Lookup order: a fetched url for the key, then the fallback, then the base class url
        // built from the relative path; empty strings count as missing.
        final String url = cachedUrls.get(key);

        if (!Reporter.isNullOrEmpty(url)) {
            return url;
        }

        if (!Reporter.isNullOrEmpty(fallbackUrl)) {
            return fallbackUrl;
        }

        return super.getUrl();
    }

    /**
     * Opens the url, or fetches misc urls first when none are cached
     *
     * @param url          url passed on to the fetch
     * @param fetchIfEmpty fetch misc urls when none are cached
     * @param component    related client component
     */
    private void connectIfNeeded(final String url, final boolean fetchIfEmpty, final Component component) {
        //Clear urls if host changed
        if (!cachedUrls.isEmpty())
        {
            if (!ConnectionChecks.isSameEndpoint(settings, getConnectionSettings()))
            {
                cachedUrls.clear();
                Reporter.logInfo("Launcher Misc URLs where cleared since Main Endpoint changed");
            }
        }

        // With an empty cache and fetching allowed, opening is deferred to ConnectTask, which runs
        // after the fetch completes or times out.
        if (cachedUrls.isEmpty()) {
            if (fetchIfEmpty) {
                //fetch latest data
                fetchWithConnection(url, component);
                return;
            }
            // When fetching is not allowed and the cache is empty, urls with showErrors false show
            // a connectivity message; the others fall through and open their fallback or base url.
            if (!showErrors) {
                Dialogs.showMessage(component, I18n.getString("Connectivity_with_server_is_broken"));
                return;
            }
        }

        openUrl(getUrl());
    }

    /**
     * Fetch misc urls
     * @param callback task to be executed after fetching is complete
     */
    public static final void fetch(final Runnable callback) {
        //Clear urls if host changed
        if (!cachedUrls.isEmpty())
        {
            if (!ConnectionChecks.isSameEndpoint(settings, getConnectionSettings()))
            {
                cachedUrls.clear();

                Reporter.logInfo("MiscUrlStandaloneRequest: Launcher Misc URLs where cleared since Main Endpoint changed");
            }
        }

        // The callback runs synchronously when urls are already cached, and only later, after a
        // fetch or its timeout, otherwise.
        if (cachedUrls.isEmpty())
        {
            scheduleFetch(callback);
        }
        else
        {
            callback.run();
        }
    }

    /**
     * Tells if url has been set
     *
     * @return true or false
     */
    public boolean isUrlPresent() {
        return AppFlags.isNotEmpty(cachedUrls.get(key));
    }

    /**
     * Connect to a host and obtain updated misc urls. After we connect and obtain
     * urls we take a needed url using URL 'key'
     * @param url       url passed on to the task
     * @param component related client component for that connection
     */
    private void fetchWithConnection(final String url, final Component component) {
        scheduleFetch(new ConnectTask(this, url, component));
    }

    /**
     * Connect and obtain updated misc urls
     */
    public static void fetchMiscUrls() {
        fetchMiscUrlsThen(null);
    }

    /**
     * Connect and obtain updated misc urls
     * @param callback Callback that needs to be executed after settings'
     *                 update
     */
    public static void fetchMiscUrlsThen(final Runnable callback) {
        scheduleFetch(new FetchTask(callback));
    }

    /**
     * Releases the current misc urls connection
     */
    private static void closeConnection() {
        final MiscUrlsConnection con;

        synchronized (lock) {
            // The timeout reference is dropped without cancelling it: shutdown cancels it before
            // calling this, and the end of a fetch (parseUrls, a failed connect) under this lock
            // before the timeout's task gets here.
            timeoutTask = null;
            if (connection == null) {
                return;
            }
            con = connection;
            connection = null;
        }

        MiscUrlsConnection.stopRequest(con, con.getSessionId());
    }

    /**
     * Closes connection with Launcher's servers
     */
    public static void shutdown() {
        // A connection still open at shutdown is recorded so that code in this package can tell a
        // reconnect is needed.
        if (connection != null) {
            needsReconnect = true;
        }

        ScheduledTask.cancel(timeoutTask);

        closeConnection();
    }

    /**
     * Connect and obtain updated misc urls
     * @param callback Callback that needs to be executed when settings are updated
     */
    public static void scheduleFetch(final Runnable callback) {
        final MiscUrlsConnection newConnection = new MiscUrlsConnection();
        final LoginSession session = ServerMode.getInstance().isStandalone() ? null : LoginModelHolder.getLoginModel().getLoginSession();
        fetchWithConnection(callback, newConnection, session);
    }

    /**
     * Obtains updated misc urls with passed settings
     * @param callback Callback to be run when urls are obtained
     * @param newConnection connection used for launcher server interaction
     * @param session login session used to request the urls, may be null
     */
    public static void fetchWithConnection(final Runnable callback, final MiscUrlsConnection newConnection, final LoginSession session) {
        // Without a logged-in session the urls are fetched over a dedicated connection; with one,
        // the session is asked for them instead and no connection is opened.
        if (session == null || !session.isLoggedIn())
        {
            MiscUrlsConnection current = null;

            synchronized (lock) {
                // Only one misc urls connection exists at a time; if one is still open, the new
                // one is dropped and the fetch relies on the pending one, still arming a timeout
                // below.
                if (connection == null) {
                    current = connection = newConnection;
                }
            }

            if (current != null) {
                Reporter.logDebug("Connect and request MiscUrls");
                // On a failed connect the callback runs at once and no timeout is scheduled, so
                // the callback runs once rather than twice.
                if (!MiscUrlsConnection.startRequest(current)) {
                    callback.run();
                    return;
                }
            }
            else if (connection != null) {
                Reporter.logInfo("Unable to reassign s_miscUrlsConnection to " + newConnection + ". The current " + connection + " is not nulled out yet.");
            }
        }
        else
        {
            Reporter.logDebug("Request MiscUrls");
            session.requestMiscUrls();
        }

        // give up waiting for the urls after the timeout
        synchronized (lock) {
            timeoutTask = ScheduledTask.schedule(TIMEOUT_MS, callback);
        }
    }

    /**
     * Invoked then misc urls has been fetched.
     * @param data urls data returned by the server
     */
    public static void parseUrls(final String data) {
        // A null or empty parse result leaves the cache, the loaded flag and the stored settings
        // untouched; the timeout is still cancelled and the connection released below.
        final Map<String, String> cachedUrls = UrlParser.parse(data);

        if (cachedUrls == null || cachedUrls.isEmpty()) {
            Reporter.logInfoText("Incorrect Misc URLs data '" + data + "'");
        }
        else {
            LauncherUrl.loaded.set(true);

            // Entries are merged, not replaced, so keys missing from this response keep their
            // earlier values until an endpoint change clears the cache.
            LauncherUrl.cachedUrls.putAll(cachedUrls);
            // Remembering the settings used for this fetch lets later calls compare endpoints and
            // drop the cache when the main endpoint changes.
            settings = getConnectionSettings();

            if (AppFlags.getInstance().isSslForced()) {
                // cachedUrls here is the local parsed map, which shadows the static cache; forcing
                // "ssl" to "1" only affects the SSL decision below, not the static cache that was
                // already filled.
                if (!cachedUrls.isEmpty()) {
                    cachedUrls.put(LauncherUrl.SSL_KEY, LauncherUrl.SSL_ON_VALUE);
                }
            }

            settings.setUseSsl(Boolean.valueOf(isSslEnabled(cachedUrls)));
            Settings.applyConnectionSettings(LauncherUrl.settings);

            final Boolean isS3StoreEnabled = isS3Store(cachedUrls);

            final LoginMessage loginModel = LoginModelHolder.getLoginModel();

            synchronized (loginModel) {
                loginModel.setS3Store(isS3StoreEnabled);
            }

            final boolean isMaxUs = AppFlags.isNotEmpty(loginModel.getMaxUserUrl());
            if (isMaxUs) {
                LauncherUrl.cachedUrls.put(MAX_USER_KEY, loginModel.getMaxUserUrl());
            }

            final boolean isDem = AppFlags.isNotEmpty(loginModel.getDemoUrl());
            if (isDem) {
                LauncherUrl.cachedUrls.put(DEMO_KEY, loginModel.getDemoUrl());
            }

            final boolean isResetIB = AppFlags.isNotEmpty(loginModel.getPasswordResetUrl());
            if (isResetIB) {
                final String key = InstallerType.getInstance().isInstall4jWhiteLabeled() ?
                        PASS_RESET_WB_KEY : PASS_RESET_KEY;
                LauncherUrl.cachedUrls.put(key, loginModel.getPasswordResetUrl());
            }

            Reporter.logDebug("Received URLs ='" + cachedUrls + "'");

            if (isS3StoreEnabled != null) {
                Settings.queueFlag(isS3StoreEnabled.booleanValue());
            }
        }

        /*
         * cancel the timeout and release the connection
         */
        MiscUrlsConnection con = null;

        // The connection is taken out under the lock so that only one caller closes it; the close
        // itself happens outside the lock to avoid holding it during socket shutdown.
        synchronized (lock) {
            cancelTimeout();
            if (connection != null) {
                con = connection;
                connection = null;
            }
        }

        if (con == null) {
            return;
        }

        // Closing under the connection's own monitor keeps it from racing other code that
        // synchronizes on the same connection.
        synchronized (con) {
            MiscUrlsConnection.stopRequest(con, con.getSessionId());
        }
    }

    /**
     * Returns true if SSL is configured for Launcher's host
     */
    private static boolean isSslEnabled(final Map<String, String> t) {
        boolean b = ENABLED;

        if (b) {
            if (t == null) {
                return false;
            }
        }

        // With ENABLED true this reduces to: an empty or null map gives false, otherwise true only
        // when "ssl" maps exactly to "1"; any other value, or a missing key, turns SSL off in the
        // stored settings.
        return b ? t.isEmpty() ? false : SSL_ON_VALUE.equals(t.get(SSL_KEY)) : SSL_ON_VALUE.equals(t.get(SSL_KEY));
    }

    /**
     * Returns whether settings were stored by the last fetch and resets them
     */
    public static boolean consumeSettingsFlag() {
        // Settings are non-null only after a successful parse since the last call, so this reports
        // that once and then clears it.
        final boolean b = settings != null;
        settings = null;
        return b;
    }

    private static void cancelTimeout() {
        boolean b = ENABLED;

        if (b) {
            if (timeoutTask == null) {
                return;
            }
        }

        if (b) {
            // A zero delay makes the pending task fire now, so the waiting callback runs as soon
            // as urls arrive instead of after the full 4 seconds; stop then discards the scheduled
            // task.
            timeoutTask.setDelay(0, 0);
        }

        timeoutTask.stop();
        timeoutTask = null;
    }

    private static Boolean isS3Store(final Map<String, String> t) {
        if (t == null) {
            return Boolean.FALSE;
        }
        return t.isEmpty() ? Boolean.FALSE : Boolean.valueOf(ON_VALUE.equals(t.get(S3_STORE_KEY)));
    }

    public static boolean isMaxUser() {
        final String url = cachedUrls.get(MAX_USER_KEY);

        boolean b = ENABLED;

        if (b)
        {
            if (url == null)
            {
                b = false;
            }
            else
            {
                // True only when the server's "maxuser" entry is exactly "63"; the second check
                // below repeats the first and changes nothing.
                b = MAX_USER_CODE.equals(url);
            }
        }

        if (ENABLED)
        {
            b = b || MAX_USER_CODE.equals(url);
        }

        return b;
    }

    public static boolean isDemo() {
        final String url = cachedUrls.get(DEMO_KEY);

        boolean b = ENABLED;

        if (b)
        {
            if (url == null)
            {
                b = false;
            }
            else
            {
                // True only when the "demo" entry equals "email"; a missing entry gives false.
                b = EMAIL_KEY.equals(url);
            }
        }

        if (ENABLED)
        {
            b = b || EMAIL_KEY.equals(url);
        }

        return b;
    }

    public static boolean isWbDemo() {
        // True only when the "wbdemo" entry is exactly "direct".
        return DIRECT_KEY.equals(cachedUrls.get(WB_DEMO_KEY));
    }

    // drops the fetched ssl entry, so SSL is decided again by the next fetch
    static void resetSsl() {
        cachedUrls.remove(SSL_KEY);
    }

    static void connectFor(final LauncherUrl launcherUrl, final String url, final boolean b, final Component component) {
        launcherUrl.connectIfNeeded(url, b, component);
    }

    static void disconnect() {
        closeConnection();
    }

    static ConnectionSettings settingsAccess() {
        return getConnectionSettings();
    }

    static Object lockObject() {
        return lock;
    }

    static boolean isReconnectNeeded() {
        return needsReconnect;
    }

    static void cancelTimeoutPackage() {
        cancelTimeout();
    }

    static boolean setNeedsReconnect(final boolean needsReconnect) {
        return LauncherUrl.needsReconnect = needsReconnect;
    }

    static MiscUrlsConnection setConnection(final MiscUrlsConnection connection) {
        return LauncherUrl.connection = connection;
    }

}
