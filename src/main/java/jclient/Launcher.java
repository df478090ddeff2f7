/*
 * Starts the client: main reads the SSL state from NeedSslDialog, launches a login session, runs
 * UpdateCheckTask through AppFlags and picks a quiet or normal jar update from its outcome. It
 * then builds the login request, wraps a LoginTask in a NotifyTask handed to LauncherUrl, and
 * blocks on a latch until that callback has scheduled the login window. UpdateCheckTask reaches
 * the look-and-feel setup through initLookAndFeel, and the build timestamp for the final log line
 * is read from a classpath properties file.
 */
package jclient;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import jxmlable.DontObfuscate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.download.DownloadRegistry;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginRequest;
import obtator.jclient.login.LoginRequestFactory;
import obtator.jclient.login.LoginSession;
import obtator.jsetting.Settings;
import obtator.jtscomponents.plaf.CustomLookAndFeel;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.AppFlags;
import obtator.jutils.logging.config.LoggingConfig;
import obtator.security.JarHardLinker;
import obtator.security.LinkState;
import obtator.trader.common.url.LauncherUrl;

/**
 * Launcher.java
 */
public class Launcher implements DontObfuscate
{
    /**
     * Runs before the logger field is initialized, because static initializers execute in textual
     * order, so the logger is created under the reinitialized configuration.
     */
    static
    {
        LoggingConfig.reinitialize();   // set up log4j default
    }

    private static final Logger logger = LogManager.getLogger(Launcher.class);

    /**
     * Launcher entry point. args[0] is the source directory.
     */
    public static void main(String[] args)
    {
    	
    	AppFlags[] needSslState = NeedSslDialog.getSslState();
        if (needSslState != null)
        {
            // The argument check applies only when the SSL state is non-null; a missing argument
            // logs usage and exits with status zero.
            if (args.length < 1)
            {
                logger.info("Usage: java -cp <required jar files> " + Launcher.class.getName()
                        + " <srcDir>");
                System.exit(0);
            }
            LinkState.disablePixelFormat();
            LinkState.applyJavaWorkaround();
        }

        final LoginSession session = LoginLauncher.launch(args);
        final AtomicBoolean updateFailed = new AtomicBoolean(false);
        // The task sets updateFailed, which is read only after this call returns.
        AppFlags.invokeAndWaitIfNecessary(new UpdateCheckTask(args, updateFailed));
        // A quiet jar update happens only when the SSL state is non-null and the update check
        // detected other launchers running; every other case takes the normal update.
        if (needSslState != null && updateFailed.get()) {
            logger.warn("Downloading jars is disabled.");
            DownloadRegistry.updateJarsQuietly();
        } else {
            if (needSslState == null) AppFlags.setTestMode(!AppFlags.isNotTestMode());
            DownloadRegistry.updateJars();
        }
        LoginLauncher.setDebugEnabled(true);
        final LoginRequest sessionRequest =
            LoginRequestFactory.createRequest(session.getSettings(), session.getProperties());
        final boolean isPrimary = LoginRequestFactory.isPrimaryLogin(session.getSettings(), session.getProperties());

        final LoginTask r1 = new LoginTask(session, sessionRequest, isPrimary);

        // Pairs with NotifyTask, which schedules the login task and then counts this latch down;
        // main waits here until it has, even when the callback ran before this wait.
        final CountDownLatch lock = new CountDownLatch(1);
        final Runnable r = new NotifyTask(r1, lock);
        LauncherUrl.fetchMiscUrlsThen(r);

        // sleep until I am allowed to proceed
        try
        {
            // On interruption the error is logged and main carries on even though the callback may
            // not have run.
            lock.await();
        } catch (InterruptedException ex)
        {
            logger.error("Failed launcher connection waiting.",ex);
        }

        JarHardLinker.start();

        logger.info("Launcher created @ " + getBuildTimestamp());
    }

    /**
     * apply the color theme name from the settings file
     */
    public static void applySettings()
    {
        // Loads the properties from the settings file and passes them to ThemeManager;
        // setupLookAndFeel calls this before choosing the theme.
        String fileName = Settings.getSettingsFile();
        Properties settings = Settings.loadSettings(fileName);
        ThemeManager.setThemeName(settings);
    }

    /**
     * set the Look and Feel and color theme name.
     */
    private static void setupLookAndFeel()
    {
        applySettings();
        try
        {
            // set Java default theme
            MetalTheme t = ThemeManager.getMetalTheme(ThemeManager.getThemeName());
            MetalLookAndFeel.setCurrentTheme(t);
            // set the look and feel.
            UIManager.setLookAndFeel(CustomLookAndFeel.class.getName());
        } catch (Throwable t)
        {
            // Any Throwable from the theme or custom look and feel falls back to the system look
            // and feel; the theme may already be set, and a failing fallback is ignored, keeping
            // the current look and feel.
            try
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e1)
            {
            }
        }
    }

    /**
     * get the creation timestamp from the launcher's build properties file.
     */
    private static String getBuildTimestamp()
    {
    	final AppFlags[] needSslState = NeedSslDialog.getSslState();
        try
        {
            InputStream in = Launcher.class.getClassLoader().getResourceAsStream("BUILD-INF/properties");
            if (in == null)
            {
                return "Unable to locate launcher properties file";
            }
            Properties props = new Properties();
            props.load(in);
            Object timestamp = props.get("Created-Timestamp");
            // no-timestamp is returned only when the SSL state is non-null and the key is absent.
            final String retval = needSslState != null && timestamp == null
            		  ? "no-timestamp" : timestamp.toString();
            return retval;
        } catch (Exception e)
        {
            logger.error("Error while reading launcher properites = " + e);
            return e.toString();
        }
    }

    /**
     * Package-level access points used by UpdateCheckTask.
     */
    static void initLookAndFeel() {setupLookAndFeel();}
    static Logger getLogger() {return logger;}
}
