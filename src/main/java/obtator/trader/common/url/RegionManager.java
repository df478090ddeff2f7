/*
 * Holds the client's selected trading region, the login session it was chosen for, and a map of
 * web server entries, and turns them into web URLs and user scopes. initRegion picks the region
 * from the settings file, then a suggested code, then by matching the session's connection host
 * against the candidates, falling back to CUSTOM; getAvailableRegions and getWebRegionUrl read
 * that choice afterwards. getInstance returns a lazily created local singleton unless the server
 * bridge is active, in which case the bridge supplies the manager.
 */
package obtator.trader.common.url;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import obtator.jclient.context.IApplicationContext.UserScope;
import obtator.jclient.login.LoginFlags;
import obtator.jclient.login.LoginMessage;
import obtator.iserver.IServerStatus;
import obtator.iserver.ServerRegistry;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.ConnectionSettings;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.Reporter;

public class RegionManager {
   public static final String webServerKey = "region_webserver";
   private static final String webServerPlaceholder = "%WEBSERVER%";
   /**
    * Local singleton, used only while the server bridge is inactive; setInstance can replace it.
    */
   private static RegionManager instance;
   private LoginMessage loginSession;
   private Region selectedRegion;
   private Region iniRegion;
   private final List<Region> candidateRegions;
   private final Map<String, String> webServers;

   public static RegionManager getInstance() {
      IServerStatus var0 = ServerRegistry.getServerBridge();
      if(!var0.isActive()) {
         if(instance == null) {
            // Double-checked creation under a lock on Region.class, so concurrent first callers
            // create only one manager.
            synchronized(Region.class) {
               if(instance == null) {
                  instance = new RegionManager();
               }
            }
         }
         return instance;
      }
      // With an active bridge the local instance is neither created nor returned.
      return ServerRegistry.getServerBridge().getRegionManager();
   }

   public static void setInstance(RegionManager var0) {
      instance = var0;
   }

   public Region getRegion() {
      return this.selectedRegion;
   }

   public LoginMessage getLoginSession() {
      return this.loginSession;
   }

   public void setRegion(Region var1) {
      this.selectedRegion = var1;
   }

   public void setLoginSession(LoginMessage var1) {
      // The first session set is kept; later calls only log a warning, though initRegion still
      // works from its own argument.
      if(this.getLoginSession() != null) {
         Reporter.logWarning("Region is already set");
      } else {
         this.loginSession = var1;
      }

   }

   public RegionManager() {
      // US is the region until initRegion runs.
      this.selectedRegion = Region.US;
      this.candidateRegions = new ArrayList();
      // Puts are synchronized across threads, and the inner map trims keys and values as they are
      // stored.
      this.webServers = Collections.synchronizedMap(new WebServerMap(this));
      this.candidateRegions.addAll(Region.PUBLIC_REGIONS);
      this.candidateRegions.add(Region.INTERNAL);
      // Candidate order is public regions, then INTERNAL, then WAN regions; matchRegion and
      // lookupRegion return the first hit in this order.
      this.candidateRegions.addAll(Region.WAN_REGIONS);
   }

   public boolean isAccessible() {
      // CUSTOM marks a server that matched no known region, so it is reported as not accessible,
      // as is any restricted login.
      return LoginFlags.isRestricted()?false:this.selectedRegion != Region.CUSTOM;
   }

   public List<Region> getAvailableRegions() {
      ArrayList var1 = new ArrayList();
      Iterator var2 = this.candidateRegions.iterator();

      while(var2.hasNext()) {
         Region var3 = (Region)var2.next();
         // Routable or connected sessions list the available regions, all others the rest
         if(this.getLoginSession() != null && (this.getLoginSession().isRoutable() || this.getLoginSession().isConnected())) {
            if(var3.isInternal()) {
               var1.add(var3);
            }
         } else if(!var3.isInternal()) {
            var1.add(var3);
         }
      }

      // The selected region and the peer-matched region are appended even when the filter above
      // left them out, so the current choice shows in the list.
      if(this.selectedRegion != null && !var1.contains(this.selectedRegion)) {
         var1.add(this.selectedRegion);
      }

      // Requires a login session. With none, getConnectionConfig() throws NullPointerException here.
      Region var4 = this.findRegionFor(this.getLoginSession().getConnectionConfig());
      if(var4 != null && !var1.contains(var4)) {
         var1.add(var4);
      }

      return var1;
   }

   public boolean hasIniRegion() {
      return this.iniRegion != null;
   }

   public void initRegion(LoginMessage var1, String var2) {
      this.setLoginSession(var1);
      // Precedence: the stored setting, then the suggested code var2, then matching the session's
      // connection host.
      String var3 = this.readIniRegion();
      Region var4 = this.findRegionByName(var3);
      Reporter.logDebugMessage("Region: from ini " + var3 + " -> " + var4);
      if(var4 == null) {
         var4 = this.findRegionByName(var2);
         Reporter.logDebugMessage("Region: suggested " + var2 + " -> " + var4);
      }

      if(var4 != null) {
         // A stored INTERNAL is replaced by the peer match. That match can be null, which leaves both
         // iniRegion and selectedRegion null.
         if(var1.isRoutable() && AppFlags.equalsOrBothEmpty(var4.getCode(), Region.INTERNAL.getCode()) && AppFlags.equalsOrBothEmpty(Region.SATELLITE.getHost(), var1.getConnectionConfig().getHost())) {
            var4 = this.findRegionFor(var1.getConnectionConfig());
            Reporter.logDebugMessage("Region: refine \'int\' by peer " + var1.getConnectionConfig().getDescription() + " -> " + var4);
         }

         // hasIniRegion becomes true here unless the peer refinement above returned null.
         this.iniRegion = var4;
         this.selectedRegion = this.iniRegion;
      } else {
         this.iniRegion = null;
         // No code resolved, so the connection host decides; if it matches no candidate, CUSTOM is
         // chosen and isAccessible then returns false.
         var4 = this.findRegionFor(var1.getConnectionConfig());
         if(var4 != null) {
            this.selectedRegion = var4;
            Reporter.logDebugMessage("Region: by peer " + var1.getConnectionConfig().getDescription() + " -> " + var4);
         } else {
            this.selectedRegion = Region.CUSTOM;
         }
      }

      Reporter.logInfo("Region:" + this.selectedRegion);
      // In test mode the root guard is set to another non-null value.
      if(!AppFlags.isNotTestMode()) {
         BaseUrl.setRoot("Cslmgc");
      }

   }

   private String getWebServer() {
      // Looked up by the raw key; WebServerMap trims keys on put, so this matches only because the
      // constant has no surrounding spaces.
      return this.webServers.get("region_webserver");
   }

   private Region findRegionFor(ConnectionSettings var1) {
      return matchRegion(var1, this.candidateRegions);
   }

   public static Region matchRegion(ConnectionSettings var0, Iterable<Region> var1) {
      if(var0 != null) {
         // A null or empty host gives null before any port handling.
         if(AppFlags.isNullOrEmpty(var0.getHost())) {
            return null;
         } else {
            // The host and port compared below come from the settings returned by
            // ConnectionManager.applySslPorts, not from var0 itself.
            ConnectionSettings var2 = ConnectionManager.applySslPorts(var0);
            // Lowercased and trimmed, so " GW2.Host " is compared as "gw2.host".
            String var3 = var2.getHost().toLowerCase().trim();
            Iterator var4 = var1.iterator();

            Region var5;
            do {
               if(!var4.hasNext()) {
                  return null;
               }

               var5 = (Region)var4.next();
            } while(!var5.matchesHost(var3) || var5.getPort() != var2.getPort() && Region.INTERNAL_SERVER_NAMES.contains(var3));

            return var5;
         }
      } else {
         return null;
      }
   }

   public static Region lookupRegion(String var0, Iterable<Region> var1) {
      // A null or empty name returns null without trying CUSTOM.
      if(AppFlags.isNullOrEmpty(var0)) {
         return null;
      } else {
         Iterator var2 = var1.iterator();
         while(var2.hasNext()) {
            Region var4 = (Region)var2.next();
            if(AppFlags.equalsOrBothEmpty(var0, var4.getCode())) {
               return var4;
            }
         }

         // The CUSTOM code is tried only after every candidate code fails.
         boolean var3 = AppFlags.equalsOrBothEmpty(var0, Region.CUSTOM.getCode());
         return var3?Region.CUSTOM:null;
      }
   }

   private Region findRegionByName(String var1) {
      return lookupRegion(var1, this.candidateRegions);
   }

   public void saveRegion() {
      this.storeRegion(this.selectedRegion);
   }

   public Region resolveRegion() {
      // The stored setting wins over the in-memory selection, and selectedRegion is not changed.
      Region var1 = this.findRegionByName(this.readIniRegion());
      return var1 == null?this.selectedRegion:var1;
   }

   private String readIniRegion() {
      try {
         Settings var1 = new Settings();
         // A file that fails to load, or any exception while reading, gives null, which callers
         // treat as no stored region.
         return !var1.loadFile(Settings.getSettingsFile())?null:var1.getRegion(var1);
      } catch (Exception var2) {
         Reporter.logThrowable(var2);
         return null;
      }
   }

   public void storeRegion(Region var1) {
      // Writes the code to the settings file, and also to the settings path when
      // Settings.isSettingsFileUsable returns true; var1 must not be null.
      Settings.setRegion(Settings.getSettingsFile(), var1.getCode());
      if(Settings.isSettingsFileUsable()) {
         Settings.setRegion(Settings.getSettingsFilePath(), var1.getCode());
      }

   }

   public String getWebRegionUrl(String var1) {
      // The web server entry is used only for regions that check certificates; otherwise, or when
      // the entry is absent, the region's lowercased path is the base.
      String var2 = this.selectedRegion.isCheckCertificate()?this.getWebServer():null;
      if(var2 == null) {
         var2 = this.selectedRegion.getPath().toLowerCase();
      }

      if(AppFlags.isNullOrEmpty(var2)) {
         Reporter.logWarning("No website identified for region:" + this.selectedRegion);
         return null;
      } else {
         // Adds a slash only when neither side supplies one: base "host" and path "a/b" become
         // "host/a/b" before the scheme check.
         if(!var2.endsWith("/") && !var1.startsWith("/")) {
            var2 = var2 + "/";
         }

         // A base that HotBackupUrl.isWebUrl rejects gets an http prefix.
         if(!HotBackupUrl.isWebUrl(var2)) {
            var2 = "http://" + var2;
         }

         Reporter.logInfo("WebRegionURL Path:" + var1 + " URL:" + var2 + var1);
         return var2 + var1;
      }
   }

   public String normalizeUrlPath(String var1) {
      try {
         // Only the file part of var1, its path and query, is rebuilt on the region's web base,
         // and an https input keeps https; a malformed URL or any other exception returns var1
         // unchanged.
         String var2 = this.getWebRegionUrl((new URL(var1)).getFile());
         if(HotBackupUrl.isHttpsUrl(var1)) {
            var2 = HotBackupUrl.toHttpsUrl(var2);
         }

         return var2;
      } catch (Exception var3) {
         Reporter.logInfoThrowable(var3);
         return var1;
      }
   }

   public String getWebServerValue(String var1) {
      return replaceWebServer(this.webServers.get(var1), this.getWebServer());
   }

   public static String replaceWebServer(String var0, String var1) {
      // Replaces only the first placeholder; with an empty web server value or an empty template,
      // the template comes back as is, possibly null.
      return AppFlags.isNotEmpty(var1)?(AppFlags.isNotEmpty(var0)?var0.replaceFirst("%WEBSERVER%", var1):var0):var0;
   }

   private static String readTrimmed(String var0) {
      return AppFlags.nullToEmpty(var0).trim();
   }

   public void putWebServer(String var1, String var2) {
      this.webServers.put(var1, var2);
   }

   public static boolean isCurrentRegion(Region var0) {
      return var0 == null?false:var0.equals(getInstance().getRegion());
   }

   // Promotes known test and internal gateways to the QA or INTERNAL scope by host and port
   public static UserScope getUserScope(ConnectionSettings var0) {
      UserScope var1 = UserScope.PUBLIC;
      if(var0 == null) {
         return var1;
      }
      // A null host becomes empty and matches no group, leaving PUBLIC.
      String var2 = var0.getHost() != null?var0.getHost().toLowerCase():"";
      int var3 = var0.getPort();
      boolean var4 = var2.equals("test-host1.example") || var2.equals("203.0.113.44");
      boolean var5 = var2.equals("gw2.tradinghost.example") || var2.equals("203.0.113.4");
      boolean var6 = var2.equals("mis-app1.example") || var2.equals("203.0.113.151") || var2.equals("mis-host101.example") || var2.equals("203.0.113.203") || var2.equals("demo-host100.example") || var2.equals("203.0.113.41") || var2.equals("dev-host100.example") || var2.equals("203.0.113.145") || var2.equals("mis-host104.example") || var2.equals("203.0.113.2");
      boolean var7 = var2.equals("dc-gateway100.example") || var2.equals("192.168.250.10") || var2.equals("fw-host1.example") || var2.equals("192.168.79.10");
      // Ports are compared exactly, and the INTERNAL check runs after this one, so it wins when
      // both match. Example: the first test host is QA on port 4040, INTERNAL on 4000 or 4070, and
      // PUBLIC on any other port.
      if(var4 && var3 == 4040 || var5 && var3 == 15000 || var7 && var3 == 4040) {
         var1 = UserScope.QA;
      }

      if(var4 && var3 == 4000 || var4 && var3 == 4070 || var6 && var3 == 4000 || var7 && var3 == 4080) {
         var1 = UserScope.INTERNAL;
      }

      return var1;
   }

   static String normalizeKey(String var0) {
      // Null becomes an empty string before trimming, so WebServerMap stores no null keys or
      // values through put.
      return readTrimmed(var0);
   }
}
