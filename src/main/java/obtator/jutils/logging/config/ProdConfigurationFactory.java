package obtator.jutils.logging.config;

import java.net.URI;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.LoggerConfig;

import obtator.iserver.ServerRegistry;

/**
 * Configurator for production environment.
 * <p>JMX is disabled. A console appender is added only when the server bridge allows it.</p>
 */
public class ProdConfigurationFactory extends ConfigurationFactory {

    private static final String prodName = "Prod";

    public ProdConfigurationFactory() {
        // Set in the constructor, before this factory builds any configuration.
        System.setProperty("log4j2.disable.jmx", "true");
    }

    @Override
	public Configuration getConfiguration(LoggerContext loggerContext, String name, URI source) {
        // Root at INFO; log4j's own status messages only from WARN (log4j 2.24 reports every
        // configuration start and stop at INFO). No configuration file is consulted in production.
        final Configuration config = LoggingConfig.createConfiguration(prodName, Level.INFO, Level.WARN);
        // The bridge is asked on every call. When it declines, no console appender exists at all.
        if (ServerRegistry.getServerBridge().isConsoleLoggingEnabled()) {
            final LoggerConfig root = config.getRootLogger();
            Appender appender = LoggingConfig.createConsoleAppender(config);
            appender.start();
            config.addAppender(appender);
            // Console output from the root logger is limited to INFO and above.
            root.addAppender(appender, Level.INFO, null);
        }
        return config;
    }

    @Override
	public Configuration getConfiguration(LoggerContext loggerContext, ConfigurationSource source) {
        return getConfiguration(loggerContext, source.toString(), null);
    }

    @Override
	protected String[] getSupportedTypes() {
        return new String[]{"*"};
    }

}
