/*
 * STAND-IN for a gateway program that starts this launcher in its own process (the gateway can't
 * be had). It does the host's part only: it sets itself as the in-process bridge
 * (GatewayConnection.bridge, GatewayMode.INPROCESS), with a window of its own as the bridge's frame
 * and a stop that closes that window and ends the gateway, then runs the launcher's own start
 * (jclient.Launcher) with the settings directory of its command line.
 *
 *   java -cp target/classes:target/test-classes:$(cat target/cp.txt) gateway.StandInGateway <settings dir>
 */
package gateway;

import javax.swing.JFrame;

import jclient.Launcher;
import obtator.ibgconnect.BaseGatewayBridge;
import obtator.ibgconnect.GatewayConnection;

public class StandInGateway extends BaseGatewayBridge {
	private final JFrame frame = new JFrame("Stand-in gateway");

	public GatewayMode getMode() {
		return GatewayMode.INPROCESS;
	}

	public JFrame getFrame() {
		return frame;
	}

	public void stop() {
		frame.dispose();
		System.exit(0);
	}

	public static void main(String[] args) {
		GatewayConnection.bridge = new StandInGateway();
		Launcher.main(args);
	}
}
