package obtator.trader.common.url;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.download.JnlpServices;
import obtator.jclient.login.SettingsLocation;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.Reporter;
import obtator.jutils.UrlCreator;
import obtator.jutils.UrlCreator.CheckHbSitesToken;
import obtator.trader.common.UrlOpener;

/**
 * Url opened through {@link UrlOpener}, resolved against the web region when needed.
 *
 */
public class BaseUrl extends UrlOpener {
    private static final Logger logger = LogManager.getLogger();
    /** Url string responding to 'SystemStatus' link. */
	public static final BaseUrl SYSTEM_STATUS_URL = new BaseUrl("https://www.vendor.example/en/software/systemStatus.php", CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
    /**
     * Null until isConfigured computes and stores a value while a root is set.
     */
    private static Boolean cachedFlag;
    /** The url string of this instance. */
    private final String path;
    private static String rootUrl = "Rq8SFb";

    /**
     * Creates url pointing into the java classes directory of the download site.
     *
     * @param relativPath the path relative to the java classes directory
     * @return the new URL instance.
     */
    public static BaseUrl createDownloadUrl(String relativPath) {
        // With a root set, the host depends on the peer. Without one, the peer itself is the root.
        String root = "http://";

        // Chinese peer hosts end with .cn, optionally followed by a port
        String peer = Settings.getPeer();

        if (getRoot() != null) {
            // Matches "a.cn" and "a.cn:4001" but not "a.cn.example". The peer must be non-null
            // here.
            if (peer.matches(".+?\\.cn(:\\d+)?")) {
                root += getDownloadHost(true, "download.vendor-cn.example");
                logger.info("Chinese peer detected ('{}'): switching download root to '{}'.", peer, root);
            } else {
                root += getDownloadHost(false, "download2.vendor.example");
            }
        } else {
            root = peer;
        }
        // Applied after the host is chosen, so the https switch covers both branches.
        if (isConfigured()) {
            root = HotBackupUrl.toHttpsUrl(root);
        }
        return new BaseUrl(root + "/java/classes/" + relativPath, CheckHbSitesToken.CLOUD_FALLBACK_TO_REGION);
    }

    /**
     * The download host from the setting {@link UrlCreator#HOSTS_SETTING} ("main[,china,...]"): the
     * second entry for a Chinese peer when there is one, else the first; the given host of the code
     * when none is set.
     */
    private static String getDownloadHost(boolean chinese, String host) {
        List<String> hosts = UrlCreator.hosts();
        return hosts.isEmpty() ? host : hosts.get(chinese && hosts.size() > 1 ? 1 : 0);
    }

    /**
     * Constructs new {@link BaseUrl} for the given url path.
     *
     * @param path the url path.
     */
    protected BaseUrl(String path, CheckHbSitesToken okForCloudFallback) {
        super(okForCloudFallback);
        this.path = path;
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
    public String resolveUrl() {
		String root = getRoot();
		// With a root set: an empty path gives "", a web url is returned as is, and anything else
		// goes through the web region. With no root, only an empty path is returned as is.
		boolean direct = AppFlags.isNullOrEmpty(path);

		if (root != null) {
			if (direct)
				return "";
			direct = HotBackupUrl.isWebUrl(path);
		}
		if (!direct) {
			return RegionManager.getInstance().getWebRegionUrl(path);
		}
		return path;
	}

    /**
     * The url this instance opens.
     */
    public String getUrl() {
        return resolveUrl();
    }

    /**
     * Adds to {@link UrlOpener#open()}
     *
     * @param toAppend the string will be appended to the main url when opening
     */
    public void sendPath(String toAppend)
    {
        // The suffix is appended after resolving, so it is never region-resolved.
        openUrl(resolveUrl() + toAppend);
    }

    /**
     * Opens the resolved url.
     */
    @Override
    public void open()
    {
        openUrl(resolveUrl());
    }

    public HotBackupUrl resolvePath(String path) {
        // The argument shadows the field and is appended to this instance's resolved url.
        return createUrl(resolveUrl() + path);
    }

    /**
     * Tells whether urls should be switched to https. The computed value is cached.
     * @return value
     */
    public static boolean isConfigured() {
        String pmmInstaller = getRoot();

        if (pmmInstaller == null) {
            return cachedFlag;
        }
        if (cachedFlag != null) {
            return cachedFlag;
        }
		boolean result = false;
        // Outside Web Start the result is false. A failure reading the code base also counts as
        // false.
        if (SettingsLocation.isWebStart()) {
            try {
                result = HotBackupUrl.isHttpsUrl(JnlpServices.getCodeBase());
            } catch (Exception ex) {
                Reporter.logCaught(ex);
                result = false;
            }
        }
        // Cached, so later calls with a root set skip the Web Start check.
        cachedFlag = result;
		return result;
    }

    /**
     * Stores the root value.
     *
     * @param root the root value
     */
    public static void setRoot(String root) {
        // Many branches in this package test only whether this value is null.
        rootUrl = root;
    }

    public static String getRoot() {
        return rootUrl;
    }

}
