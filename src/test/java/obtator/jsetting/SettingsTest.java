/*
 * Checks the INI-style Settings store. It covers parsing sections and key/value lines, typed
 * getters with defaults, a qa section hidden by user scope, and saving back with CRLF line ends.
 * It also covers a missing file, override properties, and UseSslTask's rewrite of the file.
 * Overrides are static, so the override test resets them in finally. The UseSslTask test locates
 * jts.ini through the model registered with LoginModelHolder.
 */
package obtator.jsetting;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.context.IApplicationContext;
import obtator.jclient.login.ClientContext;

class SettingsTest {

  /**
   * Writes the text as ISO-8859-1 to jts.ini in dir; callers supply CRLF line ends themselves.
   */
  private static Path write(Path dir, String text) throws Exception {
    Path file = dir.resolve("jts.ini");
    Files.write(file, text.getBytes(StandardCharsets.ISO_8859_1));
    return file;
  }

  @Test
  void readsSectionsFlagsAndIntsThenWritesBackWithCrlf(@TempDir Path dir) throws Exception {
    // The input holds edge cases: a key before any section, spaces around a key and value, a value
    // containing '=', a line without '=', a non-numeric int and a qa section.
    Path file = write(dir, "orphan=1\r\n[Logon]\r\nLocale = de \r\nFlag=1\r\nYes=yes\r\nUrl=a=b\r\nnoequals\r\n"
        + "[Communication]\r\nCount=12\r\nBroken=12a\r\n[qa]\r\nhidden=1\r\n");
    Settings settings = new Settings();
    assertTrue(settings.loadFile(file.toString()));
    // Lines before the first section are dropped, and section and key names match without case.
    // Values are trimmed, and only the first '=' splits key from value, so Url reads a=b.
    assertNull(settings.getRawValue("", "orphan"));
    assertEquals("de", settings.getString("LOGON", "locale", null));
    assertEquals("a=b", settings.getRawValue("Logon", "Url"));
    assertTrue(settings.getFlag("Logon", "Flag"));
    // getBoolean reads yes as false despite a true default, and returns the default for a missing
    // key. getFlag reads 1 as set.
    assertFalse(settings.getBoolean("Logon", "Yes", true));
    assertTrue(settings.getBoolean("Logon", "Missing", true));
    assertEquals(12, settings.getInt("Communication", "Count", 0));
    // 12a does not parse as an int, so the default 7 comes back.
    assertEquals(7, settings.getInt("Communication", "Broken", 7));
    // The qa section is visible only under UserScope.QA.
    settings.setUserScope(IApplicationContext.UserScope.PUBLIC);
    assertNull(settings.getRawValue("qa", "hidden"));
    settings.setUserScope(IApplicationContext.UserScope.QA);
    assertEquals("1", settings.getRawValue("qa", "hidden"));

    settings.setInt("Communication", "Count", 13);
    settings.setBoolean("IBGateway", "ApiOnly", true);
    settings.setString("Logon", "Locale", "fr");
    // Saving adds the new IBGateway section, ends every line with CRLF, and leaves out the orphan
    // and noequals lines that were never parsed.
    assertTrue(Settings.save(settings, file.toString()));

    String text = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
    assertTrue(text.contains("[IBGateway]\r\nApiOnly=true\r\n"), text);
    assertFalse(text.replace("\r\n", "").contains("\n"), text);
    assertFalse(text.contains("noequals") || text.contains("orphan"), text);
    Settings reread = new Settings();
    assertTrue(reread.loadFile(file.toString()));
    // Reading back with lower-case names shows the changes survived the round trip.
    assertEquals(13, reread.getInt("communication", "count", 0));
    assertTrue(reread.getFlag("IBGateway", "ApiOnly"));
    assertEquals("fr", reread.getRawValue("Logon", "Locale"));
  }

  @Test
  void missingFileReadsEmpty(@TempDir Path dir) {
    Settings settings = new Settings();
    settings.setString("Logon", "Locale", "de");
    // Loading a missing file returns false and clears the value set earlier, leaving the store
    // empty.
    assertFalse(settings.loadFile(new File(dir.toFile(), "none.ini").getPath()));
    assertTrue(settings.isEmpty());
  }

  @Test
  void overridesApplyOnlyToKnownSectionsAndOnlyWhereTheFileIsSilent(@TempDir Path dir) throws Exception {
    Path file = write(dir, "[Logon]\r\nLocale=de\r\n");
    java.util.Properties props = new java.util.Properties();
    props.setProperty("logon.Locale", "fr");
    props.setProperty("logon.Steps", "5");
    props.setProperty("other.Key", "x");
    // Overrides use section.key property names and fill only keys the file lacks: Locale stays de,
    // while Steps becomes 5. An entry for the unknown section other is ignored.
    Settings.setOverrideEnabled(true);
    Settings.setOverrides(props);
    try {
      Settings settings = new Settings();
      settings.loadFile(file.toString());
      assertEquals("de", settings.getRawValue("Logon", "Locale"));
      assertEquals(5, settings.getInt("Logon", "Steps", 0));
      assertFalse(settings.getSecondaryOptions().containsKey("OTHER.KEY"));
    } finally {
      // Replaces the static overrides with a single empty UI.none entry, so later tests do not
      // inherit fr, 5 or x.
      java.util.Properties neutral = new java.util.Properties();
      neutral.setProperty("UI.none", "");
      Settings.setOverrides(neutral);
    }
  }

  @Test
  void useSslTaskKeepsAStoredTrueAndRewritesAChange(@TempDir Path dir) throws Exception {
    ClientContext model = new ClientContext();
    model.setConfigDirectory(dir.toString() + File.separator);
    LoginModelHolder.setLoginModel(model);
    Path file = write(dir, "[Logon]\r\nUseSSL=true\r\njunk\r\n");
    // When the stored UseSSL already equals the requested value, the file is left as it was, junk
    // line included. A change rewrites the file, which drops the junk line.
    new UseSslTask(true).run();
    assertTrue(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("junk"));
    new UseSslTask(false).run();
    String text = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
    assertTrue(text.contains("UseSSL=false") && !text.contains("junk"), text);
  }
}
