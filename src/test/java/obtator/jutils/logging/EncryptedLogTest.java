/*
 * Round-trips a log through LogFileUtils. A file named by createLogFile is written through the
 * encrypting stream and checked to hold no plaintext. It is decrypted back with the same key and
 * refused with a different or short key. In the same directory, deleteOldLogFiles must remove an
 * old dated file of this account and type while keeping the current log and another account's
 * file.
 */
package obtator.jutils.logging;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncryptedLogTest {

    @Test
    void writtenLogReadsBackOnlyWithItsKeyAndWeekOldLogsAreDeleted(@TempDir Path dir) throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        File log = LogFileUtils.createLogFile(dir.toFile(), LogFileType.TWS_ENCRYPTED, "U1");
        // The repeated text carries a non-ASCII character, so the round trip must keep UTF-8
        // multi-byte sequences intact, not only ASCII.
        String text = "first line\nsecond line \u00e9\n".repeat(50);
        try (OutputStream out = LogFileUtils.wrapEncryptingStream(new FileOutputStream(log), key)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        assertFalse(new String(java.nio.file.Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("first line"));
        StringWriter back = new StringWriter();
        LogFileUtils.decryptFileToWriter(log, key, back);
        assertEquals(text, back.toString());

        byte[] wrong = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
        assertThrows(CryptException.class, () -> LogFileUtils.decryptFileToWriter(log, wrong, new StringWriter()));
        // A five-byte key must also end in CryptException rather than in some other exception
        // type.
        assertThrows(CryptException.class, () -> LogFileUtils.decryptFileToWriter(log, new byte[5], new StringWriter()));

        File old = new File(dir.toFile(), "tws.20200101.120000.U1.enc");
        File otherAccount = new File(dir.toFile(), "tws.20200101.120000.U2.enc");
        assertTrue(old.createNewFile() && otherAccount.createNewFile());
        LogFileUtils.deleteOldLogFiles(dir.toFile(), LogFileType.TWS_ENCRYPTED, "U1");
        assertFalse(old.exists());
        assertTrue(log.exists() && otherAccount.exists());
    }
}
