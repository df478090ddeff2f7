/*
 * Holds an INI-style settings file in memory as a table from lower-cased section name to
 * IniSection, with typed getters and setters and static helpers that reload the settings file for
 * a single lookup. readFile parses "[section]" headers and "key=value" lines. Reads go through
 * getRawValue or getValue, which can fall back to process-wide override properties, and then
 * through resolveValue, which hides qa-scoped values from public users. Most setters wrap a task
 * object and pass it to AppFlags.invokeLaterIfNecessary. saveFile writes every section back and
 * retries once after a GC when the file is held by a user-mapped section. Static state is shared
 * by all instances: the found file path, the overrides and their enable flag, and settingsArgs.
 * Many branches run only when settingsArgs is non-null, which the static initializer sets up.
 */
package obtator.jsetting;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import obtator.jauthentication.AuthCodec;
import obtator.jclient.ClientState;
import obtator.jclient.context.IApplicationContext;
import obtator.jclient.login.DemoAccountList;
import obtator.jclient.login.LogonConfig;
import obtator.jconnection.ConnectionChecks;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.PortPair;
import obtator.jutils.AppFlags;
import obtator.jutils.CollectionUtils;
import obtator.jutils.IniSection;
import obtator.jutils.Reporter;
import obtator.jutils.ServerClock;
import obtator.jutils.StreamUtils;
import obtator.iserver.ServerRegistry;
import obtator.feature.configupload.ConfigUploadSettings;

/**
 * Section names are stored lower-cased by the put override, so getSection and getOrCreateSection
 * find a section whatever case the caller or the file used.
 */
public class Settings extends Hashtable<String, IniSection> {
  /**
   * The message text that saveFile and saveFileAfterGc look for in an IOException to tell a
   * memory-mapped lock from other write failures.
   */
  private static final String mappedSectionError = "(The requested operation cannot be performed on a file with a user-mapped section open)";
  public static final String SETTINGS_FILE_NAME = "jts.ini";
  public static final String MAIN_WINDOW_WIDTH = "MainWindow.Width";
  public static final String MAIN_WINDOW_HEIGHT = "MainWindow.Height";
  private static final String SETTINGS_SECTION = "settings";
  /**
   * getIbisSplitName prepends this in IBIS mode, so "os_titlebar" is read and written as
   * "v_os_titlebar".
   */
  private static final String IBIS_PREFIX = "v_";
  public static final String LOGON_SECTION = "Logon";
  public static final String RESTART = "Restart";
  public static final String OK = "OK";
  public static final String FAILED = "FAILED";
  public static final String USE_REMOTE_SETTINGS = "useRemoteSettings";
  public static final String S3_STORE = "s3store";
  private static final String COLOR_PALLET_NAME_KEY = "colorPalletName";
  private static final String TRADING_MODE = "tradingMode";
  public static final String USE_SSL = "UseSSL";
  public static final String LOCALE = "Locale";
  private static final String OS_TITLEBAR = "os_titlebar";
  private static final String NO_BLADE_ACCOUNT = "no_blade_account";
  public static final String HTTP_PROXY_HOST = "HttpProxyHost";
  public static final String HTTP_PROXY_PORT = "HttpProxyPort";
  public static final String NO_INTERNET = "NoInternet";
  private static final String DISPLAYED_PROXY_MSG = "displayedproxymsg";
  public static final String MENU_FONT = "menuFont";
  public static final String TIME_ZONE = "TimeZone";
  public static final String LAST_DEMO_LOGON = "LastDemoLogon";
  public static final String INTERNAL_ACK = "internalAck";
  public static final String LAST_WARNING = "LastWarning";
  public static final String INDIVIDUAL = "Individual";
  public static final String REJECTED_TIME_ZONES = "RejectedTimeZones";
  public static final String TEST_SECURE_CONNECT = "TestSecureConnect";
  public static final String LIVE_TV = "liveTV";
  public static final String DSA_AD_INFO = "dsaAdInfo";
  public static final String COMMUNICATION_SECTION = "Communication";
  public static final String REGION = "Region";
  public static final String PEER = "Peer";
  public static final String UI_SECTION = "UI";
  public static final String LOCAL_PORT = "LocalPort";
  public static final String INTERNAL = "Internal";
  public static final String ADMODE = "Admode";
  public static final String USE_CM_POSITION_TRACKING = "useCMPositionTracking";
  public static final String ENABLE_POSITION_LOGGING = "enablePositionLogging";
  public static final String DEBUG = "Debug";
  public static final String NS_MSG_DEBUG = "NsMsgDebug";
  public static final String SERVICE_DEBUG = "ServiceDebug";
  public static final String OUT_OF_BAND_DEBUG = "OutOfBandDebug";
  public static final String SSO_DEBUG = "ssoDebug";
  public static final String BETA = "beta";
  public static final String QA = "qa";
  public static final String QA_PREFIX = "qa_";
  public static final String UI_BINDING = "uibinding";
  public static final String ON_DEMAND_SSL = "OnDemandSSL";
  public static final String SETTINGS_DIR = "SettingsDir";
  public static final String COLOR_PALLET_NAME = "ColorPalletName";
  public static final String CHECK_VERSION = "CheckVersion";
  public static final String SUPPRESS_UPGRADE = "suppress_upgrade";
  public static final String STEPS = "Steps";
  public static final String LANGUAGE = "language";
  public static final String CHECK_DESTROYED_EC = "checkDestroyedEC";
  public static final String AUTH_TIMEOUT = "auth_timeout";
  public static final String DISABLE_SSL_CUSTOM_TRUST_MANAGER = "disableSSLCustomTrustManager";
  public static final String DEBUG_CLOUD = "debugCloud";
  public static final String FONT_SIZE = "FontSize";
  public static final String MAX_USER = "maxUser";
  public static final String DEMO = "demo";
  public static final String PASS_RESET = "passReset";

  public static final String IB_GATEWAY_SECTION = "IBGateway";
  public static final String REMOTE_HOST_ORDER_ROUTING = "RemoteHostOrderRouting";
  public static final String REMOTE_PORT_ORDER_ROUTING = "RemotePortOrderRouting";
  public static final String LOCAL_SERVER_PORT = "LocalServerPort";
  public static final String LOCAL_API_PORT = "LocalApiPort";
  public static final String WRITE_DEBUG = "WriteDebug";
  public static final String TRUSTED_IPS = "TrustedIPs";
  public static final String API_ONLY = "ApiOnly";

  public static final String PAPER_SUBSCRIPTION_MANAGEMENT = "paperSubscriptionManagement";
  public static final String UI_LOCK_CHECK_DELAY = "uiLockCheckDelay";
  public static final String UI_LOCK_START_GRACE = "uiLockStartGrace";
  public static final String UI_LOCK_WINDOW_GRACE = "uiLockWindowGrace";
  public static final String IGNORE_USER_BOOK = "ignoreUserBook";
  public static final String UI_KEEP_ALIVE_TIMEOUT = "uiKeepAliveTimeout";
  private static final String SUPPORTS_SSL = "SupportsSSL";


  /**
   *  Setting names that are stored separately for IBIS, under the "v_" prefix.
   */
  public static final String[] IBIS_SPLIT_PROPERTIES = { COLOR_PALLET_NAME_KEY, OS_TITLEBAR, USE_REMOTE_SETTINGS};

  public static final String LINUX_BROWSER = "linux_browser";
  public static final String WIN_BROWSER = "win_browser";
  public static final String MAC_BROWSER = "mac_browser";
  public static final String PACING_SECTION = "Pacing";
  public static final String ROUTING_SECTION = "Routing";
  public static final String BROWSER = "browser";
  public static final String NS_SECTION = "ns";

  private static final String TWS_DEFAULT = "";
  private static final int ZERO = 0;
  private static final boolean FALSE_FLAG = false;
  private static final String STRING_ONE = "1";
  /**
   * Trading mode codes written by getTradingMode: "p" when the login model has paper trading on,
   * "l" otherwise.
   */
  public static final String LIVE_MODE_CODE = "l";
  public static final String PAPER_MODE_CODE = "p";

  public static final String MUTUAL_FUND_TESTING = "mutualFundTesting";
  private static final String USER_NAME_TO_DIRECTORY = "UserNameToDirectory";
  private static final int INT_ONE = 1;

  /**
   * Starts as PUBLIC and is replaced from the application context after each successful readFile.
   * While it is PUBLIC, resolveValue returns null for qa values.
   */
  private IApplicationContext.UserScope userScope = IApplicationContext.UserScope.PUBLIC;
  // start-up options applied back by apply
  private Map<String, String> primaryOptions = new HashMap<String, String>();

  /**
   * Shared by every instance. Keys are upper-cased "SECTION.KEY" names built by setOverrides.
   * getRawValue and getValue consult it only while OVERRIDE_ENABLED is true.
   */
  private static Properties OVERRIDE_PROPERTIES = null;
  /**
   * Read by isOverrideActive for every key, so overrides are either all on or all off.
   */
  private static boolean OVERRIDE_ENABLED = false;
  private static String settingsArgs[];

  static {
    // A non-null array here makes the "args != null" branches throughout the class the ones that
    // run. settingsFilePath stays null until findSettingsFile finds an existing file.
    setSettingsArgs(new String[2]);
    settingsFilePath = null;
  }

  public void setUserScope(IApplicationContext.UserScope userScope) {
    this.userScope = userScope;
  }

  /**
   * The path is looked up from LoginModelHolder under the key "jts.ini". Every static helper that
   * reads or writes "the settings file" reloads it from this path on each call.
   */
  public static String getSettingsFile() {
    return LoginModelHolder.getSetting(SETTINGS_FILE_NAME);
  }

  // Returns true when a settings file was found and it is not the default settings file.
  public static boolean isSettingsFileUsable() {
    // With no file found, the method returns false when settingsArgs is non-null. The found path
    // is then compared with getSettingsFile().
    String serverFilePath = getSettingsFilePath();
    String args[] = getSettingsArgs();
    boolean usable = AppFlags.isNotEmpty(serverFilePath);
    if (args != null) {
      if (!usable) {
        usable = false;
        return usable;
      }
      usable = AppFlags.equalsOrBothEmpty(getSettingsFile(), serverFilePath);
    }
    // This block inverts the comparison. A found "a.ini" against a settings file "b.ini" gives
    // false above and true here, while equal paths give false. With settingsArgs null, the result
    // is only whether a path was found.
    if (args != null) {
      if (!usable) {
        usable = true;
        return usable;
      }
      usable = false;
    } return usable;
  }

  private static String settingsFilePath;

  /**
   * Records getSettingsFile() in settingsFilePath only when a file exists there; otherwise the
   * earlier value stays. A null path makes new File throw NullPointerException, which reaches the
   * outer catch and is logged, not thrown.
   */
  public static void findSettingsFile() {
    try {
      String filePath;
      filePath = getSettingsFile();
      try {
        if (new File(filePath).exists()) {
          settingsFilePath = filePath;
        }
      } catch (Exception e) {
        throw e;
      }
    } catch (Exception e) {
      Reporter.logThrowable(e);
    }
  }

  // settings file found by findSettingsFile, or null
  public static String getSettingsFilePath() {
    return settingsFilePath;
  }

  /**
   * Every deferred setter goes through here. Whether the task runs now or later is decided by
   * AppFlags.invokeLaterIfNecessary, so callers should not expect the file to be written when the
   * setter returns.
   */
  private static void runSafely(Runnable runnable) {
    AppFlags.invokeLaterIfNecessary(runnable);
  }

  /**
   * Creates an empty file only when none exists at path. An IOException is logged and swallowed.
   */
  public void touchFile(String path) {
    try {
      if (StreamUtils.fileExists(path)) {
        return;
      }
      
      new java.io.File(path).createNewFile();
    } catch (IOException e) {
      Reporter.logError("Touch file " + path + " failed", e);
    }
  }

  public boolean loadFile(String path) {
    return readFile(path, true); 
  }
  
  /**
   * Returns false without touching the table in server mode. Otherwise the table is cleared first,
   * so a missing file leaves it empty. paramDefault only decides whether the missing-file message
   * is logged, and then only when the application is not in no-ini mode.
   */
  public boolean readFile(String path, boolean paramDefault) { 
    try { 
      boolean result;
      if (ServerRegistry.getServerBridge().isServerMode()) {
        return false;
      }

      clear();
      result = StreamUtils.fileExists(path);

      if (!result) {
        if (paramDefault) {
          if (!AppFlags.isNoIniFile()) {
            Reporter.logInfoText(
                "The file " + path + " does not exist"); 
          }
        }
        return false;
      }

      String line;
      IniSection section;
      section = null;

      BufferedReader r = new BufferedReader(new FileReader(path)); 
      while ((line = r.readLine()) != null) {
        // Blank lines are skipped. The check also keeps charAt(0) below from failing on an empty
        // line.
        if (line.length() == ZERO) {
          continue;
        }

        // The first and last characters are dropped whatever they are, then the name is trimmed:
        // "[Logon]" gives "Logon", stored as "logon". A repeated header starts a new section that
        // replaces the earlier one.
        if (line.charAt(ZERO) == '[') {
          String name = line.substring(1, line.length() - 1).trim();
          section = new IniSection(name);
          put(name, section);
        } else if (section != null) {
          // The split is at the first '=', so "a = b=c" gives key "a" and value "b=c". Lines
          // without '=' are ignored.
          int i = line.indexOf('=');
          if (i == -1) {
            continue;
          }

          section.setEntry(line.substring(0, i).trim(), line.substring(i + 1).trim());
        } else {
          Reporter.logInfoText("Data not in section ignored");
          continue;
        }
      }

      r.close();

      // The scope is refreshed from the application context on each successful read. A null scope
      // falls back to PUBLIC, so qa values stay hidden by default.
      if (AppFlags.getApplicationContext() != null) {
        this.userScope = AppFlags.getApplicationContext().getUserScope();
      }

      if (this.userScope == null) {
        this.userScope = IApplicationContext.UserScope.PUBLIC;
      }

      return true;
    } catch (IOException e) {
      Reporter.logError("Read file " + path + " failed", e); 
      return false;
    } 
  }

  /**
   * Opening the stream truncates the file. Sections are written in the table's iteration order,
   * which is not the order they were read or added.
   */
  private boolean saveFile(String path) {
    FileOutputStream fos = null; 
    try {
      fos = new FileOutputStream(path); 
      for (IniSection section : values())
        section.writeTo(fos);
    } catch (IOException e) { 
      // a file with a user-mapped section open cannot be written; retry after a GC
      boolean isMapped = e instanceof FileNotFoundException;
      // Only a FileNotFoundException whose message contains the mapped-section text after its
      // start leads to the GC retry; every other failure is logged and returns false.
      if ((isMapped) && (AppFlags.isNotEmpty(e.getMessage()))
          && (e.getMessage().indexOf("(The requested operation cannot be performed on a file with a user-mapped section open)") > 0)) {
        return saveFileAfterGc(path);
      } else {
        Reporter.logError("Writing file " + path + " failed", e); 
      }
      return false;
    } finally {
      try {
        if (fos != null) fos.close();
      } catch (Exception ex) {
        Reporter.logThrowable(ex);
      }
    }
    // Reached only when every section was written without an IOException.
    return true;
  }

  /**
   * One retry after asking the JVM to collect garbage, which can release mappings held by
   * unreferenced buffers. There is no further retry: a second failure is logged, with an extra
   * line when the mapped-section text appears again.
   */
  private boolean saveFileAfterGc(String path) {
    System.gc();

    // try again
    try {
      FileOutputStream fos = new FileOutputStream(path);
      for (IniSection section : values())
        section.writeTo(fos);

      fos.close();

    } catch (IOException e) {
      String errorMsg = e.getMessage();
      boolean mapped = AppFlags.isNotEmpty(errorMsg)
          && (errorMsg.indexOf("(The requested operation cannot be performed on a file with a user-mapped section open)") >= 0);

      if (mapped) {
        Reporter.logInfoText("Could not release the memory-map associated to the file.");
      }
      Reporter.logError("Writing file " + path + " failed", e);

      return false;
    }

    return true;
  }

  /**
   * A null name makes toLowerCase throw NullPointerException.
   */
  public IniSection getSection(String name) {
    return super.get(name.toLowerCase());
  }

  @Override
  public IniSection put(String name, IniSection section) {
    return super.put(name.toLowerCase(), section);
  }

  /**
   * Any failure returns the default, whether the key is missing, hidden by resolveValue or not a
   * number: "12" gives 12, "abc" gives paramInt.
   */
  public int getInt(String path, String key, int paramInt) {
    try {
      String str = getRawValue(path, key);
      if (str == null) {
        return paramInt;
      }
      return Integer.parseInt(str);
    } catch (Exception e) {
    }
    return paramInt;
  }

  /**
   * The static variant for text already in hand: null or unparsable input returns defaultValue.
   */
  public static int parseIntOr(String paramString, int defaultValue) {
    try {
      if (paramString == null) {
        return defaultValue;
      }
      return Integer.parseInt(paramString);
    } catch (Exception ex) {
    }
    return defaultValue;
  }

  public boolean getFlag(String section, String key) {
    return getBoolean(section, key, false);
  }

  /**
   * The default applies only when no value is found. A present but unrecognised value such as
   * "yes" gives false, not paramDefault.
   */
  public boolean getBoolean(String section, String key, boolean paramDefault) {
    String raw = getRawValue(section, key);
    if (raw == null) {
      return paramDefault;
    }
    return isTrue(raw);
  }

  /** "1" or "true" in any case. */
  public static boolean isTrue(String raw) {
    boolean result = STRING_ONE.equals(raw)
        || Boolean.TRUE.toString().equalsIgnoreCase(raw);
    return result;
  }

  public String getString(String section, String key, String defaultValue) {
    String raw = getRawValue(section, key);
    if (raw == null) {
      return defaultValue;
    }
    return raw;
  }

  /**
   * The INI value wins, and the override is consulted only when the section or key is missing. The
   * override name joins section and key and upper-cases them, so ("Logon", "UseSSL") is looked up
   * as "LOGON.USESSL".
   */
  public String getRawValue(String path, String key) {
    IniSection section = getSection(path);
    String tmp = section == null ? null : section.getValue(key);

    if (tmp == null && OVERRIDE_PROPERTIES != null) {
      // check for any relevant properties in the propertiesfile
      String name = (path + "." + key).toUpperCase();
      if (isOverrideActive(name)) {
        tmp = OVERRIDE_PROPERTIES.getProperty(name);
      }
    }
    return resolveValue(path, key, tmp);
  }

  public String getValueOr(String section, String name, String paramDefault) {
    String str = getValue(section, name);
    if (str == null) {
      return paramDefault;
    }
    return str;
  }

  /**
   * Unlike getRawValue, both sources are combined into one string, so getValueOr and the static
   * getValue pass on the joined form. For example, INI "a" with override "b" gives "a|b", and an
   * override alone gives "|b".
   */
  public String getValue(String path, String key) {
    IniSection section = getSection(path);
    String iniValue = section == null ? null : section.getValue(key);
    String overrideValue = null;

    if (OVERRIDE_PROPERTIES != null) {
      // check for any relevant properties in the propertiesfile
      String name = (path + "." + key).toUpperCase();
      if (isOverrideActive(name)) {
        overrideValue = OVERRIDE_PROPERTIES.getProperty(name);
      }
    }

    String tmpValue;
    // both values are joined as "ini|override" unless both are missing
    if (iniValue == null && overrideValue == null) {
      tmpValue = null;
    } else {
      tmpValue = AppFlags.nullToEmpty(iniValue) + "|" + AppFlags.nullToEmpty(overrideValue);
    }

    return resolveValue(path, key, tmpValue);
  }

  /**
   * Values stay visible unless the key starts with "qa_" or the section is "qa", both in any case.
   * Those values become null while the scope is PUBLIC. For example, ("QA", "x") with a PUBLIC
   * scope gives null, while ("Logon", "x") passes through.
   */
  private String resolveValue(String section, String key, String iniValue) {
    String tmpValue = iniValue;
    if (tmpValue == null) {
      return null;
    }
    boolean qaKey = key != null && key.toLowerCase().startsWith(QA_PREFIX);

    if (!qaKey && (section == null || !QA.equals(section.toLowerCase()))) {
      return tmpValue;
    }

    if (this.userScope == IApplicationContext.UserScope.PUBLIC) {
      tmpValue = null;
    }
    return tmpValue;
  }

  /**
   * A new section keeps the caller's spelling as its own name but is stored under the lower-cased
   * key.
   */
  public IniSection getOrCreateSection(String name) {
    IniSection section = getSection(name);
    if (section == null) {
      section = new IniSection(name);
      put(name, section);
    }
    return section;
  }

  /**
   * Writes "true" or "false", which isTrue reads back case-insensitively.
   */
  public void setBoolean(String path, String key, boolean enabled) {
    setString(path, key, Boolean.toString(enabled));
  }

  public void setInt(String path, String key, int paramInt) {
    setString(path, key, Integer.toString(paramInt));
  }

  public void setString(String path, String key, String paramString) {
    IniSection section = getOrCreateSection(path);
    section.setEntry(key, paramString);
  }

  /**
   * Keeps the file to values that differ from the default: a value equal to fromCPP removes the
   * entry instead of writing it. setIntIfChanged(…, 5, 5) likewise removes the key.
   */
  private void setBooleanIfChanged(String path, String key, boolean currentBoolean, boolean fromCPP) {
    if (currentBoolean != fromCPP) {
      setBoolean(path, key, currentBoolean);
    } else {
      removeValue(path, key);
    }
  }

  private void setIntIfChanged(String path, String key, int value, int oldValue) {
    if (value != oldValue) {
      setInt(path, key, value);
    } else {
      removeValue(path, key);
    }
  }

  /**
   * Null and empty count as equal here, so a null value against an empty default removes the
   * entry.
   */
  private void setStringIfChanged(String path, String key, String paramString1, String paramString2) {
    if (!AppFlags.equalsOrBothEmpty(paramString1, paramString2)) {
      setString(path, key, paramString1);
    } else {
      removeValue(path, key);
    }
  }

  /**
   * A missing section is left as it is, and no section is created.
   */
  private void removeValue(String path, String key) {
    IniSection section = getSection(path);
    if (section != null) {
      section.removeEntry(key);
    }
  }

  /**
   * Builds a fresh instance and reloads the settings file on every call, so no other instance's
   * table is used or changed. A missing file gives an empty table and so the default.
   */
  public static int getIntFromFile(String path, String key, int paramInt) {
    try {
      Settings settings = new Settings();
      settings.loadFile(getSettingsFile());
      return settings.getInt(path, key, paramInt);
    } catch (Exception e) {
      Reporter.logThrowable(e);
    }
    return paramInt;
  }

  public static String getStringFromFile(String path, String key, String paramDefault) {
    try {
      Settings settings = new Settings();
      settings.loadFile(getSettingsFile());
      return settings.getString(path, key, paramDefault);
    } catch (Exception e) {
      Reporter.logThrowable(e);
    }
    return paramDefault;
  }

  /**
   * Any failure returns paramLong without logging, including a missing key, where parseLong
   * receives null.
   */
  public static long getLongFromFile(String path, String key, long paramLong) {
    try {
      Settings settings = new Settings();
      settings.loadFile(getSettingsFile());
      String str = settings.getRawValue(path, key);
      return Long.parseLong(str);
    } catch (Exception e) {
    }
    return paramLong;
  }

  /**
   * Goes through getValueOr, so a found value comes back in the joined "ini|override" form.
   */
  public static String getValue(String path, String key, String paramDefault) {
    try {
      Settings settings = new Settings();
      settings.loadFile(getSettingsFile());
      return settings.getValueOr(path, key, paramDefault);
    } catch (Exception e) {
      Reporter.logThrowable(e);
    }
    return paramDefault;
  }

  /**
   * Loads, changes and saves at once instead of through a task. When the file can't be loaded
   * nothing is written, so this never creates a missing file.
   */
  public static void setValueInFile(String path, String key, String paramString) {
    String filepath = getSettingsFile();
    String args[] = getSettingsArgs();
    Settings settings = new Settings();
    boolean isLoaded = settings.loadFile(filepath);
    if (args != null) {
      if (!isLoaded) {
        return;
      } 
      settings.setString(path, key, paramString);
      settings.saveFile(filepath);
    }
  }

  /**
   * The task is given this instance as well as the path and flag.
   */
  public void queueBoolean(String path, boolean enabled) {
    runSafely(new RemoteSettingsTask(this, path, enabled)); 
  }

  /**
   * Tri-state: null when the value is missing or empty, otherwise the IniSetting's boolean. The
   * key name goes through getIbisSplitName, so in IBIS mode it is the "v_" form.
   */
  public Boolean isRemoteSettingsEnabled() { 
    IniSetting setting = new IniSetting(this, "Logon", getIbisSplitName(USE_REMOTE_SETTINGS), null);
    Boolean isEnabled;
    if (!AppFlags.isNotEmpty(setting.getValue())) {
      return null;
    }
    isEnabled = setting.getBoolean();
    return isEnabled;
  }

  public static void queueFlag(boolean paramBoolean) {
    runSafely(new S3StoreTask(paramBoolean));
  }

  /**
   * Same tri-state rule as isRemoteSettingsEnabled, but under the plain s3store key with no IBIS
   * split.
   */
  public Boolean isS3StoreEnabled() {
    String args[] = getSettingsArgs();
    IniSetting setting = new IniSetting(this, "Logon", S3_STORE, null);
    if (!AppFlags.isNotEmpty(setting.getValue())) {
      return null;
    }
    return setting.getBoolean();
  }

  /**
   * These static setters build a task from their arguments without any Settings instance, unlike
   * instance setters such as setWindowSize, which pass this.
   */
  public static void setStringSetting(String path, String key) {
    runSafely(new BrowserTask(path, key));
  }

  public static void setPairSetting(String path, String key) {
    runSafely(new TradingModeTask(path, key));
  }

  public static void setBooleanSetting(String path, boolean enabled) {
    runSafely(new TitlebarTask(path, enabled));
  }

  public static void writeLocale(String path, String key) {
    runSafely(new LocaleTask(path, key));
  }

  public static void setColorPalletName(String path, String key) {
    runSafely(new ColorPaletteTask(path, key));
  }

  public static void setIndividualLogon(boolean paramBoolean) {
    runSafely(new IndividualLogonTask(paramBoolean));
  }

  public void setWindowSize(String path, Dimension d) {
    runSafely(new WindowSizeTask(this, path, d));
  }

  public void setGatewayApi(String path, boolean enabled, int paramInt, boolean flag, String paramString2) {
    runSafely(new GatewayApiTask(this, path, enabled, paramInt, flag, paramString2));
  }

  public void setOrderRouting(String path, String key, int paramInt) {
    runSafely(new OrderRoutingTask(this, path, key, paramInt));
  }

  public void setLocalApiPort(String paramString) {
    runSafely(new LocalApiPortTask(this, paramString));
  }

  /**
   * Fixed positions that callers index by: 0 host (default ""), 1 port (default 0), 2 no-internet
   * (default false), all in the Communication section.
   */
  public IniSetting[] getProxySettings() {
    IniSetting[] arrayOfIniSetting = new IniSetting[3];
    arrayOfIniSetting[0] = new IniSetting(this, "Communication", HTTP_PROXY_HOST, "");
    arrayOfIniSetting[1] = new IniSetting(this, "Communication", HTTP_PROXY_PORT, 0);
    arrayOfIniSetting[2] = new IniSetting(this, "Communication", NO_INTERNET, false);
    return arrayOfIniSetting;
  } 

  /**
   * Builds the same array over a fresh instance loaded from the given file.
   */
  public static IniSetting[] getProxySettings(String paramString) {
    Settings localSettings = new Settings();
    localSettings.loadFile(paramString);
    return localSettings.getProxySettings();
  } 

  public static void setDemoAccounts(String paramString, DemoAccountList loginDetails) {
    runSafely(new DemoAccountsTask(paramString, loginDetails));
  }

  public static void setHttpProxy(String paramString1, String paramString2, int paramInt, boolean paramBoolean) {
    runSafely(new HttpProxyTask(paramString1, paramString2, paramInt, paramBoolean));
  }

  /**
   * With settingsArgs non-null the state must be available, then valid, then have ad info,
   * stopping at the first check that fails; only then is the DsaAdInfoTask queued. With
   * settingsArgs null only isAvailable is checked.
   */
  public static void saveClientState(ClientState paramClientState) {
    String args[] = getSettingsArgs();
    boolean conditionMet = paramClientState.isAvailable();
    if (args != null) {
      if (!conditionMet) {
        return;
      }
      conditionMet = paramClientState.isValid();
    }

    if (args != null) {
      if (!conditionMet) {
        return;
      }
      conditionMet = paramClientState.hasAdInfo();
    }

    if (!conditionMet) {
      return;
    }

    runSafely(new DsaAdInfoTask(paramClientState));
  }

  /**
   * The write of this instance's whole table is handed to SaveSettingsTask through runSafely.
   */
  public void saveSettings(String path) {
    runSafely(new SaveSettingsTask(this, path));
  }

  /**
   * A missing mode is derived from the login model's paper trading flag ("p" or "l") and handed to
   * setPairSetting. The same value is returned whether or not it was stored.
   */
  public static String getTradingMode(String paramString) {
    String args[] = getSettingsArgs();
    Settings settings = new Settings();
    settings.loadFile(paramString);
    String tradingMode = settings.getRawValue("Logon", TRADING_MODE);
    if (tradingMode == null) {
      tradingMode = LoginModelHolder.getLoginModel().isPaperTradingOn()
          ? PAPER_MODE_CODE
          : LIVE_MODE_CODE;
      // The store goes through a deferred task, so a call made before it runs derives the mode
      // again from the login model.
      setPairSetting(paramString, tradingMode);
    }
    return tradingMode;
  } 

  /**
   * The key is IBIS-split, and "dark" is returned when it is missing.
   */
  public static String getColorPalletName(String path) {
    Settings settings = new Settings();
    settings.loadFile(path);
    IniSetting setting = new IniSetting(settings, "Logon", getIbisSplitName(COLOR_PALLET_NAME_KEY), "dark");
    return setting.getValue();
  } 

  /**
   * The Logon entries of the given file as properties, under their key names as written in the file.
   */
  public static Properties loadSettings(String path) {
    Settings settings = new Settings();
    settings.loadFile(path);
    Properties properties = new Properties();
    IniSection section = settings.getSection(LOGON_SECTION);
    if (section != null) {
      for (String key : section.getKeys()) {
        // Reads the section directly, so overrides and the qa filtering in resolveValue do not
        // apply to these values.
        properties.setProperty(key, section.getValue(key));
      }
    }
    return properties;
  }

  /**
   * Reads the IBIS-split os_titlebar flag from the given file, defaulting to false.
   */
  public static boolean isSettingEnabled(String path) {
    Settings settings = new Settings();
    settings.loadFile(path);

    IniSetting setting = new IniSetting(settings, "Logon", getIbisSplitName(OS_TITLEBAR), false);
    return setting.getBoolean();
  }

  /**
   * Reads no_blade_account from the Logon section of the settings file, defaulting to false.
   */
  public static boolean hasNoBladeAccount() {
    Settings settings = new Settings();
    settings.loadFile(getSettingsFile());
    IniSetting setting = new IniSetting(settings, LOGON_SECTION, NO_BLADE_ACCOUNT, FALSE_FLAG);
    return setting.getBoolean();
}

  /**
   * The stored Communication peer, or "" when none is set.
   */
  public static String getPeer() {
    Settings settings = new Settings();
    settings.loadFile(getSettingsFile());
    IniSetting localIniSetting = new IniSetting(settings, "Communication", PEER, "");
    return localIniSetting.getValue();
  }

  public void setLongSetting(String path, long paramLong) {
    runSafely(new LongSettingTask(this, path, paramLong));
  }

  /**
   * Reloads this instance from the settings file, replacing its current contents. Returns the
   * value from the "settings" section only when it parses to a positive long; missing, "0",
   * negative or non-numeric values all give -1.
   */
  public long getLongSetting(String paramString) {
    String args[] = getSettingsArgs();
    if (loadFile(getSettingsFile())) {
      IniSetting setting = new IniSetting(this, "settings", paramString, null);
      String valueStr = setting.getValue();
      if (AppFlags.isNotEmpty(valueStr)) {
        try {
          long value = Long.parseLong(setting.getValue());
          if (value > 0L) {
            return value;
          }
        } catch (Exception e) {
        }
      }
    }
    return -1L;
  }

  public void setFlagSetting(String path, boolean flag) {
    runSafely(new FlagSettingTask(this, path, flag));
  }

  /**
   * Also reloads this instance. The argument is a key name in the ns section. With settingsArgs
   * non-null, a file that can't be loaded gives true.
   */
  public boolean isEncryptionDisabled(String path) {
    String args[] = getSettingsArgs();
    boolean result = loadFile(getSettingsFile());
    if (args != null) {
      if (result) {
        IniSetting setting = new IniSetting(this, NS_SECTION, path, null);
        return setting.getBoolean();
      }
      result = true;
    }
    return result;
  }

  /**
   * Reloads this instance and returns the Communication TestSecureConnect flag. A file that can't
   * be loaded gives false.
   */
  public Boolean getEncryptionInit() {
    String args[] = getSettingsArgs();
    boolean fileLoaded = loadFile(getSettingsFile());
    if (args != null) {
      if (fileLoaded) {
        IniSetting setting = new IniSetting(this, COMMUNICATION_SECTION, TEST_SECURE_CONNECT, null);
        return setting.getBoolean();
      }
      fileLoaded = false;
    }
    return fileLoaded;
  }

  /**
   * With settingsArgs non-null and no upload required, the flag is set and queued for the settings
   * file and, when findSettingsFile found a path, for that file too; the method then returns. Only
   * a required upload reaches the final line, which turns uploading off.
   */
  public static void setUploadEnabledSetting(ConfigUploadSettings configSettings, boolean enabled) {
    String args[] = getSettingsArgs();
    if (args != null) {
      if (!configSettings.isUploadRequired()) {
        configSettings.setUploadEnabled(enabled);
        Settings settingsSaveTask = new Settings();
        settingsSaveTask.queueBoolean(getSettingsFile(), configSettings.isUploadEnabled());

        if (args != null) {
          // An empty found path returns here, so the flag set above is kept and not forced to
          // false.
          if (!AppFlags.isNotEmpty(getSettingsFilePath())) {
            return;
          }

          Settings pathSaveTask = new Settings();
          pathSaveTask.queueBoolean(getSettingsFilePath(), configSettings.isUploadEnabled());
        }
        if (args != null) {
          return;
        }
      }
    }
    configSettings.setUploadEnabled(false);
  }

  /**
   * With settingsArgs non-null the result is the raw Logon UseSSL text, unparsed: null when the
   * file can't be loaded or the key is missing.
   */
  public static String getUseSslValue(String path) {
    Settings settings = new Settings();
    String args[] = getSettingsArgs();
    Object conditionVal = settings;
    String methodParameter = path;
    if (args != null) {
      boolean loaded = settings.loadFile(path);
      if (!loaded) {
        return null;
      }
      conditionVal = settings;
      methodParameter = LOGON_SECTION;
    }

    return ((Settings) conditionVal).getRawValue(methodParameter, USE_SSL);
  }

  public static void setRegion(String path, String key) {
    runSafely(new RegionTask(path, key));
  }

  /**
   * Reads from the Settings passed in, not from this instance, with "" when no region is stored.
   */
  public String getRegion(Settings paramSettings) {
    IniSetting setting = new IniSetting(paramSettings, COMMUNICATION_SECTION, REGION, "");
    return setting.getValue();
  }

  public static void setProxyMessage(String path) {
    runSafely(new ProxyMessageTask(path));
  }

  /**
   * False when the file can't be loaded or the flag is missing; true only for "1" or "true".
   */
  public static boolean isDisplayedProxyMsg(String paramString) {
    String args[] = getSettingsArgs();
    Settings settings = new Settings();

    boolean value = false;
    boolean result = settings.loadFile(paramString);
    if (args != null) {
      if (result) {
        value = settings.getFlag(LOGON_SECTION, DISPLAYED_PROXY_MSG);
      }
      result = value;
    }
    return result;
  }

  /**
   * The Communication mutualFundTesting flag from the settings file, false when the file can't be
   * loaded.
   */
  public static boolean isMutualFundTesting() {
    Settings settings = new Settings();
    String args[] = getSettingsArgs();
    boolean value = false;
    boolean result = settings.loadFile(getSettingsFile());
    if (args != null) {
      if (result) {
        value = settings.getFlag(COMMUNICATION_SECTION,
                                    MUTUAL_FUND_TESTING);
      }
      result = value;
    }
    return result;
  }

  public static void saveSsl(boolean useSsl) {
    runSafely(new UseSslTask(useSsl));
  }

  /**
   * SupportsSSL holds ';'-separated records of ','-separated tokens, with token positions given by
   * BaseIniFile.SupportsSslToken. The first record whose text contains the host key of the
   * SSL-port form of the connection decides, and matching is by substring.
   */
  public static Boolean getSslSetting(ConnectionSettings connectionSettings) {
    Settings settings = new Settings();
    String args[] = getSettingsArgs();
    Boolean result = null;
    Object settingsSection = settings;
    String methodParameter = getSettingsFile();
    if (args != null) {
      boolean loaded = settings.loadFile(methodParameter);
      if (!loaded) {
        return result;
      }
      settingsSection = settings;
      methodParameter = LOGON_SECTION;
    }

    String valueStr = ((Settings) settingsSection).getRawValue(methodParameter, SUPPORTS_SSL);
    if (args != null) {
      if (valueStr == null) {
        return result;
      }
    }
    List<String> propertiesTokens = AppFlags.split(valueStr, ";");
    for (String singlePropertyString : propertiesTokens) {
      // The SSL-port form has the same address on every pass, so the first record containing it
      // decides.
      ConnectionSettings sslPorts = ConnectionManager.applySslPorts(connectionSettings);
      if (singlePropertyString.indexOf(sslPorts.getAddress()) < 0) {
        continue;
      }

      List<String> tokens = AppFlags.split(singlePropertyString, ",");
      long daysSinceLastCheck = Long.MAX_VALUE;
      String formattedCheckDate = null;
      // A record too short to hold the date leaves it null, so daysSinceLastCheck stays
      // Long.MAX_VALUE and the result stays null.
      if (tokens.size() <= BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED.order()) {
        Reporter.logInfo("Wrong format of SSL support status:" + valueStr);
      } else {
        formattedCheckDate = tokens.get(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED.order());
      }

      // The date is eight digits, year-month-day. The month is made zero-based for
      // ServerClock.set. Non-digit characters make parseInt throw out of this method.
      if (formattedCheckDate != null && formattedCheckDate.length() == 8) {
        int y = Integer.parseInt(formattedCheckDate.substring(0, 4));
        int m = Integer.parseInt(formattedCheckDate.substring(4, 6)) - 1;
        int d = Integer.parseInt(formattedCheckDate.substring(6, 8));
        ServerClock lastChecked = new ServerClock();
        lastChecked.set(y, m, d);
        ServerClock serverClock = new ServerClock();
        // Integer division by the 86400000 ms in a day. For example, 30 hours elapsed is 108000000
        // ms, giving 1 and so accepted, while 48 hours gives 2, which is treated as expired.
        daysSinceLastCheck = (serverClock.getTimeInMillis() - 
                              lastChecked.getTimeInMillis()) / 86400000L;
      } else {
        Reporter.logInfo("Wrong format of SSL support status last check date " 
                         + formattedCheckDate);
      }
      // the availability is only used when checked within a day; otherwise the result stays null
      if (daysSinceLastCheck <= 1) {
        // Boolean.valueOf gives true only for "true" in any case; any other availability token
        // gives false.
        result = Boolean.valueOf(tokens.get(BaseIniFile.SupportsSslToken.SSL_RECORD_AVAILABILITY.order()));
      }
      Reporter.logInfo("SSL support status for " + sslPorts.getAddress() + 
                       " is " + (result != null
                                     ? result
                                     : " expired(last check " + daysSinceLastCheck + ")"));
      // Only the first matching record is used, even when it is expired.
      break;
    }

    return result;
  }
  
  /**
   * Matches records by the connection's own address, not the SSL-port form used by getSslSetting.
   * The result is never null: false when the file, key, a matching record or a long enough record
   * is missing.
   */
  public static Boolean isSslLastUsed(ConnectionSettings connectionSettings) {
    Settings settings = new Settings();
    String args[] = getSettingsArgs();
    boolean result = false;
    boolean loaded = settings.loadFile(getSettingsFile());
    if (args != null) {
      if (loaded) {
        String valueStr = settings.getRawValue(LOGON_SECTION, 
                                               SUPPORTS_SSL);
        if (args != null) {
          if (valueStr == null) {
            return result;
          }
        }
        List<String> propertiesTokens = AppFlags.split(valueStr, ";");
        for (String singlePropertyString : propertiesTokens) {
          boolean result1 = singlePropertyString.indexOf(connectionSettings.getAddress()) >= 0;
          if (args != null) {
            if (!result1) {
              continue;
            }
          }
          List<String> tokens = AppFlags.split(singlePropertyString, 
                                               ",");
          if (args != null) {
            if (tokens.size() > BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED.order()) {
              result = Boolean.parseBoolean(tokens.get(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED.order()));
            }
            Reporter.logInfo("SSL Last-Used for " + 
                             connectionSettings.getAddress() + " is " + result);
          }
          break;
        }
      }
    }
    return result;
  }

  /**
   * Works with the SSL-port form of the connection. When that has no address nothing is queued.
   */
  public static void updateSupportsSsl(ConnectionSettings connectionSettings) {
    ConnectionSettings sslPorts = ConnectionManager.applySslPorts(connectionSettings);
    String args[] = getSettingsArgs();
    
    if (args != null) {
      if (sslPorts.getAddress() == null) {
        return;
      }
      runSafely(new SupportsSslTask(sslPorts));
    }
  }

  /**
   * The peer task is queued first, whatever the SSL outcome.
   */
  public static void applyConnectionSettings(ConnectionSettings connectionSettings) {
    String args[] = getSettingsArgs();
    runSafely(new PeerTask(connectionSettings));

    ConnectionSettings myCopy = ConnectionChecks.resolve(connectionSettings);
    if (args != null) {
      // An SSL connection is replaced by a plain copy of the input. Its port is swapped for the
      // paired one when findPortPair finds a pair, so the lookup and the record refresh use that
      // port.
      if (myCopy.isSsl()) {
        myCopy = connectionSettings.copy();
        if (args != null) {
          PortPair pair = ConnectionManager.findPortPair(myCopy.getPort(), 
                                                         myCopy.isSsl());

          if (pair != null) {
            myCopy.setPort(pair.getPort());
          }
        }
      }
      Boolean sslStatus = getSslSetting(myCopy);
      // No fresh status means the method returns here, and no SupportsSSL refresh is queued.
      if (sslStatus == null) {
        return;
      }
      // The stored status goes with the connection: the need-SSL dialog and the refreshed record
      // read it from there.
      connectionSettings.setSslAvailable(sslStatus);
      myCopy.setSslAvailable(sslStatus);
    }
    updateSupportsSsl(myCopy);
  }

  /**
   * An empty directory name is ignored. setSettingsDirectory passes its arguments to
   * SettingsDirTask in reverse order, so the task receives the settings file first and the
   * directory second.
   */
  public static void saveLoginConfig(String paramString) {
    String args[] = getSettingsArgs();
    String settingsDirectoryName = paramString;
    if (args != null) {
      settingsDirectoryName = AppFlags.isNotEmpty(paramString) 
          ? paramString 
              : null;
      if (!AppFlags.isNotEmpty(settingsDirectoryName)) {
        return;
      }
    } setSettingsDirectory(settingsDirectoryName, getSettingsFile());
  }

  // the endpoint as "host:port", written at once like setValueInFile
  public static void saveHost(String peer) {
    setValueInFile(COMMUNICATION_SECTION, PEER, peer);
  }

  public static void setSettingsDirectory(String path, String key) {
    runSafely(new SettingsDirTask(key, path));
  }

  public static void setTimeZone(String path) {
    runSafely(new TimeZoneTask(path));
  }

  public static void setLastDemoLogon(boolean enabled) {
    runSafely(new LastDemoLogonTask(enabled));
  }

  /**
   * The Logon LastDemoLogon flag from the settings file, false when the file can't be loaded.
   */
  public static boolean isDemo() {
    Settings settings = new Settings();
    String args[] = getSettingsArgs();
    boolean value = false;
    boolean result = settings.loadFile(getSettingsFile());
    if (args != null) {
      if (result) {
        value = settings.getBoolean(LOGON_SECTION, LAST_DEMO_LOGON, false);
      }
      result = value;
    }
    return result;
  }

  public static void addRejectedTimeZone(String tz) {
    String args[] = getSettingsArgs();
    String rejectedTimeZones = getStringFromFile(LOGON_SECTION, REJECTED_TIME_ZONES, "");
    // Containment is a substring test on the whole list, so "a" counts as already present in "ab".
    boolean condition = rejectedTimeZones.contains(tz);
    if (args != null) {
      if (condition) {
        return;
      }
      condition = AppFlags.isNullOrBlank(rejectedTimeZones);
    }
    // An empty or blank list is replaced by the zone alone; otherwise it is appended: "A,B" plus
    // "C" gives "A,B,C". The list is read from the file now, but the write is deferred.
    String replaceValue = condition
        ? tz
            : rejectedTimeZones + "," + tz;
    runSafely(new RejectedTimeZonesTask(replaceValue));
  }

  public static Set<String> getExcludedTimeZones() {
    String rawString = getStringFromFile(LOGON_SECTION, REJECTED_TIME_ZONES, "");
    // Splitting an empty string yields one empty element, so with nothing stored the set holds
    // just "".
    String tzStrings[] = rawString.split(",");
    return new HashSet<String>(Arrays.asList(tzStrings));
  }

  /**
   * UserNameToDirectory holds ';'-separated "hash,dir" pairs keyed by AuthCodec.encode of the user
   * name. The first pair whose hash matches gives its directory. Null is returned when the file,
   * the key or a match is missing, or when the match has no or an empty directory, which also logs
   * a warning.
   */
  public static String userDirName(String userName) {
    Settings settings = new Settings();
    String args[] = getSettingsArgs();
    String result = null;
    Object settingsSection = settings;
    String methodParameter = getSettingsFile();
    String userHash = AuthCodec.encode(userName);
    if (args != null) {
      boolean loaded = settings.loadFile(methodParameter);
      if (!loaded) {
        return result;
      }
      settingsSection = settings;
      methodParameter = LOGON_SECTION;
    }
    String propertiesStr = ((Settings) settingsSection).getRawValue(methodParameter, USER_NAME_TO_DIRECTORY);
    if (args != null) {
      if (propertiesStr == null) {
        return result;
      }
    }

    List<String> propertiesTokens = AppFlags.split(propertiesStr, ";");
    for (String singlePropertyString : propertiesTokens) {
      List<String> tokens = AppFlags.split(singlePropertyString, ",");
      boolean check = CollectionUtils.isEmpty(tokens);
      if (args != null) {
        check = !check;
      }
      check = check & AppFlags.equalsOrBothEmpty(tokens.get(0), userHash);
      if (args != null) {
        if (!check) {
          continue;
        }
      }
      result = tokens.size() <= 1 ? null : tokens.get(1);
      if (args != null) {
        if (AppFlags.isNullOrEmpty(result)) {
          Reporter.logWarning("Wrong format of username to directory pair:" + singlePropertyString);
          result = null;
        }
      }
      break;
    }
    return result;
  }

  /**
   * Nothing is queued when the stored directory already equals dir, with null and empty counting
   * as equal. Otherwise hasExistingDir is true when a directory is already stored, and the task
   * gets the ';' and ',' separators and the hash to rewrite or add the pair.
   */
  public static void setValue(String userName, String dir) {
    String args[] = getSettingsArgs();
    String existingDir = userDirName(userName);
    boolean condition = AppFlags.equalsOrBothEmpty(existingDir, dir);
    if (args != null) {
      if (condition) {
        return;
      }
      condition = AppFlags.isNullOrEmpty(existingDir);
    } boolean hasExistingDir = condition;
    if (args != null) {
      hasExistingDir = !hasExistingDir;
    }
    String userHash = AuthCodec.encode(userName);
    runSafely(new LogonDirectoryTask(hasExistingDir, ";", userHash, ",", dir));
  }

  /**
   * Null is ignored. Only keys starting with one of the seven section prefixes, in any case, are
   * kept, stored upper-cased with their values unchanged: "logon.UseSSL" becomes "LOGON.USESSL",
   * and "Foo.x" is dropped. When nothing matches, the earlier overrides are kept; otherwise they
   * are replaced.
   */
  public static void setOverrides(Properties properties) {
    String args[] = getSettingsArgs();
    if (properties == null) {
      return;
    }

    Set<String> keyPrefixes = new HashSet<String>(Arrays.asList(new String[] { "Logon".toUpperCase() + ".",
      "Communication".toUpperCase() + ".", "IBGateway".toUpperCase() + ".",
      "qa".toUpperCase() + ".", "Pacing".toUpperCase() + ".",
      "Routing".toUpperCase() + ".", "UI".toUpperCase() + "." }));

    Properties filteredOverrideProperties = new Properties();
    for (Iterator<Object> allIter = properties.keySet().iterator(); allIter.hasNext()
        ; ) {
      String key = allIter.next().toString();
      String uppperKey = key.toUpperCase();
      for (String prefix : keyPrefixes) {
        if (uppperKey.startsWith(prefix)) {
          // The value is read with the original key, since the caller's Properties holds the
          // mixed-case name.
          filteredOverrideProperties.setProperty(uppperKey, properties.getProperty(key));
        }
      }
    }

    if (args != null) {
      if (filteredOverrideProperties.isEmpty()) {
        return;
      }
    }
    OVERRIDE_PROPERTIES = filteredOverrideProperties;
  }

  /**
   * The Communication.Debug override, or null when none is set (the settings file then decides).
   */
  public static Boolean resolveDebug(LogonConfig logonConfig) {
    // Reads the override even while OVERRIDE_ENABLED is false, unlike getRawValue and getValue.
    String value = OVERRIDE_PROPERTIES == null ? null
        : OVERRIDE_PROPERTIES.getProperty((COMMUNICATION_SECTION + "." + DEBUG).toUpperCase());
    return value == null ? null : isTrue(value);
  }

  // A null map leaves the options as they are.
  public void apply(Map<String, String> options) {
    if (options != null) {
      // A copy is kept, so later changes to the caller's map do not reach it.
      primaryOptions = new HashMap<String, String>(options);
    }
  }

  /**
   * Returns the held map itself, so changes made through it change this instance's options.
   */
  public Map<String, String> getPrimaryOptions() {
    return primaryOptions;
  }

  // the process-wide overrides, keyed "SECTION.KEY"
  public Map<String, String> getSecondaryOptions() {
    // A new map on each call, holding every override even while overrides are disabled.
    Map<String, String> options = new HashMap<String, String>();
    if (OVERRIDE_PROPERTIES != null) {
      for (String name : OVERRIDE_PROPERTIES.stringPropertyNames()) {
        options.put(name, OVERRIDE_PROPERTIES.getProperty(name));
      }
    }
    return options;
  }

  public static void setOverrideEnabled(boolean override) {
    OVERRIDE_ENABLED = override;
  }

  /**
   * The name is not consulted: every key is active exactly when the flag is on.
   */
  private static boolean isOverrideActive(String name) {
    return OVERRIDE_ENABLED;
  }

  /**
   * With settingsArgs non-null, a key among the three split names gets the "v_" prefix in IBIS
   * mode and stays plain otherwise. Any other key logs a warning and is returned unchanged. With
   * settingsArgs null, the loop stops after its first pass without comparing, so every key takes
   * the warning path.
   */
  private static String getIbisSplitName(String key) {
    String args[] = getSettingsArgs();
    String[] splitPropertyTokens = IBIS_SPLIT_PROPERTIES;
    for (String property : splitPropertyTokens) {
      if (args != null) {
        if (AppFlags.equalsOrBothEmpty(key, property)) {
          return AppFlags.getMode() == IApplicationContext.Mode.IBIS ? IBIS_PREFIX + key : key;
        }
      }
      if (args == null) {
        break;
      }
    }
    Reporter.logWarning("This property cannot be splitted for IBIS: " + key);
    return key;
  }

  /**
   * Package-level access to getIbisSplitName.
   */
  static String getIbisValue(String key) {
    return getIbisSplitName(key);
  }

  /**
   * Package-level access to the private saveFile, including its GC retry.
   */
  static boolean save(Settings settings, String path) {
    return settings.saveFile(path);
  }

  /**
   * Package-level wrappers around the *IfChanged setters: the last two arguments are the value and
   * its default, and equal values remove the entry.
   */
  static void putIfNotDefault(Settings settings, String path, String key, String paramString1, String paramString2) {
    settings.setStringIfChanged(path, key, paramString1, paramString2);
  }

  static void putIfNotDefault(Settings settings, String path, String key, int value, int oldValue) {
    settings.setIntIfChanged(path, key, value, oldValue);
  }

  static void putIfNotDefault(Settings settings, String path, String key, boolean currentBoolean, boolean fromCPP) {
    settings.setBooleanIfChanged(path, key, currentBoolean, fromCPP);
  }

  /**
   * Setting null switches every helper that tests settingsArgs onto its other path.
   */
  public static void setSettingsArgs(String[] settingsArgs) {
    Settings.settingsArgs = settingsArgs;
  }

  /**
   * Returns the shared array itself, not a copy.
   */
  public static String[] getSettingsArgs() {
    return Settings.settingsArgs;
  }
}
