/*
 * Checks the login window's basic behaviour: fields on screen, the demo user needing no password,
 * a missing user name, more options, the on-screen keyboard and the update button. Each test gets
 * a fresh window with an empty context and settings, and it is closed after the test. show, close
 * and find are public or package helpers reused by the other login tests, so their behaviour is
 * shared by all of them.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import obtator.autoupdate.AutoUpdateServiceLocator;
import obtator.autoupdate.PreferredChannel;
import obtator.jclient.login.ClientContext;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginRequest;
import obtator.jclient.login.LoginRequestFactory;
import obtator.jclient.login.LoginSession;
import obtator.ji18n.I18n;
import obtator.jsetting.Settings;
import standin.UpdateServiceStandIn;

public class LoginWindowTest {
	private LoginWindow window;

	@BeforeEach
	void open() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// A null request is passed, so the window starts without a prepared login request.
		window = show(new LoginSession(new ClientContext(), new Settings(), new Properties()), null);
	}

	@AfterEach
	void close() throws Exception {
		close(window);
	}

	@Test
	void showsCredentialsAndDemoUserNeedsNoPassword() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(window.isShowing());
			assertTrue(window.getUsernameField().isShowing());
			assertTrue(window.getPasswordField().isShowing());
			assertTrue(window.getLoginButton().isShowing());
			window.getPasswordField().setText("secret");
			// Typing a demo name disables the password field and empties it, yet the form can
			// still be submitted.
			window.getUsernameField().setText("demo_user");
			assertFalse(window.getPasswordField().isEnabled());
			assertEquals(0, window.getPasswordField().getPassword().length);
			assertTrue(window.canSubmit());
		});
	}

	@Test
	void loginWithoutUserNameOnlyAsksForCredentials() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			window.getPasswordField().setText("secret");
			// Without a user name the click only shows the prompt label and leaves the button
			// enabled.
			window.getLoginButton().doClick();
			assertNotNull(findLabel(window, I18n.getString("Enter_credentials")));
			assertTrue(window.getLoginButton().isEnabled());
		});
	}

	@Test
	void moreOptionsShowsServerRows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			assertFalse(window.getRemotePortField().isShowing());
			window.onShowAllFields();
		});
		// A second event-thread task runs after the work queued by onShowAllFields, so the server
		// rows have been laid out before isShowing is checked.
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(window.getServerField().isShowing());
			assertTrue(window.getRemotePortField().isShowing());
		});
	}

	@Test
	void onScreenKeyboardTypesIntoFocusedFieldWithShiftAndSymbols() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			window.toFront();
			window.getUsernameField().requestFocus();
		});
		// Waits up to about 3 s for focus, without asserting; the typed text below is what the
		// test checks.
		for (int i = 0; i < 60 && !window.getUsernameField().isFocusOwner(); i++) Thread.sleep(50);
		SwingUtilities.invokeAndWait(window::toggleKeyboard);
		KeyboardPanel keyboard = find(window, KeyboardPanel.class);
		assertNotNull(keyboard);
		// A non-negative entry is the index of a key inside the first JPanel of the keyboard, and
		// -1 clicks the keyboard's first JLabel; the five clicks must type "qQ-" into the focused
		// field.
		for (int key : new int[] { 10, 29, 10, -1, 10 }) {
			SwingUtilities.invokeAndWait(() -> {
				Component c = key < 0 ? find(keyboard, JLabel.class) : find(keyboard, JPanel.class).getComponent(key);
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			});
		}
		String[] typed = new String[1];
		// The typed text is read on the event thread and polled, since the clicks may reach the
		// field later.
		for (int i = 0; i < 60 && !"qQ-".equals(typed[0]); i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> typed[0] = window.getUsernameField().getText());
		}
		assertEquals("qQ-", typed[0]);
	}

	@Test
	void updateButtonRestartsOnAnotherChannelAndChecksOnThePreferredOne() throws Exception {
		// The locator's private static service is swapped for UpdateServiceStandIn by reflection
		// and put back in finally, together with the system property.
		Field locator = AutoUpdateServiceLocator.class.getDeclaredField("service");
		locator.setAccessible(true);
		Object before = locator.get(null);
		UpdateServiceStandIn service = new UpdateServiceStandIn();
		locator.set(null, service);
		System.setProperty("standin.nightly", "true");
		try {
			SwingUtilities.invokeAndWait(() -> {
				window.getUpdateField().setSelectedItem(PreferredChannel.NIGHTLY);
				// Picking a channel other than the preferred one makes the first click a restart
				// on that channel with no check; the second click, now on the preferred channel,
				// runs one check.
				window.getUpdateButton().doClick();
				assertEquals(PreferredChannel.NIGHTLY, service.getPreferredChannel(), "restarted on the picked channel");
				assertEquals(0, service.getChecks(), "a restart runs no check");
				window.getUpdateButton().doClick();
				assertEquals(1, service.getChecks(), "the preferred channel runs the check");
			});
		} finally {
			locator.set(null, before);
			System.clearProperty("standin.nightly");
		}
	}

	/** Shows the login window for a session as LoginTask does, with the session the launcher holds. */
	public static LoginWindow show(LoginSession session, LoginRequest request) throws Exception {
		// Writes LoginLauncher's private static session by reflection; it stays set after the
		// window is closed.
		Field launched = LoginLauncher.class.getDeclaredField("session");
		launched.setAccessible(true);
		launched.set(null, session);
		LoginWindow[] shown = new LoginWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			shown[0] = new LoginWindow(session, request);
			// Whether the window is made visible depends on isPrimaryLogin for the session's
			// settings and properties.
			shown[0].onVisibilityChanged(LoginRequestFactory.isPrimaryLogin(session.getSettings(), session.getProperties()));
		});
		return shown[0];
	}

	/** Closes a login window as a finished login does; null (never shown) is left alone. */
	public static void close(LoginWindow window) throws Exception {
		if (window != null) {
			SwingUtilities.invokeAndWait(() -> {
				// The window is marked logged in before dispose.
				window.setLoggedIn(true);
				window.dispose();
			});
		}
	}

	/**
	 * Same search with a test that accepts every component.
	 */
	static <T extends Component> T find(Container c, Class<T> type) {
		return find(c, type, any -> true);
	}

	/** The first component of the type inside the container (depth first) that passes the test. */
	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
			// A child of the right type that fails the test is still searched into, so a match
			// nested inside it is found.
			T found = child instanceof Container ? find((Container) child, type, test) : null;
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Matches the exact label text; text must not be null, and null is returned when no label
	 * matches.
	 */
	static JLabel findLabel(Container c, String text) {
		return find(c, JLabel.class, label -> text.equals(label.getText()));
	}
}
