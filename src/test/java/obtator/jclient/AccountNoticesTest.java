/*
 * Drives the login window against a LoginServer loaded from stubs/users.txt, one user per outcome,
 * and checks the notice, prompt or application window each login leads to. Every test writes a
 * jts.ini whose Communication section points at that server, launches, types a user and password,
 * and waits for the expected window type. Link clicks reach Launcher.handler, which is swapped for
 * a queue so the opened URL can be read. After each test the session is disconnected and every
 * notice, link dialog and application window is disposed, because await returns the first showing
 * window of a type and would otherwise find one left over.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import fileserver.FileServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.NoticeFrame;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginRequestFactory;
import obtator.jclient.login.LoginSession;
import obtator.jconnection.AbstractLinkDialog;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.ConnectionSettings;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.LoginSessionHandler;
import obtator.jconnection.PaperAccountPromptDialog;
import obtator.ji18n.I18n;
import obtator.jsetting.LoginModelHolder;
import obtator.jutils.Launcher;
import obtator.jutils.LauncherMessageDialog;
import obtator.trader.common.tag.ServerTags;
import obtator.trader.common.url.LauncherUrl;
import standin.LoginServer;
import standin.SecondFactorStandInTest;

/** Account prompts and notices of a login against the login server stand-in's users. */
class AccountNoticesTest {
	@TempDir
	Path dir;
	/**
	 * The handler in place before the test, put back in stop.
	 */
	private final Launcher.UrlHandler browser = Launcher.handler;
	/**
	 * URLs the notices hand to Launcher.handler, in order.
	 */
	private final BlockingQueue<String> opened = new LinkedBlockingQueue<>();
	private LoginServer server;
	private LoginWindow window;

	@BeforeEach
	void start() throws Exception {
		// Skipped without a display, before the handler is swapped or the server started.
		assumeFalse(GraphicsEnvironment.isHeadless());
		Launcher.handler = opened::add;
		// Port 0 lets the server pick a free port, read back with getPort.
		server = new LoginServer(0, Paths.get("stubs/users.txt"));
	}

	private ConnectionManager session() {
		// The connection panel is the LoginSessionHandler that owns the current ConnectionManager.
		return ((LoginSessionHandler) window.getConnectionPanel()).getSession();
	}

	@AfterEach
	void stop() throws Exception {
		Launcher.handler = browser;
		if (window != null) {
			ConnectionManager manager = session();
			if (manager != null) {
				manager.disconnect(manager.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
			}
			LoginWindowTest.close(window);
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof NoticeFrame || w instanceof AbstractLinkDialog || w == appWindow()) {
						w.dispose();
					}
				}
			});
		}
		server.close();
	}

	private void open(String logon) throws Exception {
		// The logon text goes right after the [Logon] header and must end its own lines with CRLF,
		// as tradingMode=p does; an empty string leaves the section empty.
		Files.write(dir.resolve("jts.ini"), ("[Logon]\r\n" + logon + "[Communication]\r\nPeer=127.0.0.1:" + server.getPort() + "\r\n").getBytes());
		window = show();
		// the endpoint the window hands on at login, and the misc URLs its server gives (the
		// settings' password reset page joins them)
		LoginModelHolder.getLoginModel().setConnection(new ConnectionSettings("127.0.0.1", server.getPort()));
		// These are the targets of the links below: customer_service for #contact_cs,
		// pass_change_ib for #change_pass and paper_account_creation for #create_paper_acct.
		LauncherUrl.parseUrls("customer_service=http://127.0.0.1/cs&pass_change_ib=http://127.0.0.1/pw&paper_account_creation=http://127.0.0.1/paper");
	}

	private void login(String user, String password) throws Exception {
		// Both fields and the click run in one event-thread task, so the click sees both values.
		SwingUtilities.invokeAndWait(() -> {
			window.getUsernameField().setText(user);
			window.getPasswordField().setText(password);
			window.getLoginButton().doClick();
		});
	}

	/**
	 * Polls every 50 ms for up to 100 rounds, about 5 s, and returns the first showing window of
	 * the type.
	 */
	private static <T extends Window> T await(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The login window of a launch from the settings directory, with the launcher's session. */
	private LoginWindow show() throws Exception {
		LoginSession session = LoginLauncher.launch(new String[] { dir.toString(), "downloadHosts=127.0.0.1:" + FileServer.shared().getPort() });
		// The request is built from the launcher's settings and properties, as at a normal start.
		return LoginWindowTest.show(session, LoginRequestFactory.createRequest(session.getSettings(), session.getProperties()));
	}

	/** The pane shows the bundle text; its link hands on the URL. */
	private String showsAndOpens(Window w, String text, String href) throws Exception {
		JTextPane pane = LoginWindowTest.find(w, JTextPane.class);
		// The document holds plain text, so tags are stripped from the bundle text before
		// comparing.
		String shown = pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
		assertEquals(text.replaceAll("<[^>]+>", ""), shown);
		// An activation event with no URL, carrying only the href as its description.
		SwingUtilities.invokeAndWait(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, href)));
		// Null when nothing was opened within 5 s.
		return opened.poll(5, TimeUnit.SECONDS);
	}

	@Test
	void lockedAccountEndsTheLoginWithItsNotice() throws Exception {
		open("");
		login("lena", "lockpw1");
		NoticeFrame notice = await(NoticeFrame.class);
		assertEquals(I18n.getString("Password_Notice"), notice.getTitle());
		assertEquals("http://127.0.0.1/cs", showsAndOpens(notice, I18n.getString("Password_lockout"), "#contact_cs"));
		// The login button comes back once the notice ends the attempt.
		LoginOptionsTest.await(() -> window.getLoginButton().isEnabled());
	}

	@Test
	void expiredPasswordEndsTheLoginWithItsNotice() throws Exception {
		open("");
		login("expired1", "expired1");
		NoticeFrame notice = await(NoticeFrame.class);
		assertEquals("http://127.0.0.1/pw", showsAndOpens(notice, I18n.getString("Password_expired"), "#change_pass"));
		LoginOptionsTest.await(() -> window.getLoginButton().isEnabled());
		// Here the login ends: no application window opens.
		assertNull(appWindow());
	}

	@Test
	void expiringPasswordWarnsAndTheLoginGoesOn() throws Exception {
		open("");
		login("expiring1", "expiring1");
		NoticeFrame notice = await(NoticeFrame.class);
		// The warning text is formatted with 5.
		assertEquals("http://127.0.0.1/pw", showsAndOpens(notice, I18n.format("Password_to_expire", "5"), "#change_pass"));
		// Unlike the expired case, the login goes on to the application window.
		LoginOptionsTest.await(() -> appWindow() != null);
	}

	private static JFrame appWindow() {
		for (Window w : Window.getWindows()) {
			// Recognised by its exact title among the showing frames.
			if (w.isShowing() && w instanceof JFrame && "Stand-in application".equals(((JFrame) w).getTitle())) {
				return (JFrame) w;
			}
		}
		return null;
	}

	@Test
	void badPasswordOffersTheSettingsResetPage() throws Exception {
		// The passreset setting supplies the page for the #pass_reset link.
		open("passreset=http://127.0.0.1/reset\r\n");
		login("alice", "wrong1");
		JDialog prompt = await(AbstractLinkDialog.class);
		assertEquals(I18n.getString("Login_failed"), prompt.getTitle());
		assertEquals("http://127.0.0.1/reset", showsAndOpens(prompt, I18n.getString("Bad_Username_Reset_Password"), "#pass_reset"));
	}

	@Test
	void paperLoginWithoutPaperAccountOffersToCreateOne() throws Exception {
		open("tradingMode=p\r\n");
		login("nopaper1", "nopaper1");
		PaperAccountPromptDialog prompt = await(PaperAccountPromptDialog.class);
		assertEquals(I18n.getString("Paper_Account_Notice"), prompt.getTitle());
		assertEquals("http://127.0.0.1/paper", showsAndOpens(prompt, I18n.getString("Create_paper_account"), "#create_paper_acct"));
		LoginOptionsTest.await(() -> window.getLoginButton().isEnabled());
	}

	@Test
	void paperTradingChosenInTheRowLogsInTheLinkedPaperUser() throws Exception {
		open("");
		// the server names paper1's paper user before the password fails; the next layout offers the choice
		login("paper1", "wrong1");
		LoginOptionsTest.await(() -> window.getLoginButton().isEnabled());
		// Showing every field makes the trading mode row usable; index 1 is the choice under test.
		SwingUtilities.invokeAndWait(window::onShowAllFields);
		SwingUtilities.invokeAndWait(() -> window.getTradingModeField().setSelectedIndex(1));
		assertTrue(window.getTradingModeField().isShowing());
		// Resets the ping scheduler so the second login is not held back by the pause between
		// logins.
		session().getPingScheduler().reset();
		login("paper1", "paper1");
		LoginOptionsTest.await(() -> appWindow() != null);
		// The session logged in as the paper user the server named, not as the typed user.
		assertEquals("dupaper1", session().getLoginRequest().getUserName());
	}

	@Test
	void cancelledSecondFactorPromptReturnsToTheWindowForTheNextLogin() throws Exception {
		open("");
		login("dana", "codepw1");
		LauncherMessageDialog prompt = await(LauncherMessageDialog.class);
		assertEquals(I18n.getString("Login"), prompt.getTitle());
		// Cancels through the button labelled with the CANCEL tag's text.
		SwingUtilities.invokeAndWait(() -> SecondFactorStandInTest.find(prompt, AbstractButton.class, ServerTags.CANCEL.getText()).doClick());
		LoginOptionsTest.await(() -> window.getLoginButton().isEnabled());
		session().getPingScheduler().reset(); // the 5 s between logins is not under test
		SecondFactorStandInTest.answerPrompt("246810");
		SwingUtilities.invokeAndWait(() -> window.getLoginButton().doClick());
		LoginOptionsTest.await(() -> appWindow() != null);
		assertNotNull(appWindow());
	}

	@Test
	void secondFactorNoticeIsShownOnceThenRemembered() throws Exception {
		open("");
		// The label text as the window shows it, wrapped in html tags.
		String notice = "<html>" + I18n.getString("DSA_ad_no_second_factor_auth") + "</html>";
		assertNotNull(LoginWindowTest.findLabel(window, notice));
		// The setting is written after the notice appears, so the file is polled for up to about 5
		// s.
		for (int i = 0; i < 100 && !Files.readString(dir.resolve("jts.ini")).contains("dsaAdInfo=true"); i++) {
			Thread.sleep(50);
		}
		LoginWindowTest.close(window);
		// A second launch reads dsaAdInfo=true and leaves the notice out.
		window = show();
		assertNull(LoginWindowTest.findLabel(window, notice));
	}
}
