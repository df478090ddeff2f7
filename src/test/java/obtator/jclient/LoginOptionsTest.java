/*
 * Exercises the login window's options against a temporary config directory: when the
 * store-settings box is enabled and ticked, the demo user's login, Enter in the password picking
 * the settings directory, chosen options reaching the application and jts.ini, the SSL box with an
 * edited port, and the WAN check. Every test first calls open, which writes jts.ini and builds a
 * fresh ClientContext, Settings and window from it. The login model is a process-wide holder, so
 * the one present at construction is put back after each test. await and appUserLabel are also
 * used by the other login tests.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.AuthUserInfo;
import obtator.jclient.login.ClientContext;
import obtator.jclient.login.LoginEnvironment;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginMessage;
import obtator.jutils.AppFlags;
import obtator.jclient.login.LoginRequestFactory;
import obtator.jclient.login.LoginSession;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.LoginSessionHandler;
import obtator.jconnection.LogonState;
import obtator.jsetting.LoginModelHolder;
import obtator.ji18n.I18n;
import obtator.jsetting.Settings;
import obtator.trader.common.url.BaseUrl;
import standin.ConnectionSecurityTest;
import standin.LoginServer;

class LoginOptionsTest {
	@TempDir
	Path dir;
	/**
	 * Captured when JUnit creates the instance, before open replaces the model, so close can
	 * restore it.
	 */
	private final LoginMessage previousModel = LoginModelHolder.getLoginModel();
	private ClientContext core;
	private LoginWindow window;

	@BeforeEach
	void display() {
		assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@AfterEach
	void close() throws Exception {
		LoginWindowTest.close(window);
		LoginModelHolder.setLoginModel(previousModel);
	}

	/**
	 * Any window from an earlier open in the same test is closed first, so reopening leaves only
	 * one login window. core is registered as the login model before Settings loads its file. The
	 * window is shown with all fields, so server rows and option boxes are reachable.
	 */
	private void open(String ini) throws Exception {
		LoginWindowTest.close(window);
		Files.write(dir.resolve("jts.ini"), ini.getBytes());
		core = new ClientContext();
		core.setConfigDirectory(dir.toString());
		LoginModelHolder.setLoginModel(core);
		Settings settings = new Settings();
		settings.loadFile(Settings.getSettingsFile());
		Properties props = new Properties();
		window = LoginWindowTest.show(new LoginSession(core, settings, props), LoginRequestFactory.createRequest(settings, props));
		SwingUtilities.invokeAndWait(window::onShowAllFields);
	}

	/**
	 * Reads a private field of LoginWindow by reflection; a wrong name throws
	 * NoSuchFieldException.
	 */
	private JCheckBox box(String name) throws Exception {
		Field f = LoginWindow.class.getDeclaredField(name);
		f.setAccessible(true);
		return (JCheckBox) f.get(window);
	}

	private void type(String user) throws Exception {
		SwingUtilities.invokeAndWait(() -> window.getUsernameField().setText(user));
		// The empty task runs only after anything the setText listeners queued on the event
		// thread, so the window has reacted to the name before the caller asserts.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Both checks run on the event thread so they see the box state after every queued update.
	 */
	private void assertStore(boolean enabled, boolean selected) throws Exception {
		JCheckBox store = box("storeSettingsCheckBox");
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(enabled, store.isEnabled(), "enabled");
			assertEquals(selected, window.isStoreSettingsChecked(), "selected");
		});
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s, on the calling thread, then checks once more so a
	 * condition that never holds fails the test instead of passing silently.
	 */
	static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * mkdirs returns false when the folder already exists, so a leftover folder from another run
	 * fails here.
	 */
	private static void mkUserFolder(String user) {
		assertTrue(new File(LoginLauncher.getSettingsFolder(AppFlags.toKey(user))).mkdirs());
	}

	@Test
	void storeBoxFollowsUserNameFolderAndDiagnostics() throws Exception {
		// With the server preference on, a demo name and a mail address leave the box off; only a
		// user with a settings folder enables and ticks it.
		open("[Logon]\r\nuseRemoteSettings=true\r\n");
		mkUserFolder("alice");
		type("demo_x");
		assertStore(false, false);
		type("bob@mail.test");
		assertStore(false, false);
		type("alice");
		assertStore(true, true);
		SwingUtilities.invokeAndWait(() -> {
			// With the window disabled, a forced update both disables and unticks the box.
			window.setEnabled(false);
			LoginWindow.triggerUpdateStore(window);
		});
		assertStore(false, false);
	}

	@Test
	void withoutUserFolderTheServerPreferenceIsCheckedAgainUntilKnown() throws Exception {
		open("[Logon]\r\nuseRemoteSettings=false\r\n");
		type("carol");
		assertStore(true, false);
		// The preference is changed under core's lock, and await is needed because the box only
		// picks it up later, not on this call.
		synchronized (core) {
			core.setS3Store(true);
		}
		JCheckBox store = box("storeSettingsCheckBox");
		await(store::isSelected);
	}

	@Test
	void demoUserOfTheSettingsLogsInWithTheDemoBitAsTheServersDemoAccount() throws Exception {
		try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
			open("[Communication]\r\nPeer=127.0.0.1:" + server.getPort() + "\r\n");
			core.getDemoUsers().add(AuthUserInfo.parse("demo_tws")); // as LoginLauncher reads [demo] 1=demo_tws
			type("demo_tws");
			// The demo user needs no password, so the login is clicked with the password field
			// untouched.
			SwingUtilities.invokeAndWait(window.getLoginButton()::doClick);
			JLabel[] user = new JLabel[1];
			await(() -> (user[0] = appUserLabel()) != null && user[0].getText().contains("demo_tws"));
			ConnectionManager manager = ((LoginSessionHandler) window.getConnectionPanel()).getSession();
			manager.disconnect(manager.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(user[0]).dispose());
		}
	}

	@Test
	void enterInPasswordPicksTheSettingsDirectory() throws Exception {
		open("");
		// A folder named after the user in the config directory decides where the settings are
		// kept.
		assertTrue(new File(dir.toFile(), "alice").mkdir());
		type("alice");
		pressEnterInPassword();
		// alice has a folder, so the storage key is the path of the user id.
		assertEquals(new File(core.getUserId()).getPath(), window.getLoginConfig().getStorageKey());
		type("zed");
		pressEnterInPassword();
		// zed has no folder, so the key falls back to the first data location.
		assertEquals(new File(LoginEnvironment.DATA_LOCATIONS.resolve(null)[0].getPath()).getPath(), window.getLoginConfig().getStorageKey());
	}

	private void pressEnterInPassword() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The key event is handed straight to the password field's listeners instead of being
			// posted, so it does not depend on which component has focus.
			KeyEvent enter = new KeyEvent(window.getPasswordField(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
			for (KeyListener l : window.getPasswordField().getKeyListeners()) l.keyPressed(enter);
		});
	}

	@Test
	void chosenOptionsReachTheLoginAndAreRememberedAtNextStartAndSuccessSavesTheFolder() throws Exception {
		try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
			String ini = "[Communication]\r\nPeer=127.0.0.1:" + server.getPort() + "\r\n";
			open(ini);
			mkUserFolder("alice");
			// alice gets both a settings folder and a folder in the config directory, as the Enter
			// test needs.
			assertTrue(new File(dir.toFile(), "alice").mkdir());
			type("alice");
			pressEnterInPassword();
			// After Enter the box is enabled but not ticked, so the clicks below tick both
			// options.
			assertStore(true, false);
			JCheckBox migrate = box("migrateSettingsCheckBox");
			SwingUtilities.invokeAndWait(() -> {
				window.getPasswordField().setText("wonder1");
				// box0 is used because the lambda cannot throw the checked exceptions of box.
				box0("storeSettingsCheckBox").doClick();
				migrate.doClick();
				window.getLoginButton().doClick();
			});
			JLabel[] user = new JLabel[1];
			await(() -> (user[0] = appUserLabel()) != null && user[0].getText().contains("alice"));
			// The application label echoes the options the login carried, so both must be true.
			assertTrue(user[0].getText().endsWith("(store settings on server: true, migrate: true)"), user[0].getText());
			// The login window closes on success, and only then is jts.ini read for the saved
			// SettingsDir.
			await(() -> !window.isDisplayable());
			String ini2 = new String(Files.readAllBytes(dir.resolve("jts.ini")));
			assertTrue(ini2.contains("SettingsDir=" + new File(core.getUserId()).getPath()), ini2);
			ConnectionManager manager = ((LoginSessionHandler) window.getConnectionPanel()).getSession();
			manager.disconnect(manager.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(user[0]).dispose());

			// Reopening with the saved jts.ini shows the store choice is remembered: the box comes
			// back ticked.
			open(new String(Files.readAllBytes(dir.resolve("jts.ini"))));
			type("alice");
			assertStore(true, true);
		}
	}

	@Test
	void sslBoxAndEditedPortReachTheConnection() throws Exception {
		// 15000/15001 is a plain/SSL pair the client knows: ticked, the edited plain port goes to its SSL port.
		try (LoginServer server = new LoginServer(15000, Paths.get("stubs/users.txt"))) {
			ConnectionSecurityTest.trustedSsl(server, 15001);
			try {
				open("[Communication]\r\nPeer=127.0.0.1:4000\r\n");
				LoginSessionHandler handler = (LoginSessionHandler) window.getConnectionPanel();
				// Each Log In dials its own box and Port, whatever attempts came before.
				for (String attempt : new String[] { "15000 wrong", "15001 SSL wrong", "15000 wrong", "15001 SSL wonder1" }) {
					// The dialled text is everything before the last space, e.g. "15001 SSL
					// wonder1" gives "15001 SSL" and the password "wonder1".
					String dialled = attempt.substring(0, attempt.lastIndexOf(' '));
					SwingUtilities.invokeAndWait(() -> {
						window.getUsernameField().setText("alice");
						window.getPasswordField().setText(attempt.substring(dialled.length() + 1));
						// The port field is always 15000; only the SSL box decides whether 15000
						// or its SSL port 15001 is dialled.
						window.getRemotePortField().setText("15000");
						// doClick toggles, so the box is clicked only when its state differs from
						// the one this attempt needs.
						if (window.getSslCheckBox().isSelected() != dialled.endsWith("SSL"))
							window.getSslCheckBox().doClick();
						window.getLoginButton().doClick();
					});
					// A failed attempt re-enables the button, and a good one reaches LOGGEDON;
					// either ends the wait.
					await(() -> window.getLoginButton().isEnabled() || handler.getSession().getLogonState() == LogonState.LOGGEDON);
					ConnectionManager manager = handler.getSession();
					// The connection's own settings must show the port and SSL flag this attempt
					// asked for.
					assertEquals(dialled, manager.getSettings().getPort() + (manager.getSettings().isSsl() ? " SSL" : ""));
				}
				ConnectionManager manager = handler.getSession();
				await(() -> manager.getLogonState() == LogonState.LOGGEDON);
				manager.disconnect(manager.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
				await(() -> appUserLabel() != null);
				SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(appUserLabel()).dispose());
			} finally {
				// Untrusted in finally so the SSL setup does not carry over to other tests.
				ConnectionSecurityTest.untrust();
			}
		}
	}

	@Test
	void wanCheckHoldsTheLoginFailsOnADeadHostAndPassesOnTheServer() throws Exception {
		// Binding port 0 and closing at once yields a free port where nothing listens, the dead
		// host.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String root = BaseUrl.getRoot();
		// BaseUrl's root is made non-null for the check and put back to its earlier value in
		// finally.
		BaseUrl.setRoot(root == null ? "" : root);
		try {
			open("[Communication]\r\nPeer=127.0.0.1:" + port + "\r\nwanHosts=127.0.0.1:" + port + "\r\n");
			JCheckBox wan = LoginFrame.getWanCheckBox(window);
			JLabel status = LoginFrame.getWanStatusLabel(window);
			SwingUtilities.invokeAndWait(() -> {
				window.getUsernameField().setText("alice");
				window.getPasswordField().setText("wonder1");
				// Ticking the WAN box starts the check and holds the login button disabled while
				// it runs.
				wan.doClick();
				assertFalse(window.getLoginButton().isEnabled());
			});
			await(() -> I18n.getString("WAN_failure").equals(status.getText()));
			SwingUtilities.invokeAndWait(() -> {
				// Clicking the failure status unticks the box, disables the host choice and frees
				// the login button.
				status.dispatchEvent(new MouseEvent(status, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				assertFalse(wan.isSelected());
				assertFalse(LoginFrame.getHostComboBox(window).isEnabled());
				assertTrue(window.getLoginButton().isEnabled());
			});
			// A login server on the same port turns the next check into a success that re-enables
			// the button and hides the status.
			try (LoginServer server = new LoginServer(port, Paths.get("stubs/users.txt"))) {
				SwingUtilities.invokeAndWait(wan::doClick);
				await(() -> I18n.getString("WAN_success").equals(status.getText()));
				await(() -> window.getLoginButton().isEnabled());
				await(() -> !status.isVisible());
			}
		} finally {
			BaseUrl.setRoot(root);
		}
	}

	/**
	 * Wraps the checked exceptions of box so it can be called inside event-thread lambdas.
	 */
	private JCheckBox box0(String name) {
		try {
			return box(name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JLabel appUserLabel() {
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && "Stand-in application".equals(f.getTitle())) {
				return (JLabel) ((JFrame) f).getContentPane().getComponent(0);
			}
		}
		return null;
	}
}
