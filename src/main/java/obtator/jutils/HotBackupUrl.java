package obtator.jutils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import obtator.jconnection.HotBackupSite;
import obtator.jutils.UrlCreator.CheckHbSitesToken;

/**
 * URL link together with its hot backup hosts.
 */
public class HotBackupUrl
{
    public static final int    DEFAULT_TIMEOUT_MS = 10000;
    public static final int    MAX_RETRIES        = 2;

    public static final String HTTP_PREFIX        = "http://";
    public static final String HTTPS_PREFIX       = "https://";
    public static final String DEFAULT_HOST       = "download2.broker.example";
    public static final String CN_HOST            = "download.broker-cn.example";
    private final String       link;
    private final List<HotBackupSite> hotBackupList;
    private URL                url;

    private int                readTimeout;
    private int                connectTimeout;

    public String getLink()
    {
        return link;
    }

    public int getHotBackupCount()
    {
        return hotBackupList.size();
    }

    public HotBackupSite getHotBackup(int index)
    {
        return hotBackupList.get(index);
    }

    public void setReadTimeout(int readTimeout)
    {
        this.readTimeout = readTimeout;
    }

    public HotBackupUrl(String link)
    {
        this(link, DEFAULT_TIMEOUT_MS, CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);          //default readTimeout
    }

    public HotBackupUrl(String link, CheckHbSitesToken token)
    {
        this(link, DEFAULT_TIMEOUT_MS, token);
    }

    public HotBackupUrl(String link, int readTimeout, CheckHbSitesToken token)
    {
        this(link, readTimeout, DEFAULT_TIMEOUT_MS, token);
    }

    /**
     * Constructs a <tt>HotBackupUrl</tt> object from the link given in the specified <tt>String</tt>, read Timeout and connection
     * Timeout
     * and {@link UrlCreator.CheckHbSitesToken token}
     *
     * @param link
     * @param readTimeout
     * @param connectTimeout
     * @param token
     *
     */
    public HotBackupUrl(String link, final int readTimeout, final int connectTimeout, CheckHbSitesToken token)
    {
        this.link = link;
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
        // The token may be swapped for another one depending on the link before the backup list is
        // built.
        CheckHbSitesToken c = token.hbTokenForCloudEndpoints(link);
        this.hotBackupList = c.makeHbList( this.link);
        boolean isDebug = Reporter.isDebug();
        // The list is only logged when it holds more than one site, meaning backups were actually
        // added.
        if ( isDebug && hotBackupList.size() > 1)
        {
            StringBuilder description = new StringBuilder("For link '").append(this.link);
            description.append("' generated Hot Backup PGL with size=").append(hotBackupList.size());
            Reporter.logInfo(description.toString());
        }
    }

    /**
     * Returns a {@link java.net.URL URL} object for the link (see {@link #getLink() getLink}).
     *
     * @return a URL object for the link.
     *
     * @throws MalformedURLException
     */
    private URL getUrl() throws MalformedURLException
    {
        // The URL is parsed lazily and cached. toString shows the parsed form only after getPath
        // has run successfully.
        if (url == null)
            url = new URL(link);
        return url;
    }

    /**
     * Returns a {@link java.net.URLConnection URLConnection} for the 1-st HB URL host
     *
     * @return The URLConnection.
     *
     * @throws MalformedURLException
     *             If no protocol is specified or an unknown
     *             protocol is specified.
     * @throws IOException
     *             If an I/O error occurs while creating the connection.
     * @see java.net.URLConnection
     */
    public HttpURLConnection openConnection() throws MalformedURLException, IOException
    {
        return openConnection(0); 
    }

    /**
     * Returns a {@link java.net.URLConnection URLConnection} for the i HB URL host,
     * falling back to the first host when i is out of range
     *
     * @param i index of the hot backup host
     * @return The URLConnection.
     *
     * @throws MalformedURLException
     *             If no protocol is specified or an unknown
     *             protocol is specified.
     * @throws IOException
     *             If an I/O error occurs while creating the connection.
     * @see java.net.URLConnection
     */
    public HttpURLConnection openConnection(final int i) throws MalformedURLException, IOException
    {
        // An index out of range silently uses the first hot backup host. This assumes makeHbList
        // returned at least one site; otherwise get(0) throws.
        HotBackupSite s = i >= 0 && i < hotBackupList.size() ? hotBackupList.get(i): hotBackupList.get(0);
        // The cast assumes the site URL is http or https. Any other scheme makes it fail with
        // ClassCastException.
        HttpURLConnection urlCon = (HttpURLConnection) toUrl( s).openConnection();
        urlCon.setReadTimeout(readTimeout);
        // DEFAULT_TIMEOUT_MS doubles as "not set": a connect timeout equal to it is replaced by
        // the read timeout. An explicit 10000 ms connect timeout therefore cannot be kept apart
        // from the read timeout.
        urlCon.setConnectTimeout(connectTimeout == DEFAULT_TIMEOUT_MS ? readTimeout: connectTimeout);
        return urlCon;
    }

    public String getPath()
    {
        try
        {
            return getUrl().getPath();
        }
        catch (MalformedURLException e)
        {
            Reporter.logThrowable(e);
        }
        // Returns null when the link cannot be parsed; the exception is only logged.
        return null;
    }
    public static URL toUrl(HotBackupSite s) throws MalformedURLException
    {
        // A null site gives a null URL, which openConnection would then dereference.
        return s == null? null: new URL(s.getUrl());
    }
    @Override
    public String toString()
    {
        if (url != null)
        {
            return url.toString();
        }
        if (Reporter.isNullOrEmpty( link))
            return "empty URL";
        return link;
    }

    public static boolean isWebUrl( String url)
    {
        boolean isWebUrl = isHttpUrl( url);
        isWebUrl = isWebUrl || isHttpsUrl( url);
        return isWebUrl;
    }

    public static boolean isHttpsUrl( String url)
    {
        boolean isHttpsUrl = AppFlags.isNotEmpty( url);    //url not empty
        isHttpsUrl = isHttpsUrl && url.startsWith( HTTPS_PREFIX);
        return isHttpsUrl;
    }
    public static boolean isHttpUrl( String url)
    {
        boolean isHttpUrl = AppFlags.isNotEmpty( url);
        isHttpUrl = isHttpUrl && url.startsWith( HTTP_PREFIX);
        return isHttpUrl;
    }

    public static String toHttpsUrl( String httpUrl)
    {
        return isHttpUrl( httpUrl)
                ? HTTPS_PREFIX + httpUrl.substring( HTTP_PREFIX.length())
                : httpUrl;
    }
}
