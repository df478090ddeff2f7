/*
 * Builds and changes log4j's setup at run time through static calls. Each add method creates one
 * appender named after its class's simple name, starts it and attaches it to the current
 * configuration's root logger. Most of them first remove any older appender of that name, so a
 * repeat call replaces it rather than duplicating it. A static mode integer, 0 from class load, is
 * read by these methods, by the appenders, by ShutdownHookTask and by InstanceIdLookup on each
 * use, so changing it alters code that is already installed.
 */
package obtator.jutils.logging.config;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.OutputStreamAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.TimeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.action.Action;
import org.apache.logging.log4j.core.appender.rolling.action.DeleteAction;
import org.apache.logging.log4j.core.appender.rolling.action.IfAccumulatedFileCount;
import org.apache.logging.log4j.core.appender.rolling.action.IfFileName;
import org.apache.logging.log4j.core.appender.rolling.action.PathCondition;
import org.apache.logging.log4j.core.appender.rolling.action.PathSortByModificationTime;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.apache.logging.log4j.core.layout.PatternLayout;

import obtator.jsetting.LoginModelHolder;
import obtator.jutils.IDiagnostics;

public class LoggingConfig {
    private static final String layoutPattern = "%date{yyyy-MM-dd HH:mm:ss.SSS} [${instanceid:}] %-5level [%t] - %msg%n%throwable";
    private static final String rollingSuffix = ".%d{yyyyMMdd}";
    private static final int maxFiles = 6;
    /**
     * Holds the context captured by the last reinitialize call. The add methods do not use it and
     * ask log4j for the current context instead.
     */
    private static LoggerContext context;
    /**
     * Every mode check reads this value, and setMode changes it without taking the class lock.
     */
    private static int mode;

    static {
        // Set as system properties before any context is built here, so that log4j routes its
        // shutdown hooks through TwsShutdownCallbackRegistry and thus ShutdownHookTask.
        System.setProperty("log4j.shutdownCallbackRegistry", TwsShutdownCallbackRegistry.class.getName());
        System.setProperty("log4j.shutdownHookEnabled", "true");
        setMode(0);
    }

    private LoggingConfig() {
    }

    public static synchronized void reinitialize() {
        // A prior context is re-initialized before the factory is swapped. On the first call there
        // is none, so this step is skipped.
        if (context != null) {
            context.initialize();
        }
        // The factory decides which configuration the next context gets, so it has to be set
        // before getContext. Debug runs get the dev factory and all others the prod one.
        ConfigurationFactory.setConfigurationFactory(isDebugEnabled() ? new DevConfigurationFactory() : new ProdConfigurationFactory());
        context = LoggerContext.getContext(false);
    }
    
    public static synchronized void addFileAppender(final File file) {
        if (file == null) {
            return;
        }
        // Removing by the fixed name first means a second call switches log files instead of
        // writing to both.
        String name = FileAppender.class.getSimpleName();
        removeAppender(name);
        Configuration config = currentConfiguration();
        Layout<? extends Serializable> layout = createLayout(config);
        // Appends to an existing file rather than truncating it, using the shared pattern from
        // createLayout.
        Appender appender = FileAppender.createAppender(file.getAbsolutePath(), "true", "false", name, "true", "true", "true", null, layout, null, "false", null, config);
        appender.start();
        config.addAppender(appender);
        // Debug runs pass every level to the file; otherwise only INFO and above reach it.
        config.getRootLogger().addAppender(appender, isDebugEnabled() ? Level.ALL : Level.INFO, null);
    }

    public static synchronized void addRollingFileAppender(final File file) {
        // Only in mode 0 does a null file return early and the previous rolling appender get
        // removed first. Other modes skip both steps, so callers there must pass a non-null file.
        if (getMode() == 0) {
            if (file == null) {
                return;
            }
            removeRollingFileAppender();
        }
        Configuration config = currentConfiguration();
        Appender appender = createRollingAppender(file, config);
        appender.start();
        config.addAppender(appender);
        config.getRootLogger().addAppender(appender, isDebugEnabled() ? Level.ALL : Level.INFO, null);
    }

    public static synchronized void removeRollingFileAppender() {
        removeAppender(RollingFileAppender.class.getSimpleName());
    }


    public static synchronized void addStreamAppender(final OutputStream outputStream) {
        if (outputStream == null) {
            return;
        }
        
        String name = OutputStreamAppender.class.getSimpleName();
        removeAppender(name);
        Configuration config = currentConfiguration();
        Layout<? extends Serializable> layout = createLayout(config);
        // ignoreExceptions is true, so write failures on the stream are not thrown back to the
        // code that logged.
        Appender appender = OutputStreamAppender.createAppender(layout, null, outputStream, name, false, true);
        appender.start();
        config.addAppender(appender);
        config.getRootLogger().addAppender(appender, isDebugEnabled() ? Level.ALL : Level.INFO, null);
    }

    public static synchronized void addDiagnosticsAppender(final IDiagnostics diagnostics) {
        if (diagnostics == null) {
            return;
        }
        String simpleName = DiagnosticsAppender.class.getSimpleName();
        removeAppender(simpleName);
        Configuration config = currentConfiguration();
        // Built with no filter and no layout, because DiagnosticsAppender reads only the event's
        // throwable, level and marker.
        DiagnosticsAppender appender = new DiagnosticsAppender(simpleName, null, null, true, diagnostics);
        appender.start();
        config.addAppender(appender);
        // Attached at ALL whether or not debug is on, since DiagnosticsAppender decides for itself
        // which events count.
        config.getRootLogger().addAppender(appender, Level.ALL, null);
    }

    public static synchronized void addCallbackAppender(final LogSink logSink) {
        if (logSink == null) {
            return;
        }
        String simpleName = CallbackAppender.class.getSimpleName();
        removeAppender(simpleName);
        Configuration config = currentConfiguration();
        Layout<? extends Serializable> layout = createLayout(config);
        // ignoreExceptions is true here as well, so a failing LogSink does not propagate to the
        // logger's caller.
        CallbackAppender appender = new CallbackAppender(simpleName, null, layout, true, logSink);
        appender.start();
        config.addAppender(appender);
        // Attached at ALL, so unlike the file and stream appenders it is not limited to INFO
        // outside debug runs.
        config.getRootLogger().addAppender(appender, Level.ALL, null);
    }

    public static Configuration createConfiguration(final String name, final Level level, final Level status) {
        ConfigurationBuilder<BuiltConfiguration> newConfigurationBuilder = ConfigurationBuilderFactory.newConfigurationBuilder();
        // level sets the root logger's threshold and status sets log4j's own status logging level.
        // A monitor interval of 0 turns off periodic reloading of the configuration.
        return newConfigurationBuilder.setConfigurationName(name).add(newConfigurationBuilder.newRootLogger(level)).setMonitorInterval("0").setStatusLevel(status).setVerbosity("disable").build();
    }

    public static Layout<? extends Serializable> createLayout(final Configuration config) {
        // A rendered line has a timestamp to the millisecond, the instance id from
        // InstanceIdLookup in brackets, the level padded to five characters and the thread in
        // brackets. After these come the message, a newline and any stack trace.
        return PatternLayout.newBuilder().withConfiguration(config).withPattern("%date{yyyy-MM-dd HH:mm:ss.SSS} [${instanceid:}] %-5level [%t] - %msg%n%throwable").build();
    }

    public static Appender createConsoleAppender(final Configuration configuration) {
        // Since follow is false, it writes to standard output as it was when the appender was
        // built.
        return ConsoleAppender.newBuilder().setFollow(false).setLayout(createLayout(configuration)).setName(ConsoleAppender.class.getSimpleName()).setTarget(ConsoleAppender.Target.SYSTEM_OUT).build();
    }

    // Daily rolling file; old logs beyond the newest six are deleted.
    private static Appender createRollingAppender(final File file, final Configuration config) {
        int flag = flagValue();
        String absolutePath = file.getAbsolutePath();
        // 46 is '.'. The date pattern goes before the last dot of the file name, so
        // /logs/tws.log becomes /logs/tws.%d{yyyyMMdd}.log.
        int dot = file.getName().lastIndexOf(46);
        // Worked trace for /logs/tws.log: the name is tws.log and dot is 3, so the index is 13 - 7
        // + 3 = 9, which is the dot's position in the full path.
        int indexOf = dot < 0 ? -1 : absolutePath.length() - file.getName().length() + dot;
        String str;
        // The inserted form is kept only when a dot exists and the mode is 0. With no dot, or in
        // other modes, the date goes on the end, giving /logs/tws.log.%d{yyyyMMdd}.
        t8a2: {
            if (indexOf != -1) {
                str = absolutePath.substring(0, indexOf) + ".%d{yyyyMMdd}" + absolutePath.substring(indexOf);
                if (flag != 0) {
                    break t8a2;
                }
            }
            str = absolutePath + ".%d{yyyyMMdd}";
        }
        // An interval of 1 with modulation on rolls at each boundary of the pattern's smallest
        // unit, here each day.
        TimeBasedTriggeringPolicy createPolicy = TimeBasedTriggeringPolicy.createPolicy("1", "true");
        // Drops the last extension, so tws.log becomes tws. A name without a dot is left whole.
        String replaceFirst = file.getName().replaceFirst("[.][^.]+$", "");
        IfAccumulatedFileCount createFileCountCondition = IfAccumulatedFileCount.createFileCountCondition(maxFiles, new PathCondition[0]);
        // Only rolled files named base, a dot, eight digits and .log are candidates for deletion.
        // Among those, the count condition matches once more than six have accumulated.
        PathCondition[] deleteConditions = { IfFileName.createNameCondition(null, replaceFirst + "\\.[0-9]{8}\\.log", new PathCondition[]{createFileCountCondition}) };
        // Scans only the log's own directory, to depth 1, newest first, so the six most recent
        // matches survive. Older ones are really deleted, since test mode is off.
        Action[] delete = { DeleteAction.createDeleteAction(file.getParent(), false, 1, false, new PathSortByModificationTime(true), deleteConditions, null, config) };
        // The delete action runs as a custom action on each rollover.
        DefaultRolloverStrategy createStrategy = DefaultRolloverStrategy.createStrategy(String.valueOf(maxFiles), "1", String.valueOf(maxFiles), null, delete, false, config);
        Layout<? extends Serializable> layout = createLayout(config);
        // The live log stays at the given path, while rolled copies take the date-stamped name
        // built above.
        return RollingFileAppender.createAppender(absolutePath, str, "true", RollingFileAppender.class.getSimpleName(), "true", null, "true", createPolicy, createStrategy, layout, null, "true", "false", null, config);
    }

    private static boolean isDebugEnabled() {
        // Boolean.valueOf is true only for a case-insensitive "true", so any other value of the
        // debug property falls through to the login model's flag.
        return Boolean.valueOf(System.getProperty("debug")) || LoginModelHolder.getLoginModel().isDebug();
    }

    private static Configuration currentConfiguration() {
        // Looked up on each call rather than taken from context, so appenders go into whatever
        // configuration log4j holds at that moment.
        return LoggerContext.getContext(false).getConfiguration();
    }

    private static synchronized void removeAppender(final String name) {
        Configuration currentConfiguration = currentConfiguration();
        int currentMode = getMode();
        Appender ap = currentConfiguration.getAppender(name);
        // In mode 0 a missing appender makes this a no-op, and a found one is detached from both
        // the configuration and the root logger before it is stopped. In other modes the appender
        // must already exist and is only stopped.
        if (currentMode == 0) {
            if (ap == null) {
                return;
            }
            currentConfiguration.getAppenders().remove(name);
            currentConfiguration.getRootLogger().removeAppender(name);
        }
        ap.stop();
    }

    /**
     * Takes effect on the next event or call that checks the mode; nothing is rebuilt.
     */
    public static void setMode(int mode) { LoggingConfig.mode = mode; }

    public static int getMode() { return mode; }

    // Non-zero while the mode is 0.
    public static int flagValue() {
        if (getMode() == 0) return 0x36;
        return 0;
    }
}
