/*
 * Lists, names, prunes and encrypts or decrypts timestamped log files. Names follow
 * prefix.yyyyMMdd.HHmmss.accountId plus the encrypted extension. listLogFiles compiles that
 * pattern and hands it to LogFileFilter, while the recent, today and delete helpers only work out
 * date bounds before calling it. Encrypted files begin with a 64-byte random header written by
 * wrapEncryptingStream and skipped by wrapDecryptingStream, followed by AES/CBC data from
 * createCipher. decryptFileToWriter chains the decrypting stream into a UTF-8 reader.
 */
package obtator.jutils.logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jutils.PatternDateFormat;
import jutils.crypt.CipherOpMode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.ServerClock;
import obtator.jutils.StreamUtils;

public class LogFileUtils {
    private static final Logger logger =
            LogManager.getLogger(LogFileUtils.class);

    private static final String cipherTransformation = "AES/CBC/PKCS5Padding";
    private static final String cipherProvider = "SunJCE";
    private static final String keyAlgorithm = "AES";
    private static final int keyLength = 16; // 128 bits (16 bytes).
    /**
     * Bytes of plain random data ahead of the cipher data; both wrap methods rely on this same
     * length.
     */
    private static final int headerLength = 64;

    /**
     * Groups 1 to 3 are the prefix, the timestamp in fileDateFormatPattern form and the account
     * id, which LogFileFilter reads by index; the extension is quoted so that its dots match
     * literally.
     */
    public static final String logFileNamePattern =
            "(.*)\\.(\\d{8}\\.\\d{6})\\.(.*)" +
                    Pattern.quote(LogFileType.TWS_ENCRYPTED.logExtension());
    public static final String fileDateFormatPattern = "yyyyMMdd.HHmmss";

    /**
     * IV that createCipher applies in both modes, so decryption depends on it matching the one
     * used to encrypt.
     */
    private static final byte[] iv = new byte[] {
            0x01, 0x09, 0x02, 0x3C,
            0x0F, 0x2D, 0x58, 0x16,
            0x04, 0x02, 0x46, 0x30,
            0x01, 0x01, 0x07, 0x01
    };

    /**
     * Returns an empty array when logDir is null or not a directory; otherwise returns whatever
     * File.listFiles gives, which is null if the listing itself fails.
     */
    public static File[] listLogFiles(File logDir, LogFileType logType,
            Date startDate, Date endDate, int dayOfWeekFilter,
            String accountId) {
        if (logDir != null && logDir.isDirectory()) {
            Pattern namePattern = Pattern.compile(logFileNamePattern);
            DateFormat dateFormat = new PatternDateFormat(fileDateFormatPattern);

            File[] files = logDir.listFiles(new LogFileFilter(namePattern,
                    logType, dateFormat, startDate, endDate, dayOfWeekFilter,
                    accountId));
            return files;
        }

        return new File[0];
    }

    public static File[] listRecentLogFiles(File logDir, LogFileType logType,
            int dayOfWeekFilter, String accountId) {
        // The window covers seven calendar days, from midnight six days ago through 23:59:59
        // today; on a Wednesday it starts at the previous Thursday 00:00:00. Leftover milliseconds
        // are cleared by LogFileFilter.
        Calendar startDate = new ServerClock();

        startDate.add(Calendar.DAY_OF_YEAR, -6);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);

        // Holds 23:59:59 of the current day, the inclusive upper bound.
        Calendar nextDayZero = new ServerClock();
        nextDayZero.set(Calendar.HOUR_OF_DAY, 23);
        nextDayZero.set(Calendar.MINUTE, 59);
        nextDayZero.set(Calendar.SECOND, 59);

        File[] files = listLogFiles(logDir, logType, startDate.getTime(),
                nextDayZero.getTime(), dayOfWeekFilter, accountId);

        return files;
    }

    public static File[] listTodayLogFiles(File logDir, LogFileType logType,
            String accountId) {
        Calendar date = new ServerClock();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);

        Calendar nextDayZero = new ServerClock();
        nextDayZero.set(Calendar.HOUR_OF_DAY, 23);
        nextDayZero.set(Calendar.MINUTE, 59);
        nextDayZero.set(Calendar.SECOND, 59);

        // Spans midnight to 23:59:59 of the current day, with the weekday check off.
        File[] files = listLogFiles(logDir, logType, date.getTime(),
                nextDayZero.getTime(), -1, accountId);

        return files;
    }

    /**
     * Creates only the directory, not the file. It picks a name not yet on disk by starting at the
     * current second and stepping forward one second at a time; if ...120000 exists, it tries
     * ...120001. With a null logDir, the name resolves against the working directory.
     */
    public static File createLogFile(File logDir, LogFileType logType,
            String accountId) {
        if (logType == null) {
            throw new NullPointerException("The log file type is null");
        }

        if (accountId == null) {
            throw new NullPointerException("The key ID is null");
        }

        boolean notExists = false;
        File logFile = null;
        DateFormat dateFormat = new PatternDateFormat(fileDateFormatPattern);
        Calendar calendar = new ServerClock();

        if (logDir != null) {
            logDir.mkdirs();
        }

        while (!notExists) {
            String filename = String.format("%s.%s.%s%s",
                    logType.logPrefix(),
                    dateFormat.format(calendar.getTime()), accountId,
                    LogFileType.TWS_ENCRYPTED.logExtension());
            logFile = new File(logDir, filename);
            notExists = !logFile.exists();
            calendar.add(Calendar.SECOND, 1);
        }

        return logFile;
    }

    public static void deleteOldLogFiles(File logDir, LogFileType logType,
            String accountId) {
        Calendar date = new ServerClock();
        // The cutoff is 23:59:59 seven days ago, with no lower bound. This ends exactly one second
        // before the midnight six days ago where listRecentLogFiles starts, so the two windows
        // meet without overlap.
        date.add(Calendar.WEEK_OF_YEAR, -1);

        date.set(Calendar.HOUR_OF_DAY, 23);
        date.set(Calendar.MINUTE, 59);
        date.set(Calendar.SECOND, 59);

        File[] oldLogs = listLogFiles(logDir, logType, null, date.getTime(), -1,
                accountId);

        for (File logFile : oldLogs) {
            logger.debug("Attempting to delete '{}'...", logFile);
            boolean success = logFile.delete();

            // A failed delete is only logged, and the loop goes on to the next file.
            if (!success) {
                logger.warn("Couldn't delete the log file.");
            }
        }
    }

    /**
     * Copies decoded characters to writer one at a time. Only the reader chain, and with it the
     * file, is closed here; the writer is neither flushed nor closed.
     */
    public static void decryptFileToWriter(File logFile, byte[] key,
            Writer writer) throws CryptException {
        if (logFile == null) {
            throw new NullPointerException("The file is null");
        }

        if (key == null) {
            throw new NullPointerException("The key is null");
        }

        if (writer == null) {
            throw new NullPointerException("The writer is null");
        }

        // Counts characters rather than bytes; only its being above zero matters below.
        long bytesWritten = 0;
        BufferedReader decryptedFileReader = null;

        try {
            InputStream decryptStream = LogFileUtils
                    .wrapDecryptingStream(new FileInputStream(logFile), key);
            decryptedFileReader = new BufferedReader(
                    new InputStreamReader(decryptStream, "UTF-8"));

            int c;

            while ((c = decryptedFileReader.read()) != -1) {
                writer.write(c);
                bytesWritten++;
            }
        } catch (InvalidKeyException ex) {
            throw new CryptException(ex, false);
        } catch (IOException ex) {
            // The flag is true only when the IOException wraps a BadPaddingException and at least
            // one character was already written. A short header also arrives here, with a
            // non-padding cause, so it yields false.
            Throwable cause = ex.getCause();
            boolean invalidKeyCause =
                    (cause instanceof BadPaddingException &&
                            bytesWritten > 0);
            throw new CryptException(ex.getMessage(), cause, invalidKeyCause);
        } finally {
            StreamUtils.closeQuietly(decryptedFileReader);
        }
    }

    /**
     * The header is written straight to outputStream before wrapping, so only bytes written to the
     * returned stream are encrypted. Closing the returned stream completes the cipher and writes
     * the padded final block.
     */
    public static OutputStream wrapEncryptingStream(OutputStream outputStream,
            byte[] key) throws InvalidKeyException, IOException {
        if (outputStream == null) {
            throw new NullPointerException("The output stream is null");
        }
        if (key == null) {
            throw new NullPointerException("The key is null");
        }

        Cipher encryptCipher = createCipher(CipherOpMode.ENCRYPT_MODE, key);
        SecureRandom random = new SecureRandom();

        // Write an unencrypted random-filled header ahead of the cipher data.
        byte[] header = new byte[headerLength];
        random.nextBytes(header);
        outputStream.write(header);
        outputStream.flush();

        return new CipherOutputStream(outputStream, encryptCipher);
    }

    public static InputStream wrapDecryptingStream(InputStream inputStream,
            byte[] key) throws InvalidKeyException, IOException {
        if (inputStream == null) {
            throw new NullPointerException("The input stream is null");
        }

        if (key == null) {
            throw new NullPointerException("The key is null");
        }

        // Skip the random header that precedes the cipher data.
        byte[] header = new byte[headerLength];
        int length = 0;
        int read;

        // The loop ends when the buffer is full, since a read of zero remaining bytes returns 0,
        // or when the stream ends early and returns -1.
        while ((read = inputStream.read(header, length,
                header.length - length)) > 0) {
            length += read;
        }

        // A file shorter than the header fails here; a 10-byte file gives "Invalid header length:
        // 10".
        if (length != headerLength) {
            throw new IOException("Invalid header length: " + length);
        }

        Cipher decryptCipher = createCipher(CipherOpMode.DECRYPT_MODE, key);

        // Cipher data is read from just after the skipped header, because the same stream object
        // is wrapped.
        return new CipherInputStream(inputStream, decryptCipher);
    }

    private static Cipher createCipher(CipherOpMode opMode, byte[] key)
            throws InvalidKeyException {
        // Any key that is not exactly 16 bytes is rejected before a cipher is looked up; callers
        // pass this exception on.
        if (key.length != keyLength) {
            throw new InvalidKeyException(String.format(
                    "Invalid key [length: %d, expected length: %d]",
                    key.length, keyLength));
        }

        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance(cipherTransformation, cipherProvider);
            AlgorithmParameters params =
                    AlgorithmParameters.getInstance(keyAlgorithm);
            // The IV reaches the cipher through AES AlgorithmParameters rather than as a bare
            // parameter spec.
            params.init(new IvParameterSpec(iv));
            cipher.init(opMode.value(), new SecretKeySpec(key, keyAlgorithm),
                    params);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException |
                InvalidParameterSpecException |
                InvalidAlgorithmParameterException |
                NoSuchProviderException ex) {
            logger.catching(ex);
        }

        return cipher;
    }
}
