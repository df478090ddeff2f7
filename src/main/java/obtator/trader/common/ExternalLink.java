package obtator.trader.common;

import obtator.jutils.AppFlags;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.Reporter;
import obtator.jutils.UrlCreator.CheckHbSitesToken;
import obtator.trader.common.url.RegionManager;

/** URL looked up by key, with a default URL used when the lookup gives nothing.
 */
public class ExternalLink extends UrlOpener
{
    /**
     * The constants are built at class initialization and do not check hot-backup sites.
     */
    public static final ExternalLink DOWNLOAD_JAVA = new ExternalLink("download_java", "http://java.com/");
    /** Known Java webstart bug id */
    public static final ExternalLink JAVA_WEBSTART_BUG = new ExternalLink("java_webstart_bug", "http://bugs.sun.com/bugdatabase/view_bug.do?bug_id=6566201");
    /** Known Mac problem related to the Java */
    public static final ExternalLink JAVA_MAC_UPGRADE = new ExternalLink("java_mac_upgrade", "http://support.apple.com/kb/dl972");

    protected final String key;
    protected final String defaultUrl;

    public String getKey()
    {
        return key;

    }

    protected ExternalLink(String key, String defaultUrl)
    {
        this(CheckHbSitesToken.DO_NOT_CHECK_HB_SITES, key, defaultUrl);
    }

    protected ExternalLink(CheckHbSitesToken token, String key, String defaultUrl)
    {
        super(token);
        this.key = key;
        this.defaultUrl = defaultUrl;
    }

    @Override
    public String resolveUrl()
    {
        // The warning is logged only when the lock mask is 0 and the lookup is empty. The possibly
        // null or empty URL is still returned.
        int lockMask = UiHelper.getLockMask();
        String url = lookupUrl();
        if (lockMask == 0 && AppFlags.isNullOrEmpty(url))
            Reporter.logWarning("Example URL with key ='" + key
                                    + "' is undefined or using before MiscUrl responce received.");
        return url;
    }

    /** Checks if the URL, associated with this link resolves to the valid web URL. */
    public boolean isUrlValid()
    {
        // With a non-zero lock state, an unavailable link is tested as "" and resolveUrl is
        // skipped. With lock state 0, resolveUrl always runs.
        String url = UiHelper.getLockState() != 0 
                        ? (!isAvailable()
                            ? ""
                            : resolveUrl())
                        : resolveUrl();
        return HotBackupUrl.isWebUrl(url);
    }

    /** A web URL becomes the default URL of the link; anything else is used as its key. */
    public static ExternalLink create(String url)
    {
        // A web URL gives a link with a null key, so the lookup falls back to that URL. Any other
        // string becomes the key with no default, so an empty lookup yields null.
        return !HotBackupUrl.isWebUrl(url) 
					? new ExternalLink(url, null)
					: new ExternalLink(null, url);
    }

    /** Checks if a URL, looked up by key or the default one, is present. */
    public boolean isAvailable()
    {
        String url = lookupUrl();
        return AppFlags.isNotEmpty(url);
    }

    /** Looks up the URL by key; falls back to the default URL. */
    private String lookupUrl()
    {
        // The default URL replaces an empty lookup only while the lock mask is 0. Otherwise the
        // raw lookup result is returned.
        String url = RegionManager.getInstance().getWebServerValue(key);
        int lockMask = UiHelper.getLockMask();
        if (lockMask == 0 && AppFlags.isNullOrEmpty(url))
            url = defaultUrl;
        return url;
    }

    /**
     * The suffix is appended to the resolved URL, and the result goes through openUrl with its
     * lock and connection-frame handling.
     */
    public void appendPath(String suffix)
    {
        String base = resolveUrl();
        openUrl(base + suffix);
    }

    /** Opens the resolved URL. */
    @Override
    public void open()
    {
        String base = resolveUrl();
        openUrl(base);
    }

    public HotBackupUrl buildUrlWithSuffix(String suffix)
    {
        // Returns null when the base is empty, so the suffix alone is never turned into a URL.
        String base = resolveUrl();
        return AppFlags.isNullOrEmpty(base)
                    ? null
                    : createUrl(base + suffix);
    }
}
