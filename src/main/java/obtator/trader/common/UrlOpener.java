/*
 * Base for objects that produce a URL through resolveUrl and open it. buildUrl and createUrl wrap
 * non-empty text into a HotBackupUrl using the CheckHbSitesToken chosen at construction, and give
 * null for null or empty text. openUrl is the shared way to show a URL: it prefers the connection
 * settings of the first ConnectionToggle frame and otherwise launches the URL through Launcher.
 */
package obtator.trader.common;

import java.awt.Frame;

import obtator.jclient.ConnectionToggle;
import obtator.jconnection.ConnectionSettings2;
import obtator.jutils.AppFlags;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.Launcher;
import obtator.jutils.Reporter;
import obtator.jutils.UrlCreator.CheckHbSitesToken;

public abstract class UrlOpener
{
    /**
     * Passed to every HotBackupUrl that createUrl builds. The no-arg constructor uses
     * DO_NOT_CHECK_HB_SITES.
     */
    private final CheckHbSitesToken checkToken;

    public UrlOpener()
    {
        this(CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
    }

    public UrlOpener(CheckHbSitesToken token)
    {
        checkToken = token;
    }

    /** Opens the URL of this opener. */
    public abstract void open();

    public abstract String resolveUrl();

    public HotBackupUrl buildUrl()
    {
        String url = resolveUrl();
        return createUrl(url);
    }

    public HotBackupUrl createUrl(String url)
    {
        return  AppFlags.isNullOrEmpty(url)
                    ? null
                    : new HotBackupUrl(url, checkToken);
    }

    /** Hands the URL to the settings of the first connection frame; when that
     *  frame has none, or there is no such frame, launches the URL directly.
     */
    public static void openUrl(String url)
    {
    	int lockMask = UiHelper.getLockMask();
    	// A nonzero lock mask only logs the URL and returns.
    	if (lockMask != 0)
    	{
    	    Reporter.logWarning(url);
    	    return;
    	}
    	if (AppFlags.isNullOrEmpty(url))
        {
            Reporter.logWarning("this method should not be called with null url");
            return;
        }

        ConnectionSettings2 client = null;
        // Frame.getFrames also lists invisible frames. The loop stops at the first
        // ConnectionToggle it meets.
        for (Frame f : Frame.getFrames())
        {
            if (f instanceof ConnectionToggle)
            {
                client = ((ConnectionToggle) f).getConnectionSettings();
                break;
            }
        }
        if (client != null)
        {
            // Only the status text is set here, and Launcher is not reached in this case.
            client.setStatusText(url);
            return;
        }

        try
        {
        	// Any exception from the launch is logged, not thrown.
        	Launcher.launch(url, true);
        }
        catch (Exception ex)
        {
            Reporter.logThrowable(ex);
        }
    }


	public static void setReady(boolean ready) {
		UrlOpener.ready = ready;
	}


	public static boolean isReady() {
		return ready;
	}

	
	public static boolean isNotReady() {

		return !isReady();
	}
  	
	private static boolean ready;
	static
    {
		if (isReady()) {
			setReady(true);
		}
    }

}
