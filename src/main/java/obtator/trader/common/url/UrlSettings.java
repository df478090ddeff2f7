/*
 * Public entry point that forwards the SSL reset to LauncherUrl.
 */
package obtator.trader.common.url;

/**
 * SSL state of the misc urls, for the connection code.
 */
public class UrlSettings {

    // called when no SSL choice is stored for the peer
    public static void resetSsl() {
        LauncherUrl.resetSsl();
    }
}
