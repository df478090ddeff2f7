package obtator.ibgconnect;

/**
 * Static holder for the current gateway bridge. A null bridge means none is set, and only then is
 * the private splash downloaded and shown.
 */
public class GatewayConnection {
   
   public static GatewayBridge   bridge = null;
   private static String         bridgeName;

   static {
      setBridgeName(null);
   }

   /**
    * True if a gateway bridge is set.
    */
   public static boolean isConnected() {
      return (bridge != null);
   }

   public static boolean isBridgeMissing() {
      return (bridge == null);
   }

   /**
    * @return true if Gateway running in-process mode, false if normal connection or not connected at all
    */
   public static boolean isGatewayMode() {
      String name = getBridgeName();
      GatewayBridge gatewayBridge = bridge;
      // With neither a name nor a bridge set, the gateway reports not in-process.
      if (name == null) {
         if (gatewayBridge == null)
            return false;
      }
      boolean isInProcess = ((gatewayBridge.getMode() == BaseGatewayBridge.GatewayMode.INPROCESS));
      return isInProcess;
   }
   
   /**
    * All state is static; only subclasses and this package can create an instance.
    */
   protected GatewayConnection() {
      super();
   }
   
   public static void setBridgeName(String bridgeName) {
      GatewayConnection.bridgeName = bridgeName;
   }

   public static String getBridgeName() {
      return bridgeName;
   }

}
