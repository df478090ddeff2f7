/*
 * Runs one login attempt on its own thread: it may show the first progress step, waits the given
 * delay, checks for an abort, then connects the manager with the listener's login manager. On an
 * IOException it tells a rejected certificate apart from any other failure. Only other failures go
 * to network monitoring; a rejected certificate instead prompts the user on the Swing event
 * thread.
 */
package obtator.jconnection;

import java.io.IOException;

import javax.swing.SwingUtilities;

import obtator.jauthentication.WindowHelper;
import obtator.jconnection.ssl.CertificateInfo;
import obtator.jconnection.ssl.LoginController;
import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;

/**
 * Waits the prelogin delay, then opens the manager's socket; a failed connect is reported as a
 * broken socket, so the manager's reconnect logic takes over.
 */
public class LoginThread extends NamedThread {
    private final ConnectionListener config;
    private final ConnectionManager manager;
    private final int delayMs;
    private final boolean fastReconnect;
    private volatile boolean aborted;

    public LoginThread(ConnectionListener config, ConnectionManager manager, int delayMs, boolean fastReconnect) {
        super("Login");
        this.config = config;
        this.manager = manager;
        this.delayMs = delayMs;
        this.fastReconnect = fastReconnect;
    }

    /**
     * Set from another thread; it is read only after the delay, so an abort during the wait still
     * stops the connect.
     */
    static void setAborted(LoginThread thread, boolean aborted) {
        thread.aborted = aborted;
    }

    @Override
    public void run() {
        if (!fastReconnect) {
            // A fast reconnect skips the first progress step on the welcome screen.
            SwingUtilities.invokeLater(new ReportStep0Task(this));
        }
        // A false result from sleepFor ends the attempt without connecting or logging.
        if (delayMs > 0 && !sleepFor(delayMs)) {
            return;
        }
        if (aborted || config.isCancelled()) {
            Reporter.logInfo("Login aborted");
            return;
        }
        try {
            manager.connect(config.getLoginManager());
            SwingUtilities.invokeLater(new HideSplashTask(this));
        } catch (IOException e) {
            // A CertificateInfo anywhere in the cause chain marks the failure as a rejected
            // certificate.
            boolean untrusted = obtator.jutils.AppFlags.findCause(e, CertificateInfo.class) != null;
            if (untrusted) {
                // no automatic reconnect: the user decides on the certificate
                manager.prepareDisconnect();
            }
            Reporter.logInfo("Connect to " + manager.getSettings().getDescription() + " failed: " + e);
            // Reported in both cases as a broken socket, with the exception kept as cause.
            manager.reportError(new DisconnectDetails(manager.getSessionId(), manager.getSettings(),
                    DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "connect: " + e, e));
            if (!untrusted) {
                // the server cannot be reached: the network monitor checks the ISP connectivity
                manager.onNetworkConnectionDeemUnreachable();
            }
            if (untrusted) {
                // The user may accept the certificate and go on with the login.
                SwingUtilities.invokeLater(() -> {
                    // Only a Frame or Dialog is passed as owner; any other active window, or none,
                    // gives a null owner.
                    java.awt.Window owner = WindowHelper.findActiveWindow();
                    // Accepting the certificate runs startLogin again with the same login request.
                    if (!LoginController.getInstance().confirmCertificate(owner instanceof java.awt.Frame || owner instanceof java.awt.Dialog ? owner : null,
                            manager.getLoginRequest(), e, () -> manager.startLogin(manager.getLoginRequest()))) {
                        // Cancel ends the attempt as a cancelled prompt does; the window takes the next login.
                        new HideSplashTask(this).run();
                        // HideSplashTask is run inline because this lambda is already on the event
                        // thread; the tracker reset then readies the next login.
                        manager.getRequestTracker().reset();
                    }
                });
            }
        }
    }
}
