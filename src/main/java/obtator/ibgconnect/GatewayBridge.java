/*
 * A gateway bridge that reports its mode, exposes its frame and stops.
 */
package obtator.ibgconnect;

import javax.swing.JFrame;

public interface GatewayBridge {
 
   BaseGatewayBridge.GatewayMode getMode();
   
   JFrame getFrame();

   void stop();
   
}
