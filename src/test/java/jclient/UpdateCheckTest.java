/*
 * Drives UpdateCheckTask against UpdateServiceStandIn, whose behaviour each test picks through
 * system properties read when a check runs. Setup launches the login launcher on a temporary
 * settings directory, points AutoUpdateServiceLocator at that service and marks the install as
 * updatable. Every check then runs the task synchronously and reads the failure flag the task
 * sets. The retry test clicks through the dialog the task shows, and the channel test builds
 * ChannelComboBoxModel against the same service.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import fileserver.FileServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.autoupdate.AutoUpdateServiceLocator;
import obtator.autoupdate.ChannelComboBoxModel;
import obtator.autoupdate.PreferredChannel;
import obtator.ji18n.I18n;
import standin.UpdateServiceStandIn;

class UpdateCheckTest {
	/**
	 * The instance the locator returns, kept so its check count can be read.
	 */
	static UpdateServiceStandIn service;
	@TempDir
	static Path dir;

	@BeforeAll
	static void useStandIn() throws Exception {
		obtator.jclient.login.LoginLauncher.launch(new String[] {dir.toString(), "downloadHosts=127.0.0.1:" + FileServer.shared().getPort()});
		System.setProperty("obtator.autoupdate.serviceImpl", UpdateServiceStandIn.class.getName());
		System.setProperty("install4jType", "updatable");
		// If the locator still returns some other service despite the property, its private static
		// field is replaced by reflection so every check reaches UpdateServiceStandIn.
		if (!(AutoUpdateServiceLocator.getService() instanceof UpdateServiceStandIn)) {
			Field f = AutoUpdateServiceLocator.class.getDeclaredField("service");
			f.setAccessible(true);
			f.set(null, new UpdateServiceStandIn());
		}
		service = (UpdateServiceStandIn) AutoUpdateServiceLocator.getService();
	}

	@AfterAll
	static void restore() {
		// Removes the mode, channel and install-type properties so later test classes do not
		// inherit them.
		for (String p : new String[] {"install4jType", "standin.update", "standin.nightly", "standin.channel"})
			System.clearProperty(p);
	}

	/**
	 * Runs one check on the calling thread with the given mode and returns true when the task
	 * flagged the update as failed; a dialog the task shows keeps this call waiting until it is
	 * answered.
	 */
	private static boolean check(String mode) {
		System.setProperty("standin.update", mode);
		AtomicBoolean updateFailed = new AtomicBoolean();
		new UpdateCheckTask(new String[] {dir.toString()}, updateFailed).run();
		return updateFailed.get();
	}

	@Test
	void updateNoneAndOtherLaunchersRunning() {
		assertFalse(check("update"));
		assertFalse(check("none"));
		assertTrue(check("running"), "other launchers running stop the update");
	}

	@Test
	void failureOffersRetryAndSucceedsOnTheRetry() throws Exception {
		// The retry dialog needs a display, so the test is skipped when headless.
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Starts true, so a thread that never finishes its check leaves the final assertion
		// failing.
		AtomicBoolean failed = new AtomicBoolean(true);
		// The check runs on its own thread because it waits while the retry dialog is open.
		Thread t = new Thread(() -> failed.set(check("failure:1")));
		t.start();
		AbstractButton retry = null;
		// Polls every 50 ms for up to 100 rounds, about 5 s, for a showing dialog that holds the
		// localized retry button.
		for (int i = 0; i < 100 && retry == null; i++) {
			Thread.sleep(50);
			retry = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
					.map(w -> button((Container) w, I18n.getString("Run_Update_Again"))).filter(b -> b != null)
					.findFirst().orElse(null);
		}
		assertNotNull(retry, "retry dialog shown");
		assertNull(button((Container) javax.swing.SwingUtilities.getWindowAncestor(retry), I18n.getString("Continue")),
				"no Continue before three retries");
		retry.doClick();
		t.join(5000);
		assertFalse(t.isAlive());
		assertFalse(failed.get());
		// One check for the failure and one for the retry.
		assertEquals(2, service.getChecks());
	}

	@Test
	void channelPickerShowsEnabledChannelsWithThePreferredSelected() {
		System.setProperty("standin.channel", "applicant");
		// With the nightly property unset, only BETA and APPLICANT are listed.
		assertEquals(Arrays.asList(PreferredChannel.BETA, PreferredChannel.APPLICANT), items(new ChannelComboBoxModel()));
		// Properties stay set across models, so this one adds nightly on top of the applicant
		// channel.
		System.setProperty("standin.nightly", "true");
		ChannelComboBoxModel model = new ChannelComboBoxModel();
		// Every channel appears, in enum order, and the preferred one is selected.
		assertEquals(Arrays.asList(PreferredChannel.values()), items(model));
		assertEquals(PreferredChannel.APPLICANT, model.getSelectedItem());
	}

	private static java.util.List<Object> items(ChannelComboBoxModel m) {
		java.util.List<Object> l = new java.util.ArrayList<>();
		for (int i = 0; i < m.getSize(); i++) l.add(m.getElementAt(i));
		return l;
	}

	/**
	 * Depth-first search of nested containers for the first button whose text equals the given
	 * string exactly; null when none matches.
	 */
	private static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}
}
