/*
 * STAND-IN for the start of a host program that embeds this launcher (the host can't be had). It
 * does the host's part only: registers its application context, its login model holding
 * IServerMode, the login user and server of its command line and the settings directory, then
 * runs the launcher's own start (jclient.Launcher) with that user; the login window takes the
 * password; further arguments (e.g. downloadHosts=host:port) go to the launcher as they are. It
 * logs the server bridge the launcher took (ServerBridgeImpl beside this file).
 *
 *   java -cp target/classes:target/test-classes:$(cat target/cp.txt) server.StandInHost <settings dir> <user> <host:port> [key=value ...]
 */
package server;

import java.util.Arrays;

import jclient.Launcher;
import obtator.iserver.ServerRegistry;
import obtator.jclient.login.ClientContext;
import obtator.jclient.login.PeerAddress;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public class StandInHost {
	public static void main(String[] args) {
		ClientContext host = new ClientContext();
		host.setOption(ClientContext.I_SERVER_MODE, "true");
		host.setConfigDirectory(args[0]);
		host.setAccount(args[1]);
		PeerAddress server = new PeerAddress(args[2]);
		host.setConnectionHostPort(server.getHost(), server.getPort());
		AppFlags.setApplicationContext(host);
		String[] launch = Arrays.copyOfRange(args, 1, args.length);
		launch[0] = args[0];
		launch[1] = "username=" + args[1];
		Launcher.main(launch);
		Reporter.logInfo("Server bridge in use: " + ServerRegistry.getServerBridge().getClass().getName());
	}
}
