/*
 * Holds a peer as the raw address text plus a host and port split from it. The Settings
 * constructor reads the Peer entry of the Communication section and passes it to the text
 * constructor. That constructor splits at the first colon and logs rather than throws on bad
 * input. The static helpers isUnset and parsePort apply host and port rules to loose values, with
 * stricter checks when LoginRequest.getSharedState() is non-null.
 */
package obtator.jclient.login;

import obtator.jsetting.IniSetting;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

/**
 * Address of a peer node.
 */
public class PeerAddress {

   private final String address;
   private final String host;
   private final int port;

   public String getAddress() {
      return address;
   }

   public String getHost() {
      return host;
   }

   public int getPort() {
      return port;
   }

   public PeerAddress(Settings settings) {
      this(new IniSetting(settings, "Communication", "Peer", null)
            .getValue());
   }

   public PeerAddress(String host, int port) {
      // Builds the text form as host:port, so node1 and 7496 give node1:7496.
      this.address = host + ":" + port;
      this.host = host;
      this.port = port;
   }
   
   public PeerAddress(String address) {
      this.address = address;
      AppFlags[] flags = LoginRequest.getSharedState();
      String host = null;
      int port = 0;
      // With shared state, a null address leaves host null and port 0.
      if(flags == null || address != null) {
               int colon = address.indexOf(':');
               // Text without a colon also leaves host null and port 0. node1:7496 gives node1 and
               // 7496. node1:x keeps host node1, which is set before parseInt fails, with port 0.
               if(colon != -1) {
                  try {
                     host = address.substring(0, colon);
                     port = Integer.parseInt(address
                           .substring(colon + 1));
                  } catch (Exception exception) {
                     Reporter.logError(
                           "Error parsing values from jts.ini file:"
                           + address, exception);
                  }
               }
      }
      this.host = host;
      this.port = port;
   }

   
   /**
    * @return True if the address is empty.
    */
   public boolean isBlank() {
      boolean empty = AppFlags.isNullOrEmpty(address);
      return empty;
   }

   
   public static boolean isUnset(String host, int port) {
      AppFlags[] flags = LoginRequest.getSharedState();
      boolean result = AppFlags.isNullOrEmpty(host);
      // With shared state, port 0 also counts as unset, so (node1, 0) is unset only then.
      if(flags != null)
         result = result || port == 0;
      return result;
   }

   
   public static int parsePort(String port, String name) {
      AppFlags[] flags = LoginRequest.getSharedState();
      int result = AppFlags.isNullOrEmpty(port) ? 1 : 0;
      // Without shared state the text is never parsed.
      if(flags == null)
         return result;
      // Empty text gives 0. Other text is parsed, and a bad number is logged and gives 0.
      if(result != 0)
         return 0;
      try {
         result = Integer.parseInt(port);
         return result;
      } catch(Exception e) {
         Reporter.logError("Error parsing port values from " +
               name + ":" + port, e);
         return 0;
      }
   }

}
