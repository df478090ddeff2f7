/*
 * Runs the client's startup sequence and maps user directory names to settings folders. launch
 * builds and registers a ClientContext, parses the command-line properties, sets up logging, reads
 * the settings file, copies debug and logon options from settings and flags into the context, and
 * stores a LoginSession in a static field that getSession returns. Whether
 * LoginRequest.getSharedState() is null steers many branches: with no shared state launch ends in
 * System.exit, and connect replaces the connection rather than keeping it. Folder lookups hash a
 * directory name with SHA-1 into letters and check both that hashed folder and a plain per-name
 * folder under the config directory; a separate routine keeps a machine id in a small hwid file.
 */
package obtator.jclient.login;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.ClientPaths;

import obtator.autoupdate.InstallerType;
import obtator.feature.configure.language.LanguageConfig;
import obtator.feature.welcome.PrivateSplash;
import obtator.ji18n.I18n;
import obtator.ji18n.I18nLoader;
import obtator.jauthentication.AuthUserInfo;
import obtator.jclient.ClientState;
import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.IniSetting;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.ArgsParser;
import obtator.jutils.Dialogs;
import obtator.jutils.IniEntry;
import obtator.jutils.Reporter;
import obtator.jutils.StreamUtils;
import obtator.jutils.SystemSetup;
import obtator.jutils.UrlCreator;
import obtator.jutils.logging.LogFileType;
import obtator.jutils.logging.config.LoggingConfig;

/**
 * Prepares the client for login and creates a {@link LoginSession} that points to
 * different core parts of the application
 */
public class LoginLauncher {

  /**
   * Value returned by {@link #sha1Hex(String)} when hashing fails, instead of 'null'
   */
  public static final String ERROR_TOKEN = "_obfuscation_error_";

  private static final Logger LOG = LogManager.getLogger(LoginLauncher.class);

  private static final String USER_HOME = System.getProperty("user.home");
  private static final String HWD_PROP = System.getProperty("hwd_prop");
  private static final String HWID_FILE_NAME = "hwid";

  private static final String PACING_SECTION = "Pacing";
  /**
   * Set and read only through setDebugEnabled and isDebugEnabled; launch keeps its debug state in
   * the ClientContext instead.
   */
  private static boolean debugEnabled;

  private static final String DEEP_DATA_DEBUG_KEY = "DeepDataDebug";
  private static final String HISTOGRAM_DEBUG_KEY = "HistogramDebug";
  private static final String HMDS_DEBUG_KEY = "HmdsDebug";

  private static final String MSGS_PER_SLICE_KEY = "MsgsPerSlice";

  private static final String TIME_SLICE_KEY = "TimeSlice";

  private static final String DELAYED_DIRECT_ROUTE_KEY = "delayedDirectRoute";

  /**
   * Assigned only inside launch, and only when shared state exists, so getSession returns null
   * before launch or without shared state.
   */
  private static LoginSession session;
  /**
   * Created by connect and returned by getConnection, which stays null until connect has run.
   */
  private static LoginConnection connection;

  /**
   * Fixed once in the static block below, so every hwid read and write uses the same location.
   */
  private static final String HWID_PATH;

  /**
   * Fallback id used when the hwid file cannot be created or read, and when the value to pad is
   * null or empty.
   */
  private static final String DEFAULT_HWID = "499602D2";
  /**
   * Shorter ids are left-padded with '0' up to this length by padHwid.
   */
  protected static final int MIN_HWID_LENGTH = 8;

  static {
    // Windows uses a plain "hwid" file in the user home (hidden later by writeHwid); other systems
    // use a dot-file, placed in the directory named by the hwd_prop system property when it is
    // set, else in the user home.
    if(AppFlags.isWindows()) {
      HWID_PATH = USER_HOME + StreamUtils.FILE_SEPARATOR + HWID_FILE_NAME;
    } else if (AppFlags.isNotEmpty(HWD_PROP)) {
      HWID_PATH = HWD_PROP + StreamUtils.FILE_SEPARATOR + "." + HWID_FILE_NAME;
    } else {
      HWID_PATH = USER_HOME + StreamUtils.FILE_SEPARATOR + "." + HWID_FILE_NAME;
    }
  }

  /**
   * All state of the class is static; this instance is only what getInstance hands out.
   */
  private static final LoginLauncher INSTANCE = new LoginLauncher();

  public static LoginLauncher getInstance() {
    return INSTANCE;
  }

  public static LoginSession getSession() {
    return session;
  }

  public static void setDebugEnabled(boolean enabled) {
    debugEnabled = enabled;
  }

  public static boolean isDebugEnabled() {
    return debugEnabled;
  }

  /**
   * The trailing separator lets callers compare or append to the result directly;
   * resolveByFlag(dir, true) and hasStoredSettings build paths of this same shape.
   */
  public static String resolveUserDir(String dirName) {
    return LoginModelHolder.getConfigDir() + AppFlags.normalize(dirName) + StreamUtils.FILE_SEPARATOR;
  }

  /**
   * Runs inline when there is no shared state or the caller is already on the dispatch thread;
   * otherwise the runnable is only queued, so it may not have run when this returns.
   */
  public static void runOnEdt(String title, final Runnable runnable) {
    if (LoginRequest.getSharedState() == null || LauncherUrl.isDispatchThread()) {
      runnable.run();
    } else {
      LauncherUrl.invokeLater(runnable);
    }
  }

  /**
   * Initialises system setup before the context exists; language and i18n follow once the settings
   * (locale, download hosts) are read. Logging is configured
   * before settings are read, and debug settings are applied before LoggingConfig.reinitialize. When
   * LoginRequest.getSharedState() is null the process exits here and never returns.
   */
  public static LoginSession launch(String[] args) {
    // The class-loader fix runs before any other step, ahead of SystemSetup and context creation.
    AppFlags.invokeAndWaitIfNecessary(new ContextClassLoaderSetter());
    SystemSetup.init();

    // createContext registers the new context with AppFlags and LoginModelHolder, so code reaching
    // the context through them sees this instance from here on.
    ClientContext core = createContext();
    LoginSupport.setThreadName("JTS-Main");
    // Properties named with the "param" prefix; "param1" carries the launch parameters parsed on
    // the next line.
    Properties props = ArgsParser.parse(args, "param");

    final LaunchParam[] params = LoginSupport.parseParams(props.getProperty("param1"));
    // Read once here; a null value selects the path that ends in System.exit further down.
    AppFlags[] flags = LoginRequest.getSharedState();
    // The first launch parameter is taken as the client directory, so at least one parameter must
    // be parsed or this indexing fails.
    String jtsDir = params[0].getValue();
    setupLogging(core, jtsDir);

    Settings settings = loadSettings();
    // Checked on disk after loading, so a missing file still yields a Settings object but marks
    // this run as one without stored settings.
    boolean settingsExist = StreamUtils.fileExists(Settings.getSettingsFile());
    applyDebugSettings(core, settings, props);
    LanguageConfig.init();
    I18nLoader.init();
    PrivateSplash.startSplashDownload();
    LoggingConfig.reinitialize();
    setupLogFiles(jtsDir);
    LOG.info("Jts dir is "+jtsDir);


    LoginSupport.initSettings(core, settings, settingsExist);
    MessageHandler messageHandler = LoginSupport.createMessageHandler(core, props, settings);
    core.setMessageHandler(messageHandler);
    // A null result leaves the debug value set by applyDebugSettings in place; a non-null one
    // replaces it below.
    Boolean debugOverride = Settings.resolveDebug(core.getLogonConfig());

    if (flags != null) {
      if (debugOverride != null) {
        core.setDebug(debugOverride);
      }
      session = new LoginSession(core, settings, props);
      LoginSupport.prepareSession(core, settingsExist, settings, props);
    }
    // With no settings file and an unconfigured logon config the user sees a message and the
    // process exits with status 0; otherwise both branches apply logon settings and launch
    // parameters, complete setup and log the installer version.
    if (flags != null) {
      if (!settingsExist) {
        if (flags != null) {
          if (!core.getLogonConfig().isConfigured()) {
            Dialogs.showMessage(null, I18n.getString("LoginFrame_Inf_3"), 1, I18n.getString("Settings_Error"), true);
            System.exit(0);
          }
          applyLogonSettings(core, props, settings);
          LoginSupport.applyParams(core, params, settings);
        }
        LoginSupport.completeSetup(core, settings, false);
        logGenDate();
        LOG.info("TWS installer version: {}", ClientPaths.getInstallerVersion());
      } else {
        applyLogonSettings(core, props, settings);
        LoginSupport.applyParams(core, params, settings);

        LoginSupport.completeSetup(core, settings, false);
        logGenDate();
        LOG.info("TWS installer version: {}", ClientPaths.getInstallerVersion());
      }
    }

    // canContinue first holds the installer-type check, used only to decide whether to log the
    // type; with shared state it is then replaced by whether i18n resources loaded.
    final InstallerType installerType = InstallerType.getInstance();
    boolean canContinue = installerType.isInstall4jType();
    if (flags != null) {
      if (canContinue) {
        Reporter.logInfo("TWS installer type: " + installerType.value());
      }
      canContinue = I18n.isLoaded();
    }
    if (flags != null) {
      if (!canContinue) {
        Reporter.logInfoText("Error loading language resource file");
        System.exit(0);
      }
    } else {
      // Without shared state the process exits here with status 1 when the installer-type check
      // passed and 0 otherwise.
      System.exit(canContinue ? 1 : 0);
    }
    LoginSession session = LoginLauncher.session;
    if (flags == null) {
      AppFlags.setTestMode(!AppFlags.isTestMode());
    }
    return session;
  }

  public static LoginConnection getConnection() {
    // Only warns; the null connection is still returned, so callers must call connect first.
    if (LoginRequest.getSharedState() != null && connection == null) {
      Reporter.logWarning("you must first open socket via Connection.java");
    }
    return connection;
  }

  private static ClientContext createContext() {
    ClientContext core = new ClientContext();
    AppFlags.setApplicationContext(core);
    LoginModelHolder.setLoginModel(core);
    return core;
  }

  private static Settings loadSettings() {
    String filePath = Settings.getSettingsFile();
    Settings settings = new Settings();
    settings.loadFile(filePath);
    return settings;
  }

  /**
   * Synchronized so concurrent callers do not both create a connection; with shared state the
   * first connection is kept and later calls do nothing, without it each call makes a new one.
   */
  public static synchronized void connect(InetAddress ip) {
    if (LoginRequest.getSharedState() != null && connection != null) {
      return;
    }
    connection = new LoginConnection(ip);
  }

  private static void setupLogging(LoginMessage core, String jtsDir) {
    LoginSupport.initJtsDir(core, jtsDir);
  }

  /**
   * Debug, NsMsgDebug, beta and qa are each on if either the settings file or a command-line flag
   * turns them on; the remaining switches come from settings alone and default to false.
   */
  private static void applyDebugSettings(ClientContext core, Settings settings, Properties props) {
    boolean debugFromSettings = settings.getBoolean("Communication", "Debug", false);

    boolean internal = settings.getBoolean("Communication", "Internal", false);

    boolean betaFromSettings = settings.getBoolean("Logon", "beta", false);
    boolean qaFromSettings = settings.getBoolean("Logon", "qa", false);
    boolean internalAck = settings.getBoolean("Logon", "internalAck", false);
    boolean admode = settings.getBoolean("Communication", "Admode", false);
    boolean useCmPositionTracking = settings.getBoolean("Communication", "useCMPositionTracking", false);
    boolean enablePositionLogging = settings.getBoolean("Communication", "enablePositionLogging", false);
    boolean paperSubscriptionManagement =
            settings.getBoolean("UI", "paperSubscriptionManagement", false);
    boolean nsMsgDebug = settings.getBoolean("Communication", "NsMsgDebug", false);

    core.setDebug(debugFromSettings || LoginSupport.hasFlag(props, "Debug".toLowerCase()));

    core.setNsMsgDebug(nsMsgDebug || LoginSupport.hasFlag(props, "NsMsgDebug".toLowerCase()));
    core.setInternal(internal);
    core.setAdmode(admode);
    core.setCmPositionTracking(useCmPositionTracking);
    core.setInternalAck(internalAck);
    core.setPositionLogging(enablePositionLogging);

    core.setBeta(betaFromSettings || LoginSupport.hasFlag(props, "beta"));
    core.setNs(props.getProperty("ns"));
    core.setQa(qaFromSettings || LoginSupport.hasFlag(props, "qa"));
    core.setMode(props.getProperty("mode"));

    core.setUiBinding(settings.getBoolean("Communication", "uibinding", false));

    core.setOnDemandSsl(settings.getBoolean("Communication", "OnDemandSSL", false));

    // The raw values are read with lowercased keys, e.g. "maxuser" and "passreset".
    core.setMaxUser(settings.getRawValue("Logon", "maxUser".toLowerCase()));
    core.setDemo(settings.getRawValue("Logon", "demo".toLowerCase()));
    core.setPassReset(settings.getRawValue("Logon", "passReset".toLowerCase()));

    // Every entry of the "demo" section is parsed as an AuthUserInfo and appended to the demo users. A
    // missing section adds nothing.
    AppFlags.nullToEmptyMap((Map) settings.get("demo")).forEach((k, v) -> applyUser(core, (String) k, (IniEntry) v));

    // For each option a non-empty command-line property wins; otherwise the settings value is
    // used, with "" when the key is absent.
    core.setOption("uiLockCheckDelay", readSetting(props, "uiLockCheckDelay", new IniSetting(settings, "UI", "uiLockCheckDelay", "")));
    core.setOption("uiLockStartGrace", readSetting(props, "uiLockStartGrace", new IniSetting(settings, "UI", "uiLockStartGrace", "")));
    core.setOption("uiLockWindowGrace", readSetting(props, "uiLockWindowGrace", new IniSetting(settings, "UI", "uiLockWindowGrace", "")));
    core.setOption("uiKeepAliveTimeout", readSetting(props, "uiKeepAliveTimeout", new IniSetting(settings, "UI", "uiKeepAliveTimeout", "")));
    core.setOption("disableSSLCustomTrustManager", readSetting(props, "disableSSLCustomTrustManager", new IniSetting(settings, "Communication", "disableSSLCustomTrustManager", "")));
    core.setOption("debugCloud", readSetting(props, "debugCloud", new IniSetting(settings, "Communication", "debugCloud", "")));
    core.setOption(UrlCreator.HOSTS_SETTING, readSetting(props, UrlCreator.HOSTS_SETTING, new IniSetting(settings, "Communication", UrlCreator.HOSTS_SETTING, "")));

    core.setOption("paperSubscriptionManagement", Boolean.toString(paperSubscriptionManagement));

    // The options map is filled before settings.apply runs, and the command-line properties are
    // installed as overrides just before it.
    Settings.setOverrideEnabled(true);
    Settings.setOverrides(props);
    settings.apply(core.getOptions());
  }

  private static void applyLogonSettings(final ClientContext core, final Properties props,
                                         final Settings settings) {
    // Runs after applyDebugSettings and after the session is built, so these logon values are
    // layered onto an already configured context.
    core.getLogonConfig().setUser(LoginSupport.solveUserConfigs(props, settings));

    core.getLogonConfig().setUseSsl(settings.getFlag("Logon", "UseSSL"));

    // Defaults to 60 steps when the key is absent.
    core.setSteps(settings.getInt("Logon", "Steps", 60));

    boolean serviceDebug = settings.getFlag("Communication", "ServiceDebug");
    serviceDebug = serviceDebug || LoginSupport.hasFlag(props, "ServiceDebug".toLowerCase());
    core.setServiceDebug(serviceDebug);

    boolean ssoDebug = settings.getFlag("Communication", "ssoDebug");
    ssoDebug = ssoDebug || LoginSupport.hasFlag(props, "ssoDebug".toLowerCase());
    core.setSsoDebug(ssoDebug);

    final boolean deepDataDebug = settings.getFlag("Communication", DEEP_DATA_DEBUG_KEY);
    core.setDeepDataDebug(deepDataDebug);
    final boolean histogramDebug = settings.getFlag("Communication", HISTOGRAM_DEBUG_KEY);
    core.setHistogramDebug(histogramDebug);
    final boolean hmdsMsgDebug = settings.getFlag("Communication", HMDS_DEBUG_KEY);
    core.setHmdsDebug(hmdsMsgDebug);
    final boolean outOfBandDebug = settings.getFlag("Communication", "OutOfBandDebug");
    core.setOutOfBandDebug(outOfBandDebug);
    core.setDelayedDirectRoute(settings.getFlag("Communication", DELAYED_DIRECT_ROUTE_KEY));

    // Both pacing values default to 0 when the Pacing section lacks the key.
    final long pacingTimeSlice = settings.getInt(PACING_SECTION, TIME_SLICE_KEY, 0);
    core.getLogonConfig().setTimeSlice(pacingTimeSlice);

    final int pacingMsgCount = settings.getInt(PACING_SECTION, MSGS_PER_SLICE_KEY, 0);
    core.getLogonConfig().setMsgsPerSlice(pacingMsgCount);

    core.setPrimaryOptions(settings.getPrimaryOptions());

    core.setSecondaryOptions(settings.getSecondaryOptions());

    core.setState(ClientState.parse(settings.getRawValue("Logon", "dsaAdInfo")));

    // The server's last store-settings answer (saved by LauncherUrl) holds until the misc URLs answer.
    core.setS3Store(settings.isS3StoreEnabled());
  }

  /**
   * Returns the stored id, creating the file with a random id on first use; any exception is
   * logged and yields DEFAULT_HWID, so callers always get a non-null id.
   */
  public static String getOrCreateHwid() {

    String id = DEFAULT_HWID;
    try {
      File file = new File(HWID_PATH);
      if (!file.exists()) {
        file.createNewFile();
        // Integer.toHexString gives 1 to 8 hex digits: e.g. 6699 becomes "1a2b", padded below to
        // "00001a2b"; negative values already give 8 digits.
        id = Integer.toHexString(new Random(System.currentTimeMillis()).nextInt());
        id = padHwid(id);
        writeHwid(id, file);
      } else {

        id = AppFlags.readFileAsString(HWID_PATH);
        // Ids read from the file are padded only when short; longer contents are returned
        // unchanged.
        if (id.length() < MIN_HWID_LENGTH) {
          id = padHwid(id);
        }
      }
    } catch (Exception e) {
      Reporter.logError("Err: can't create tws id file [" + HWID_PATH + "]", e);
      id = DEFAULT_HWID;
    }
    return id;
  }

  /**
   * Bytes are written in the platform default charset; afterwards the file is marked read-only
   * and, on Windows, hidden with the attrib command.
   */
  public static void writeHwid(String id, File file) throws FileNotFoundException, IOException {
    FileOutputStream fos = new FileOutputStream(HWID_PATH);
    fos.write(id.getBytes());
    fos.close();
    file.setReadOnly();
    if (AppFlags.isWindows()) {
      Runtime.getRuntime().exec(new String[]{"attrib", "+H", HWID_PATH});
    }
  }


  /**
   * Left-pads with zeros to MIN_HWID_LENGTH: "abc" becomes "00000abc"; null or empty input becomes
   * DEFAULT_HWID; longer ids pass through unchanged.
   */
  protected static String padHwid(String hwid) {
    String id = hwid;
    if (AppFlags.isNullOrEmpty(hwid)) {
      id = DEFAULT_HWID;
    }

    if (id.length() < MIN_HWID_LENGTH) {
      int rem = MIN_HWID_LENGTH - id.length();
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < rem; i++) {
        sb.append("0");
      }
      sb.append(id);

      id = sb.toString();
    }
    return id;
  }



  /**
   * Logs the jnlp.gendate system property when set; a missing value is reported only when
   * SettingsLocation.isWebStart() is true.
   */
  private static void logGenDate() {
    String genDate = "jnlp.gendate";
    String tmp = System.getProperty(genDate);
    if (tmp != null) {
      Reporter.logInfo("JNLP parameters: " + tmp);
    } else if (SettingsLocation.isWebStart()) {
      Reporter.logInfo("JNLP parameters are missing for property: " + genDate);
    }
  }

  /**
   * A non-empty property value wins over the settings value; a null issuedMsg with no property
   * gives null.
   */
  private static String readSetting(Properties props, String key, IniSetting issuedMsg) {
    String val = props.getProperty(key);
    if (!AppFlags.isNullOrEmpty(val)) {
      return val;
    }
    return issuedMsg == null ? null : issuedMsg.getValue();
  }


  /**
   * The launcher log's existence is checked before the rolling appender is added, so logStart
   * learns whether logging continues an existing file; log.txt and oldlog.txt in the client
   * directory are deleted first.
   */
  private static void setupLogFiles(String clientDirectory) {
    StreamUtils.deleteFile(AppFlags.joinPath(clientDirectory, "log.txt"));
    StreamUtils.deleteFile(AppFlags.joinPath(clientDirectory, "oldlog.txt"));

    LogFileType type = LogFileType.LAUNCHER;
    File logFile = new File(clientDirectory, type.logPrefix() + type.logExtension());
    boolean fileExists = logFile.exists();

    LoggingConfig.addRollingFileAppender(logFile);
    LoginSupport.logStart("TWS", fileExists);

    LoginSupport.initClientDir(clientDirectory);
  }

  /**
   * Hashes the default-charset bytes of s with SHA-1 and encodes each of the 20 digest bytes as
   * two letters, giving 40 letters; any exception, including a null s, yields ERROR_TOKEN.
   */
  public static String sha1Hex(String s) {
    try {
      byte[] digest = sha1(s.getBytes());
      String res = "";
      for (int i = 0; i < digest.length; i++) {
        res += toHexPair(digest[i]);
      }
      return res;
    } catch (Exception e) {
      return ERROR_TOKEN;
    }
  }

  // Maps each nibble to a letter 'a'..'p'
  private static String toHexPair(byte b) {
    // For byte 0x3C the high nibble 3 gives 'd' and the low nibble 12 gives 'm'; for a negative
    // byte such as 0xF0 the sign-extended shift is masked to 15, giving 'p' then 'a'.
    String res = "" + (char) ((int) 'a' + (b >> 4 & 0xf));
    res += (char) ((int) 'a' + (b & 0xf));
    return res;
  }

  private static byte[] sha1(byte[] s) throws Exception {
    return digest(s, "SHA-1");
  }

  private static byte[] digest(byte[] s, String alg) throws Exception {
    MessageDigest md = null;
    md = MessageDigest.getInstance(alg);
    return md.digest(s);

  }

  public static String resolveDirectory(LoginRequest app) {
    return resolveDirectoryWith(true, app);
  }

  /**
   * An alternate request never uses the primary directory, and a primary one falls back when
   * hasPrimary is false: with primary=true, not alternate and no primary directory, the default
   * directory is chosen.
   */
  public static String resolveDirectoryWith(boolean primary, LoginRequest app) {
    boolean usePrimary = app.isAlternate() ? false : primary;
    usePrimary = usePrimary ? app.hasPrimary() : usePrimary;
    String directory = usePrimary ? app.getPrimaryDir()
        : app.isAlternate() ? app.getAlternateDir() : app.getDefaultDir();

    return getSettingsFolder(directory);
  }

  /**
   * Chooses the hashed folder under the config directory when hasExistingData holds, else the
   * plain per-name folder under it.
   */
  public static String getSettingsFolder(String directory) {
    return hasExistingData(directory) ?
        buildDataPath(directory, true) :
        resolveByFlag(directory, true);
  }

  /**
   * Makes the same choice as getSettingsFolder but returns a bare hash or normalized name, without
   * the config directory.
   */
  public static String resolveDirectoryPathAlt(String directory) {
    return hasExistingData(directory) ?
        buildDataPath(directory, false) :
        resolveByFlag(directory, false);
  }

  /**
   * Picks the same directory as resolveDirectoryWith(true, app) but returns it without mapping to
   * a settings folder.
   */
  private static String getDirectory(LoginRequest app) {
    boolean generationFlag = app.isAlternate();
    if (!generationFlag && app.hasPrimary()) {
      return app.getPrimaryDir();
    }
    generationFlag = app.isAlternate();
    return (generationFlag) ? app.getAlternateDir() : app.getDefaultDir();
  }

  /**
   * With && binding tighter than ||, the hashed layout is chosen when the name is reserved, when
   * hashing is enabled and the name is not already hashed, or when the hashed folder exists and
   * the plain one does not.
   */
  public static boolean hasExistingData(String directory) {
    boolean result = LoginRequest.isReserved(directory)
            || LauncherUrl.hashingEnabled()
            && !LoginRequest.isHashed(directory)
            || isExistingDir(buildDataPath(directory, true))
            && !isExistingDir(resolveByFlag(directory, true));
    return result;
  }

  /**
   * True only when the path exists and is a directory; a regular file at that path gives false.
   */
  public static boolean isExistingDir(String directoryPath) {
    File directory = new File(directoryPath);
    boolean exists = directory.exists();
    exists = exists ? directory.isDirectory() : false;
    return exists ? true : false;
  }

  /**
   * File.delete removes the directory only if it is already empty; the walk with CleanupVisitor
   * then visits what remains, and an IOException is logged, not thrown.
   */
  private static void deleteDirectory(String directoryPath) {
    if (isExistingDir(directoryPath)) {
      File directory = new File(directoryPath);
      directory.delete();
      try {
        Files.walkFileTree(
            Paths.get(directory.getAbsolutePath()),
            new CleanupVisitor()
        );

      } catch (IOException e) {
        Reporter.logError("Failed to clean-up user's directory", e);
      }
    }
  }

  public static boolean hasData(LoginRequest app) {
    String directoryPath = getDirectory(app);
    return hasDataAt(directoryPath);
  }

  /**
   * Null gives false; otherwise the app's directory is checked in both layouts, then a folder
   * named by Settings.userDirName for the user name, which must be non-empty.
   */
  public static boolean hasStoredSettings(LoginRequest arg) {
    if (arg == null) {
      return false;
    }
    if (hasData(arg)) {
      return true;
    }
    String dirName = Settings.userDirName(arg.getUserName());
    return !Reporter.isNullOrEmpty(dirName)
        && isExistingDir(LoginModelHolder.getConfigDir() + dirName + StreamUtils.FILE_SEPARATOR);
  }

  /**
   * Removes both the hashed and the plain folder, since either layout may hold the user's data.
   */
  public static void deleteAll(String directory) {
    deleteDirectory(buildDataPath(directory, true));
    deleteDirectory(resolveByFlag(directory, true));
  }

  /**
   * True when either the hashed or the plain folder exists as a directory.
   */
  public static boolean hasDataAt(String directory) {
    boolean result = isExistingDir(buildDataPath(directory, true));
    result = result ? true :
        isExistingDir(resolveByFlag(directory, true));
    return result;
  }

  /**
   * true gives the full path under the config directory with a trailing separator; false gives
   * only the normalized name.
   */
  private static String resolveByFlag(String directory, boolean flag) {
    return
        flag ? resolveUserDir(directory)
            : AppFlags.normalize(directory);
  }

  /**
   * A single leading "S" is removed before hashing, so "Sabc" and "abc" map to the same folder;
   * primary adds the config directory and a trailing separator around the 40-letter hash.
   */
  private static String buildDataPath(String directory, boolean primary) {
    String directoryToHash = !directory.startsWith("S") ? directory : directory.substring("S".length());
    String hexDigested = sha1Hex(directoryToHash);
    return primary ? LoginModelHolder.getConfigDir() + hexDigested
        + StreamUtils.FILE_SEPARATOR : hexDigested;
  }

  /**
   * Each demo entry's value is parsed into an AuthUserInfo and appended to the context's demo
   * users.
   */
  private static void applyUser(ClientContext core, String key,
                                IniEntry ini) {
    core.getDemoUsers().add(AuthUserInfo.parse(ini.getValue()));
  }

  /**
   * Package-private so ContextClassLoaderSetter can log through this class's logger.
   */
  static Logger getLogger() {
    return LOG;
  }

}
