/*
 * Exercises IniSection directly. The first test checks that keys match in any case but keep the
 * spelling first stored, through rename and deletion. The second writes a section to a temp file
 * and compares the exact text: header, entry and a blank line, each ended by CRLF.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniSectionTest {

    @Test
    void keysAreCaseInsensitiveAndNullValuesDelete() {
        IniSection section = new IniSection("Logon");
        section.setEntry("Locale", "en");
        assertEquals("en", section.getValue("LOCALE"));
        // getEntry finds the entry under any case, but the key it returns keeps the case it was
        // first set with.
        assertEquals("Locale", section.getEntry("locale").getKey());
        section.renameEntry("locale", "Lang");
        assertNull(section.getValue("Locale"));
        assertEquals("en", section.getValue("lang"));
        // A null value removes the entry instead of storing null, so hasEntry is false afterwards.
        section.setEntry("LANG", null);
        assertFalse(section.hasEntry("lang"));
        // Renaming a key that is not there changes nothing, which leaves the section empty.
        section.renameEntry("missing", "other");
        assertTrue(section.isEmpty());
    }

    @Test
    void writesHeaderEntriesAndBlankLineWithCrlf(@TempDir Path dir) throws Exception {
        IniSection section = new IniSection("Communication");
        section.setEntry("Peer", "host:4001");
        File file = dir.resolve("jts.ini").toFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            section.writeTo(out);
        }
        assertEquals("[Communication]\r\nPeer=host:4001\r\n\r\n", Files.readString(file.toPath()));
    }
}
