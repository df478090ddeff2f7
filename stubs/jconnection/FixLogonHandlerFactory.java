/*
 * STAND-IN for the application the launcher starts after login, a program this project can't
 * have. The launcher loads it by this class name (FixLogonHandlerHolder) from its class path. It
 * takes over the FIX session: moves the logon state on, answers the server's test requests, sends
 * its own heartbeats and test requests, and shows a small window with the user and the session
 * state.
 */
package jconnection;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import obtator.jclient.login.LoginMessage;
import obtator.jclient.login.LoginRequest;
import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.Settings;
import obtator.jconnection.ApplicationLauncher;
import obtator.jconnection.ConnectionComponents;
import obtator.jconnection.ConnectionEventMarker;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.ConnectionSettings2;
import obtator.jconnection.LogonState;
import obtator.jfix.FixFrame;
import obtator.jfix.FixMessage;
import obtator.jfix.HeartBeat;
import obtator.jfix.Labeled;
import obtator.jfix.MsgTypes;
import obtator.jfix.TestRequest;

public class FixLogonHandlerFactory implements ConnectionComponents, ApplicationLauncher {
	static final int HEARTBEAT_MS = 2000;

	private ConnectionManager manager;
	private int seq = 1;
	private int received, sent;
	private String pendingTest;
	private Timer timer;
	private JFrame frame;
	private final JLabel userLabel = new JLabel(), stateLabel = new JLabel(), beatLabel = new JLabel();

	@Override
	public ApplicationLauncher getConnectionListener() {
		return this;
	}

	@Override
	public ConnectionSettings2 getContext() {
		return null;
	}

	@Override
	public synchronized boolean handleLogonResponse(int sessionId, ConnectionManager manager, LoginRequest login) {
		this.manager = manager;
		pendingTest = null; // a test request of an earlier socket gets no answer
		manager.changeLogonState(sessionId, LogonState.LOGON);
		manager.changeLogonState(sessionId, LogonState.FIX_SESSION_REQUEST);
		LoginMessage model = LoginModelHolder.getLoginModel();
		show(login.getUserName() + " (store settings on server: " + model.getOption(Settings.USE_REMOTE_SETTINGS) + ", migrate: " + model.getOption("migrateSettings") + ")");
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer("StandInAppHeartbeat", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				beat();
			}
		}, HEARTBEAT_MS, HEARTBEAT_MS);
		update();
		return true;
	}

	private synchronized void beat() {
		if (!manager.isPreLogonComplete()) {
			update(); // a new socket of the session is logging in: FIX waits until the login hands it over again
			return;
		}
		if (pendingTest == null && sent % 5 == 4) {
			pendingTest = "C" + seq;
			send(new TestRequest(pendingTest));
		} else {
			send(new HeartBeat(null));
		}
	}

	private synchronized void send(FixMessage message) {
		try {
			manager.send(message.build(seq++).getBytes(StandardCharsets.ISO_8859_1));
			sent++;
		} catch (Exception e) {
			timer.cancel();
		}
		update();
	}

	@Override
	public synchronized void onFixMessage(int sessionId, Labeled message) {
		FixFrame fix = (FixFrame) message;
		received++;
		if (manager.getLogonState() == LogonState.FIX_SESSION_REQUEST) {
			manager.changeLogonState(sessionId, LogonState.FIX_SESSION_OPEN);
			manager.changeLogonState(sessionId, LogonState.LOGGEDON);
		}
		if (fix.getMsgType() == MsgTypes.TEST_REQUEST_TYPE) {
			send(new HeartBeat(fix.get(FixMessage.TAG_TEST_REQ_ID)));
		} else if (fix.getMsgType() == MsgTypes.HEARTBEAT_TYPE && pendingTest != null && pendingTest.equals(fix.get(FixMessage.TAG_TEST_REQ_ID))) {
			pendingTest = null;
		}
		update();
	}

	private void show(String user) {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			if (frame == null) {
				frame = new JFrame("Stand-in application");
				frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
				frame.getContentPane().setLayout(new GridLayout(3, 1, 4, 4));
				((javax.swing.JComponent) frame.getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 14, 10, 14));
				frame.add(userLabel);
				frame.add(stateLabel);
				frame.add(beatLabel);
			}
			userLabel.setText("Logged in user: " + user);
			frame.setSize(520, 130);
			frame.setVisible(true);
		});
	}

	private void update() {
		String state = "FIX session: " + (manager == null ? "-" : manager.getLogonState()) + (manager != null && manager.isConnected() ? "" : " (disconnected)");
		String beats = "FIX messages received " + received + ", sent " + sent + (pendingTest == null ? "" : ", test request " + pendingTest + " open");
		SwingUtilities.invokeLater(() -> {
			stateLabel.setText(state);
			beatLabel.setText(beats);
		});
	}

	@Override
	public void onConnected() {
		update();
	}

	@Override
	public void onLoginResult(LoginRequest login) {
		update();
	}

	@Override
	public void onMessage(ConnectionEventMarker event) {
		update();
	}

	@Override
	public void onStatusUpdate(int status, Map<?, ?> values) {
		update();
	}

	@Override
	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
		}
		update();
	}
}
