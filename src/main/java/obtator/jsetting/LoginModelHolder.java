package obtator.jsetting;

import obtator.iserver.ServerRegistry;
import obtator.jclient.login.ClientContext;
import obtator.jclient.login.LoginMessage;
import obtator.jutils.AppFlags;

// Holder of the login data.  Holds real values if not connected to a server,
// and proxies to the server, if connected, otherwise.
public class LoginModelHolder {

    /**
     * Local model used while no server is connected.
     */
    private static LoginMessage loginModel = new ClientContext();

    public static void setLoginModel(final LoginMessage loginModel) {
        // While connected, this call is ignored, so the server's model cannot be replaced from
        // here.
        if (!ServerRegistry.getServerBridge().isConnected()) {
            LoginModelHolder.loginModel = loginModel;
        }
    }

    public static LoginMessage getLoginModel() {
        // Every accessor below goes through here, so the result depends on the connection state at
        // the moment of the call.
        return ServerRegistry.getServerBridge().isConnected() ?
                ServerRegistry.getServerBridge().getLoginModel() : loginModel;
    }

    public static String getSetting(final String key) {
        return getLoginModel().getSetting(key);
    }

    public static void removeSetting(final String key) {
        getLoginModel().setOption(key, null);
    }

    public static String getConfigDir() {
        return getLoginModel().getUserId();
    }

    public static String getLoginSetting(final String key) {
        return getLoginModel().getOption(key);
    }

    public static boolean isCurrentConfigDir(final String configDir) {
        // Both directories are normalized before they are compared.
        return AppFlags.equalsNullSafe(
                AppFlags.normalize(getLoginModel().getUserId()),
                AppFlags.normalize(configDir));
    }
}
