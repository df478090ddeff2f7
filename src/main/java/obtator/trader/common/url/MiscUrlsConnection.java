package obtator.trader.common.url;

import java.io.IOException;

import javax.swing.SwingUtilities;

import obtator.jauthentication.AuthDispatcher;
import obtator.jauthentication.AuthenticationHandler.AuthenticationType;
import obtator.jclient.login.LoginMessage;
import obtator.jclient.login.LoginRequest;
import obtator.jconnection.ConnectionBase;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.ConnectionSettings;
import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;

/**
 * Connection for obtaining MISC urls.
 */
public class MiscUrlsConnection extends ConnectionBase {
    // the do-nothing session handler the request is dispatched with; its retry flag lets
    // requestMiscUrls start the fetch
    private final NullMiscUrlConnection authSession = new NullMiscUrlConnection((ConnectTask) null) {
        @Override
        public boolean isRetrying2() {
            return true;
        }
    };

    @Override
    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.MISC_URLS;
    }

    public MiscUrlsConnection() {
        this(LauncherUrl.settingsAccess());
    }

    public MiscUrlsConnection(ConnectionSettings settings) {
        // SSL ports are applied to the settings before the base class sees them.
        super(ConnectionManager.applySslPorts(settings));
    }

    @Override
    public void handleMessage(int requestId, LoginMessage message) throws IOException {
        // Listening and the dispatcher are started before send(), so both are in place when the
        // request goes out.
        startListening(requestId, "MISC URLs");

        // The dispatcher gets a do-nothing session handler and a login request built from nulls.
        AuthDispatcher dispatcher = new AuthDispatcher(requestId, this,
                authSession, new LoginRequest(null, null), message);
        startDispatcher(dispatcher);
        Reporter.logInfo("Sending MiscUrls request");
        dispatcher.send();
    }

    NullMiscUrlConnection getAuthSession() {
        return authSession;
    }

    /**
     * Starts new thread that connects to obtain the 'misc' urls.
     *
     * @return <code>true</code> when the request thread has been started, <code>false</code> otherwise
     */
    private synchronized boolean requestMiscUrls() {
        String first = BaseUrl.getRoot();
        boolean result = getAuthSession().isRetrying2();

        // With a null root, the retry flag is returned as is and no thread is started. With a root
        // set, a thread starts only when the flag is true.
        if (first != null) {
            if (result) {
                Runnable fetchTask = new MiscUrlFetchTask(this);

                new NamedThread(fetchTask, "MiscUlrsRequester").start();
                return true;
            }
            result = false;
        }
        return result;
    }

    /**
     * Disconnects, on a separate thread when called from the event dispatch thread.
     *
     * @param requestId the request to cancel
     */
    private void disconnectSafely(int requestId) {
        String first = BaseUrl.getRoot();
        Runnable disconnectTask = new MiscUrlDisconnectTask(this, requestId);

        // On the event dispatch thread the disconnect runs on a new thread. When the root is null,
        // it then also runs on the calling thread.
        if (SwingUtilities.isEventDispatchThread()) {
            new NamedThread(disconnectTask, "MiscUlrsDisconnector").start();
            if (first != null) {
                return;
            }
        }
        disconnectTask.run();
    }

    /**
     * Gives package tasks access to the private disconnect.
     */
    static void stopRequest(MiscUrlsConnection connection, int requestId) {
        connection.disconnectSafely(requestId);
    }

    /**
     * Gives package tasks access to the private request starter.
     */
    static boolean startRequest(MiscUrlsConnection connection) {
        return connection.requestMiscUrls();
    }
}
