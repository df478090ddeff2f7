/*
 * Abstract base that adds the GatewayMode choice to bridges implementing GatewayBridge.
 */
package obtator.ibgconnect;

/**
 * Base of the gateway bridges.
 */
public abstract class BaseGatewayBridge implements GatewayBridge {

	/**
	 * How a gateway bridge runs; isGatewayMode checks for INPROCESS.
	 */
	public enum GatewayMode {
 
	   NORMAL,
   
	   INPROCESS

	}
}
