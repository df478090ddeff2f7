package obtator.jclient.login;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientContextTest {

	@Test
	void hostAndDirectoriesReadBackWhatWasSet() {
		ClientContext c = new ClientContext();
		c.setHost("gw.test");
		c.setServerOptions("opts");
		c.setConfigDirectory("/cfg");
		c.setLogDirectory("/log");
		assertEquals("gw.test", c.getServerHost());
		assertEquals("gw.test", c.getHost());
		assertTrue(c.getConfigDir().startsWith("/cfg"));
		assertTrue(c.getLogDir().startsWith("/log"));
		assertNotEquals(c.getServerHost(), c.getServerName());
	}

	@Test
	void disabledFeatureIsNoLongerSupported() {
		ClientContext c = new ClientContext();
		c.addFeature(IJtsContext.CcpConnectionFeature.SIGNPPR);
		assertTrue(c.supports(IJtsContext.CcpConnectionFeature.SIGNPPR));
		c.disableFeature(IJtsContext.CcpConnectionFeature.SIGNPPR);
		assertFalse(c.supports(IJtsContext.CcpConnectionFeature.SIGNPPR));
	}

	@Test
	void dataDirectoriesFollowTheRequest(@TempDir Path dir) throws Exception {
		LoginRequest r = new LoginRequest("bob", "pw");
		assertFalse(r.isAlternate());
		assertFalse(r.hasPrimary());
		assertEquals("Sbob", r.getDefaultDir());
		r.setTradingAccount("U1");
		assertTrue(r.hasPrimary());
		assertEquals("SU1", r.getPrimaryDir());
		assertTrue(LoginRequest.isHashed(LoginLauncher.sha1Hex("bob")));
		assertFalse(LoginRequest.isHashed("Sbob"));
		assertTrue(LoginRequest.isReserved("Sedemo12"));
		assertFalse(LoginRequest.isReserved("Sbob"));
		assertEquals("bob", LoginRequest.normalizeUsername(" Bob "));
		Path tree = Files.createDirectories(dir.resolve("a/b"));
		Files.write(tree.resolve("f"), new byte[1]);
		Files.walkFileTree(dir.resolve("a"), new CleanupVisitor());
		assertFalse(Files.exists(dir.resolve("a")));
	}
}
