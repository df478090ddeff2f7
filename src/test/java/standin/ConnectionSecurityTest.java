/*
 * Runs logins against a LoginServer through the program's connection classes and checks the
 * security paths. Encrypted and plain logins give the same answers, and a failed secure start
 * either asks whether to go on or ends with a message. An SSL-only server leads through the
 * reconnect and certificate dialogs to the SSL port, while a certificate in the JVM trust store
 * logs in with no dialog. model and start set up each login, and the window helpers find buttons
 * by translated text.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.NeedSslDialog;
import obtator.ji18n.I18n;
import obtator.jclient.login.ClientContext;
import obtator.jclient.login.LoginMessage;
import obtator.jclient.login.LoginRequest;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.LogonState;
import obtator.jconnection.ssl.UntrustedCertificateDialog;
import obtator.jsetting.LoginModelHolder;

/** Connection security through the program's classes: secure session, SSL required, untrusted certificate. */
public class ConnectionSecurityTest {
	@TempDir
	Path dir;
	/**
	 * The model from before the test, put back in restore since LoginModelHolder is static.
	 */
	private final LoginMessage previousModel = LoginModelHolder.getLoginModel();
	/**
	 * Every manager start creates, so restore can disconnect each one and no session outlives its
	 * test.
	 */
	private final List<ConnectionManager> managers = new ArrayList<>();

	@BeforeEach
	void display() {
		assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@AfterEach
	void restore() {
		managers.forEach(m -> m.disconnect(m.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN));
		LoginModelHolder.setLoginModel(previousModel);
		untrust();
	}

	/** Opens the server's SSL listener on the port (0: any) and makes this JVM trust its certificate; returns the port. */
	public static int trustedSsl(LoginServer server, int port) throws Exception {
		int sslPort = server.openSsl(port);
		// Points the JVM's default trust store at the server's store file, with the password given
		// for it; untrust clears both properties.
		System.setProperty("javax.net.ssl.trustStore", server.security.getTrustStore().toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		return sslPort;
	}

	public static void untrust() {
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
	}

	private ClientContext model(int port, String ini) throws Exception {
		Files.write(dir.resolve("jts.ini"), ini.getBytes());
		ClientContext model = new ClientContext();
		model.setConfigDirectory(dir.toString());
		model.setConnection(new ConnectionSettings("127.0.0.1", port));
		LoginModelHolder.setLoginModel(model);
		return model;
	}

	private LoginStandInTest.Handler start(ClientContext model, String password) {
		LoginRequest request = new LoginRequest("alice", password);
		// Each login gets its own handler, whose results queue receives the messages that login
		// produces.
		LoginStandInTest.Handler handler = new LoginStandInTest.Handler(request, model);
		managers.add(handler.selectSession(request));
		return handler;
	}

	private static void awaitLoggedOn(LoginStandInTest.Handler handler) throws Exception {
		LifecycleStandInTest.await(() -> handler.getSession().getLogonState() == LogonState.LOGGEDON);
		assertEquals(LogonState.LOGGEDON, handler.getSession().getLogonState(), handler.results::toString);
	}

	/** The visible window of the type, waited for. */
	private static <T extends Window> T await(Class<T> type) throws Exception {
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Adds every descendant in pre-order, each child before its own children, and returns the list
	 * it was given.
	 */
	private static List<Component> all(Container c, List<Component> into) {
		for (Component child : c.getComponents()) {
			into.add(child);
			if (child instanceof Container) {
				all((Container) child, into);
			}
		}
		return into;
	}

	/**
	 * Gives one line per component: the text of labels, buttons and text components, and an empty
	 * line for others. Used in failure messages.
	 */
	private static String texts(Container c) {
		StringBuilder b = new StringBuilder();
		for (Component x : all(c, new ArrayList<>())) {
			b.append(x instanceof JLabel ? ((JLabel) x).getText() : x instanceof AbstractButton ? ((AbstractButton) x).getText()
					: x instanceof JTextComponent ? ((JTextComponent) x).getText() : "").append('\n');
		}
		return b.toString();
	}

	/**
	 * Clicks the first button whose text equals the translation of key, on the event thread; if
	 * none matches, the failure lists every text in the container.
	 */
	private static void click(Container c, String key) throws Exception {
		String text = I18n.getString(key);
		AbstractButton button = (AbstractButton) all(c, new ArrayList<>()).stream()
				.filter(x -> x instanceof AbstractButton && text.equals(((AbstractButton) x).getText())).findFirst().orElse(null);
		assertNotNull(button, key + " in " + texts(c));
		SwingUtilities.invokeAndWait(button::doClick);
	}

	@Test
	void encryptedLoginGivesWhatThePlainOneGives() throws Exception {
		try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
			ClientContext model = model(server.getPort(), "[Communication]\r\n");
			List<String> results = new ArrayList<>();
			for (boolean plain : new boolean[] { false, true }) {
				model.setOptions(plain ? Map.of("nosec", "") : Map.of());
				int before = server.security.secureFrames;
				results.add(start(model, "wrong1").results.poll(5, TimeUnit.SECONDS));
				awaitLoggedOn(start(model, "wonder1"));
				// The server's secure-frame count must stay unchanged exactly in the plain round
				// and grow in the secure one.
				assertEquals(plain, server.security.secureFrames == before, "secure frames " + before + " → " + server.security.secureFrames);
			}
			// The wrong-password login must give the same BadUsername message in both rounds.
			assertEquals(List.of(I18n.getString("BadUsername"), I18n.getString("BadUsername")), results);
		}
	}

	@Test
	void failedSecureStartAsksWhetherToGoOn() throws Exception {
		try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
			ClientContext model = model(server.getPort(), "[Communication]\r\n");
			// With "proceed" the secure start fails and the client asks whether to go on.
			// Answering yes logs on with no secure frames counted.
			server.security.startFailure = "proceed";
			LoginStandInTest.Handler yes = start(model, "wonder1");
			// The question is the JOptionPane inside the first showing dialog, answered by setting
			// its value directly.
			JOptionPane question = (JOptionPane) all(await(javax.swing.JDialog.class).getContentPane(), new ArrayList<>()).stream()
					.filter(JOptionPane.class::isInstance).findFirst().orElseThrow();
			SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.YES_OPTION));
			awaitLoggedOn(yes);
			assertEquals(0, server.security.secureFrames);

			// With "refuse", the login's first result must be the Secure_Session_Failed message.
			server.security.startFailure = "refuse";
			assertEquals(I18n.getString("Secure_Session_Failed"), start(model, "wonder1").results.poll(5, TimeUnit.SECONDS));
		}
	}

	@Test
	void sslRequiredReconnectsOnTheSslPortAndTheCertificateIsAskedFor() throws Exception {
		// Fixed ports are used because the jts.ini entry below names the plain port, and the
		// session is expected to end up on 15001.
		try (LoginServer server = new LoginServer(15000, Paths.get("stubs/users.txt"))) {
			server.openSsl(15001);
			server.security.requireSsl = true;
			String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
			// The Logon entry lists this host and port with true and today's date in basic ISO
			// form.
			LoginStandInTest.Handler handler = start(model(15000, "[Logon]\r\nSupportsSSL=127.0.0.1:15000,true," + today + "\r\n"), "wonder1");
			NeedSslDialog needSsl = await(NeedSslDialog.class);
			handler.getSession().getPingScheduler().reset(); // the 5 s between logins is not under test
			click(needSsl, "Reconnect_using_SSL");

			UntrustedCertificateDialog untrusted = await(UntrustedCertificateDialog.class);
			// The dialog must name the issuer problem, since no trust store property is set in
			// this test.
			assertTrue(texts(untrusted).contains(I18n.getString("The_certificate_issuer_is_missing_or_invalid")), texts(untrusted));
			handler.getSession().getPingScheduler().reset();
			click(untrusted, "I_understand_the_risks_continue_login");
			awaitLoggedOn(handler);
			// After the reconnect, the session's settings carry the SSL listener's port.
			assertEquals(15001, handler.getSession().getSettings().getPort());
		}
	}

	@Test
	void trustedCertificateLogsInWithoutTheDialog() throws Exception {
		try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
			// trustedSsl opens the listener on any free port and sets the trust store properties
			// that restore clears again.
			int sslPort = trustedSsl(server, 0);
			ClientContext model = model(sslPort, "[Communication]\r\n");
			// The connection is marked SSL from the start, so the login goes straight to the SSL
			// port.
			model.getConnectionConfig().setUseSsl(true);
			awaitLoggedOn(start(model, "wonder1"));
			assertTrue(java.util.Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof UntrustedCertificateDialog && w.isShowing()));
		}
	}
}
