/*
 * Tests for LoginSupport and LoginRequestFactory. They cover flag lookup in parsed command-line
 * properties, first-run creation of the settings file, turning the client directory argument into
 * the one selected profile, and building a login request from properties and settings. Some tests
 * register a ClientContext globally through LoginModelHolder before the settings path is resolved,
 * so where the settings file lives depends on that shared state.
 */
package obtator.jclient.login;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jsetting.LoginModelHolder;
import obtator.jsetting.Settings;

class LoginSupportTest {

	@TempDir
	Path dir;

	@Test
	void flagsAreBareArgumentsOrKeysIgnoringCase() {
		// A flag counts when it is the value of a numbered paramN entry, compared without case, so
		// Debug matches debug. A key named after the flag counts only when its value is true: beta
		// is set, qa=false is not, and ns is absent everywhere.
		Properties p = new Properties();
		p.setProperty("param1", "/jts");
		p.setProperty("param2", "Debug");
		p.setProperty("qa", "false");
		p.setProperty("beta", "true");
		assertTrue(LoginSupport.hasFlag(p, "debug"));
		assertTrue(LoginSupport.hasFlag(p, "beta"));
		assertFalse(LoginSupport.hasFlag(p, "qa"));
		assertFalse(LoginSupport.hasFlag(p, "ns"));
	}

	@Test
	void firstRunCreatesTheSettingsFileInTheClientDir() {
		ClientContext core = new ClientContext();
		// The model is registered before initJtsDir, and the assertion that follows expects
		// Settings.getSettingsFile to resolve to jts.ini inside the temporary directory.
		LoginModelHolder.setLoginModel(core);
		LoginSupport.initJtsDir(core, dir.toString());
		String ini = Settings.getSettingsFile();
		assertEquals(new File(dir.toFile(), "jts.ini").getPath(), new File(ini).getPath());
		Settings settings = new Settings();
		LoginSupport.initSettings(core, settings, false);
		assertTrue(core.getFirstRun());
		assertFalse(core.getLogonConfig().isConfigured());
		// Before prepareSession, initSettings reports a first run with an unconfigured logon;
		// prepareSession is what writes jts.ini and marks the logon configured.
		LoginSupport.prepareSession(core, false, settings, new Properties());
		assertTrue(Files.isRegularFile(dir.resolve("jts.ini")));
		assertTrue(core.getLogonConfig().isConfigured());
	}

	@Test
	void clientDirBecomesTheOneSelectedProfile() {
		ClientContext core = new ClientContext();
		// The directory string alone is parsed as the command line, and it must yield exactly one
		// profile, selected, whose path starts with that directory.
		LoginSupport.applyParams(core, LoginSupport.parseParams(dir.toString()), new Settings());
		assertEquals(1, core.getProfiles().length);
		assertTrue(core.getProfiles()[0].isSelected());
		assertTrue(core.getProfiles()[0].getPath().startsWith(dir.toString()));
	}

	@Test
	void requestAndPrimaryLoginComeFromCommandLineAndSettings() throws Exception {
		Properties p = new Properties();
		p.setProperty("username", "Alice");
		p.setProperty("password", "pw");
		LoginRequest r = LoginRequestFactory.createRequest(new Settings(), p);
		// The user name is expected in lower case, while the password keeps its case.
		assertEquals("alice", r.getUserName());
		assertEquals("pw", r.getPassword());
		Path ini = dir.resolve("a.ini");
		Files.write(ini, "[Logon]\ntradingMode=p\n".getBytes());
		Settings paper = new Settings();
		paper.loadFile(ini.toString());
		// Settings whose Logon section sets tradingMode=p make the same properties a non-primary
		// login, while empty settings give a primary one.
		assertFalse(LoginRequestFactory.isPrimaryLogin(paper, p));
		assertTrue(LoginRequestFactory.isPrimaryLogin(new Settings(), p));
	}
}
