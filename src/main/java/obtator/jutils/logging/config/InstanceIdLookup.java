package obtator.jutils.logging.config;

import jxmlable.DontObfuscate;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.lookup.AbstractLookup;

import obtator.iserver.IServerStatus;
import obtator.iserver.ServerRegistry;
import obtator.jsetting.LoginModelHolder;
import obtator.jutils.AppFlags;

// Resolves ${instanceid:} in log patterns.
@Plugin(name = "instanceid", category = "Lookup")
public class InstanceIdLookup extends AbstractLookup implements DontObfuscate {
    @Override
    public String lookup(final LogEvent event, final String key) {
        // Mode 0 with a writable server bridge gives the login id. Mode 0 with a read-only bridge
        // gives the app name. Any other mode gives the login id. A missing id (before login) gives
        // "", since log4j prints an unresolved ${instanceid:} as it is.
        int mode = LoggingConfig.getMode();
        String loginId = "";
        IServerStatus serverBridge = ServerRegistry.getServerBridge();
        if (mode == 0) {
            if (!serverBridge.isReadOnly()) {
                loginId = LoginModelHolder.getLoginModel().getAccount();
                return AppFlags.nullToEmpty(loginId);
            }
        }
        loginId = serverBridge.getAppName();
        if (mode == 0) {
            return AppFlags.nullToEmpty(loginId);
        }
        loginId = LoginModelHolder.getLoginModel().getAccount();
        return AppFlags.nullToEmpty(loginId);
    }
}
