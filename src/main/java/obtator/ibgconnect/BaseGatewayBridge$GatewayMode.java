package obtator.ibgconnect;

/**
 * How a gateway bridge runs; isInProcess checks for INPROCESS.
 */
public enum BaseGatewayBridge$GatewayMode {
 
   NORMAL,
   
   INPROCESS

}
