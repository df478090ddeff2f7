package obtator.jutils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.spi.AbstractLogger;
import obtator.iserver.ServerRegistry;
import obtator.jclient.context.ClientContext;
import obtator.jutils.logging.config.LoggingConfig;
import obtator.jutils.thread.ThreadExceptionFilter;

public class Reporter extends AppFlags {

   public static IDiagnostics getDiagnostics() {
      return m_diagnostics;
   }

   private static final Logger logger = LogManager.getLogger(Reporter.class);

   private static IDiagnostics m_diagnostics;

   static final String TEMP_SUFFIX = ".tws_tmp";

   private static final String ERROR_TAG = "Error"; //NON-NLS

   private static ThreadExceptionFilter m_threadFilter;

   protected Reporter() {
   }

   /**
    * Stores the diagnostics and passes them to the logging configuration,
    * unless the server registry reports server mode.
    * 
    * @param in_diagnostics
    *           IDiagnostics
    */
   public static void setDiagnostics(IDiagnostics in_diagnostics) {
      // When options are set the diagnostics are only forwarded to logging and the stored value is
      // left unchanged.
      String[] options = getOptions();

      if (options == null) {
         m_diagnostics = in_diagnostics;
         // In server mode the diagnostics are stored but never forwarded to the logging
         // configuration.
         if (ServerRegistry.getServerBridge().isServerMode()) {
            return;
         }
      }

      LoggingConfig.addDiagnosticsAppender(in_diagnostics);
   }

   /**
    * @param throwable
    * @return false for a forced warning without a diagnostics-enabled
    *         context, else the result of the thread exception filter
    */
   public static boolean handleThrowable(Throwable throwable) {
      String[] options = getOptions();
      if (throwable instanceof SLogging.Warning) {
         if (options != null) {
            // With options set the context is not null-checked, so a missing client context throws
            // NullPointerException.
            return getApplicationContext().isDiagnosticsEnabled();
         }
         SLogging.Warning warning = (SLogging.Warning) throwable;
         if (warning.getForceDiagnostics()) {

            ClientContext context = getApplicationContext();
            // A forced warning is suppressed when there is no context or diagnostics are off;
            // unforced warnings go to the thread filter.
            if ((context == null) || !context.isDiagnosticsEnabled()) {

               return false;

            }
         }

      }

      // The filter is created lazily on first use; with options set it is never created and a null
      // filter throws NullPointerException.
      if ((options == null) && (null == m_threadFilter)) {
         m_threadFilter = new ThreadExceptionFilter();
      }
      return m_threadFilter.filter(throwable);
   }

   public static void shutdownThreads() {
      ThreadExceptionFilter.shutdown();
   }

   /**
    * @param msg
    * @param args
    */
   @Deprecated
   public static void logInfoMessage(String msg, Object... args) {
      logInfo(String.format(msg, args));
   }

   @Deprecated
   public static void logInfo(String message) {
      logger.info(message);
   }

   @Deprecated
   public static void logInfoThrowable(Throwable exception) {
      logger.info(exception != null ? exception.getMessage() : "", exception);
   }

   @Deprecated
   public static void logInfoFormat(String key, Object... parameters) {
      logger.info(String.format(key, parameters));
   }

   /**
    * @param in_text
    */
   @Deprecated
   public static void logInfoText(String in_text) {
      logger.info(in_text);
   }

   /**
    * Reports a fatal error with the current stack trace.
    * 
    * @param errMsg
    */
   public static void reportErrorWithTrace(final String errMsg) {

      Reporter.reportFatal(errMsg, new Exception());

   }

   /**
    * Report a fatal error. If exiting on fatal errors is configured, the error
    * is logged and the Java application exits; otherwise it is only logged.
    * 
    * @param errMsg
    * @param in_throwable
    *           the unrecoverable error as a Throwable, usually an Error
    */
   public static void reportFatal(String errMsg, Throwable in_throwable) {
      String[] options = getOptions();

      // Exit code 1 only when exiting on fatal errors is configured.
      int exitCode = isExitOnFatal() ? 1 : 0;

      // With options set the process exits without logging, using exit code 0 unless exit-on-fatal
      // is configured.
      if ((options != null) || (exitCode != 0)) {
         if (options == null) {
            logger.fatal("FATAL ERROR - " + errMsg, in_throwable);
            exitCode = 1;
         }
         System.exit(exitCode);

      } else {
         logger.fatal("ERROR - " + errMsg, in_throwable);
      }

   }

   @Deprecated
   public static void logCaught(Throwable exception) {
      logger.catching(exception);
   }

   @Deprecated
   public static void logErrorMarker(String marker, Throwable exception) {
      logger.error(AbstractLogger.CATCHING_MARKER, marker, exception);
   }

   @Deprecated
   public static void logError(String text, Throwable exception) {
      logger.error(text, exception);
   }

   @Deprecated
   public static void logThrowable(Throwable in_t) {
      logError(ERROR_TAG, in_t);
   }

   /**
    * Log a warning to logger
    * 
    * @param key
    *           the message format
    * @param parameters
    *           the format arguments
    */
   @Deprecated
   public static void logWarningFormatted(String key, Object... parameters) {
      logger.warn(ERROR_TAG, new SLogging.Warning(String.format(key, parameters)));
   }

   /**
    * Log a warning to logger
    * 
    * @param warning
    *           the message
    */
   @Deprecated
   public static void logWarning(String warning) {
      logger.warn(ERROR_TAG, new SLogging.Warning(warning));
   }

   /**
    * Log a warning to logger
    * 
    * @param warning
    *           the message
    * @param forceDiagnostics
    *           marks the warning as forcing diagnostics
    */
   @Deprecated
   public static void logWarningFlagged(String warning, boolean forceDiagnostics) {
      logger.warn(ERROR_TAG, new SLogging.Warning(warning, forceDiagnostics));
   }

   /**
    * Log a debug message to logger
    * 
    * @param key
    *           the message format
    * @param args
    *           the format arguments
    */
   @Deprecated
   public static void logDebugFormatted(String key, Object... args) {
      logDebug(String.format(key, args));
   }

   /**
    * Log a debug message to logger
    * 
    * @param debugMessage
    *           the message
    */
   @Deprecated
   public static void logDebug(String debugMessage) {
      // log at info level when debug level is not enabled
      if (logger.isDebugEnabled()) {
         logger.debug(debugMessage);
      } else {
         logger.info(debugMessage);
      }
   }

   @Deprecated
   public static void logDebugMessage(String debugMessage) {
      logDebug(debugMessage);
   }

   @Deprecated
   public static void logInfoPlain(String infoMessage) {
      logger.info(infoMessage);
   }

   @Deprecated
   public static void logInfoArgs(String message, Object... args) {
      logger.info(String.format(message, args));
   }

   @Deprecated
   public static void logDebugArgs(String message, Object... args) {
      logDebug(String.format(message, args));
   }

   /**
    * Checks a condition; see {@link #assertWithMessage(boolean, String)}.
    * 
    * @param condition
    *           true if ok
    */
   public static void assertTrue(boolean condition) {
      assertWithMessage(condition, ""); //NON-NLS
   }

   /**
    * Logs a warning if the boolean condition is false and throws an
    * AssertionError if stopping on errors is configured.
    * 
    * @param condition
    *           true if ok
    * @param msg
    *           optional message
    */
   public static void assertWithMessage(boolean condition, String msg) {
      String[] options = getOptions();
      // With options set the check runs even for a true condition and throws AssertionError
      // exactly when condition is true.
      if ((options != null) || !condition) {
         boolean stopOnError = condition;
         if (options == null) {
            logWarning("Assertion failed " + msg); //NON-NLS
            // With options unset a failed condition throws only when stopping on errors is
            // configured; otherwise it only logs.
            stopOnError = AppFlags.isStopOnError();
         }
         if (stopOnError) {
            throw new AssertionError();
         }
      }

   }

   private static String[] options;

   static {
      // Options start as null, which selects the normal behaviour in every method that reads them.
      setOptions(null);
   }

   /**
    * @param in_options
    *           the Reporter options, null by default
    */
   public static void setOptions(String[] in_options) {
      // Options are a shared static; setting them changes the behaviour of ReflectionHelper and
      // Reporter for all threads.
      options = in_options;
   }

   /**
    * @return current Reporter options
    */
   public static String[] getOptions() {
      return options;
   }

   public static void assertTrue(boolean condition, String msg) {
      assertWithMessage(condition, msg);
   }

   public static boolean isDebug() {
      return logger.isDebugEnabled();
   }

   /**
    * @return whether a missing i18n key throws (setting StrictI18n)
    */
   public static boolean isStrict() {
      return getBooleanSetting("StrictI18n", false);
   }

   /**
    * @return whether a fatal error ends the process (setting ExitOnFatal)
    */
   public static boolean isExitOnFatal() {
      return getBooleanSetting("ExitOnFatal", false);
   }

   /**
    * @return false in a normal run: event-thread helpers run inline when they can
    */
   static boolean isDeferredMode() {
      return false;
   }

   /**
    * Logs that a modal dialog is about to block the event thread.
    */
   public static void noteModalShow() {
      logDebug("Showing modal dialog");
   }

   /**
    * Beeps for typed input a field refused.
    */
   public static void signalRejectedInput() {
      beep();
   }

}
