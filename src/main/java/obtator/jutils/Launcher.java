/*
 * Opens a link through a replaceable static handler, after an optional check that it is a web
 * link.
 */
package obtator.jutils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/** Opens links in the system browser. */
public final class Launcher
{
	/** Where a link is handed on: the system browser; tests put their own here. */
	public static UrlHandler handler = url -> Desktop.getDesktop().browse(new URI(url));

	public interface UrlHandler
	{
		void open(String url) throws IOException, URISyntaxException;
	}

	private Launcher()
	{
	}

	/**
	 * @param webOnly when set, only http and https links are opened
	 * @throws IllegalArgumentException for another link when webOnly is set
	 */
	public static void launch(String url, boolean webOnly) throws IOException, URISyntaxException
	{
		// The check runs before the handler, so a rejected link never reaches the browser.
		if (webOnly && !HotBackupUrl.isWebUrl(url))
			throw new IllegalArgumentException("Not a web link: " + url);
		handler.open(url);
	}
}
