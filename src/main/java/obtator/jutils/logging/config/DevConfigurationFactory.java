/*
 * Builds the log4j configuration used in development. It first tries to load an XML configuration
 * from a fixed file name in the working directory. When the logging flag mode is nonzero and no
 * file configuration was loaded, it falls back to a built-in configuration created with levels
 * DEBUG and INFO. It then attaches a started console appender to the root logger. The
 * ConfigurationSource overload delegates to the URI overload, and the "*" type makes the factory
 * claim any configuration source.
 */
package obtator.jutils.logging.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.xml.XmlConfiguration;
import org.apache.logging.log4j.status.StatusLogger;

import obtator.jutils.AppFlags;

/**
 * Configurator for development environment.
 * <p>Configuration is pre-initialized from file <b>log4j2-dev.xml</b> in the working directory when it exists;
 * otherwise the built-in configuration is created. A console appender is then added to the root logger.</p>
 */
public class DevConfigurationFactory extends ConfigurationFactory {
    /**
     * StatusLogger is log4j's internal logger, usable while the configuration itself is still
     * being built.
     */
    private static final Logger logger = StatusLogger.getLogger(); // bootstrap logger

    private static final String devName = "Dev";
    /**
     * A relative name, so it is resolved against the process working directory.
     */
    private static final String configFileName = "log4j2-dev.xml";

    @Override
	public Configuration getConfiguration(LoggerContext loggerContext, String name, URI source) {
        // The mode is read once and decides whether a missing file leads to the built-in fallback.
        final int mode = LoggingConfig.flagValue();
        Configuration config = loadFileConfiguration(loggerContext);
        if (mode != 0) {
            if (config == null) {
                config = LoggingConfig.createConfiguration(devName, Level.DEBUG, Level.INFO);
            }
        }
        final LoggerConfig root = config.getRootLogger();
        Appender appender = LoggingConfig.createConsoleAppender(config);
        // The appender is started before the root logger references it, so it can accept events as
        // soon as it is attached.
        appender.start();
        config.addAppender(appender);
        // Level.ALL with no filter lets the appender take everything the root logger passes on, so
        // the root logger's own level is the effective threshold.
        root.addAppender(appender, Level.ALL, null);

        if (mode == 0) {
            AppFlags.setTestMode(!AppFlags.isNotTestMode());
        }
        return config;
    }

    @Override
	public Configuration getConfiguration(LoggerContext loggerContext, ConfigurationSource source) {
        // The source's string form serves as the configuration name, and no URI is passed on.
        return getConfiguration(loggerContext, source.toString(), null);
    }

    @Override
	protected String[] getSupportedTypes() {
        return new String[]{"*"};
    }

    private static Configuration loadFileConfiguration(LoggerContext loggerContext){
        Configuration config = null;
        File configFile = new File(configFileName);
        if(configFile.exists()) {
            try {
                final ConfigurationSource source = new ConfigurationSource(new FileInputStream(configFile));
                config = new XmlConfiguration(loggerContext, source);
                // initialize() builds the loggers and appenders from the parsed XML, so the root
                // logger taken later in getConfiguration comes from the file.
                config.initialize();
                logger.info("Pre-initialized from: {}",configFileName);
            } catch (IOException e) {
                logger.warn("Configuration file not found: {}",configFileName,e);
            }
        }
        return config;
    }
}
