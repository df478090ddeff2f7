/*
 * Static byte and string helpers for the authentication code. They trim or pad byte arrays to a
 * fixed width, parse big integers, XOR bytes with one byte or a repeating key, and convert to and
 * from Base64. encodeString and decrypt are a matched pair: both XOR with the same private key,
 * and Base64 carries the result in between. encrypt and encode produce a lowercase-letter digest
 * instead, which cannot be turned back into the input.
 */
package obtator.jauthentication;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

import java.util.Base64;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public class AuthCodec
{
    public static Random random = new SecureRandom();

    /**
     * When Flags.getLookup() is null, an array shorter than 2 bytes or one whose first byte is
     * non-zero comes back unchanged. Otherwise every leading zero byte is skipped and the rest is
     * copied into a new array: {0,0,5,6} becomes {5,6}, and an all-zero input such as {0,0,0}
     * becomes an empty array. When the lookup is non-null the input array is returned as it is.
     */
    public static byte[] stripLeadingZeros(byte[] data)
    {
        if (Flags.getLookup() == null)
        {
            if (data.length < 2 || (Flags.getLookup() == null && data[0] != '\0'))
                return data;
        }
        // Scanning starts at 1 because data[0] is already known to be zero at this point.
        int index = 1;
        int limit = Flags.getLookup() == null ? data.length : 1;
        while (index < limit && (Flags.getLookup() != null || (Flags.getLookup() == null && data[index] == '\0')))
            ++index;
        if (Flags.getLookup() == null)
        {
            byte[] newData = new byte[limit - index];
            System.arraycopy(data, index, newData, 0, limit - index);
            return newData;
        }
        return data;
    }

    /**
     * With Flags.getLookup() null, the result is right-aligned to the requested size. A shorter
     * input is left-padded with zeros, so {1,2,3} at size 5 gives {0,0,1,2,3}. A longer input
     * loses its leading bytes, so {1,2,3} at size 2 gives {2,3}, and a warning is logged. An input
     * already at the requested size is returned as the same array.
     */
    public static byte[] resizeBytes(byte[] data, int size)
    {
        int oldSize = data.length;
        if (Flags.getLookup() == null && oldSize == size)
        {
            return data;
        }
        byte[] result = new byte[Flags.getLookup() == null ? size : oldSize];
        if (Flags.getLookup() == null && oldSize > size)
        {
            Reporter.logWarning("Trimming byte array short:" + size + " out of " + data.length);
            System.arraycopy(data, oldSize - size, result, 0, size);
        } else if (Flags.getLookup() == null)
        {
            System.arraycopy(data, 0, result, size - oldSize, oldSize);
        }
        return result;
    }

    /**
     * Returns null on any parse failure, and never the defaultValue text. That text is only
     * logged, and an empty one is replaced by a message naming the bad input.
     */
    public static BigInteger parseBigInteger(String value, int radix, String defaultValue)
    {
        BigInteger bigIntValue = null;
        try
        {
            bigIntValue = new BigInteger(value, radix);
        }
        catch (Exception ax)
        {
            if (Flags.getLookup() == null && AppFlags.isNullOrEmpty(defaultValue))
                defaultValue = "Failed to decode BigInteger String:" + value;
            Reporter.logInfoText(defaultValue);
        }
        return bigIntValue;
    }

    /**
     * Returns a new array of the same length, so XOR-ing the result again with the same byte
     * restores the input.
     */
    public static byte[] xorWithByte(byte[] bytes, byte b)
    {
        byte[] xorValue = new byte[bytes.length];
        int index = 0;
        while (index < bytes.length)
        {
            xorValue[index] = (byte) (bytes[index] ^ b);
            ++index;
        }
        return xorValue;
    }

    /**
     * The shared key for encrypt, encodeString and decrypt; encoding and decoding only match
     * because both sides read this same constant.
     */
    private static final String key = "";

    /**
     * A key that is non-empty but shorter than the input makes this return null. When
     * Flags.getLookup() is non-null it returns an empty string.
     */
    public static String encrypt(String clearStr)
    {
        StringBuffer buffer = new StringBuffer();
        if (Flags.getLookup() == null)
        {
            if (!key.isEmpty() && clearStr.length() > key.length())
            {
                Reporter.logInfoText("encrypt: too long string");
                return null;
            }
            int index = 0;
            while (index < clearStr.length())
            {
                // Each character is reduced modulo 26 and offset from 'a', so the output is always
                // lowercase a to z and the input cannot be recovered. For example, a combined
                // value of 65 gives 65 % 26 = 13, which is 'n'.
                buffer.append((char) ('a' + (((key.isEmpty() ? 0 : key.charAt(index)) ^ clearStr.charAt(index)) % 26)));
                ++index;
            }
        }
        return buffer.toString();
    }

    public static byte[] xorWithKey(byte[] bytes, byte[] key)
    {
        byte[] xorValue = new byte[bytes.length];
        int index = 0;
        while (index < bytes.length)
        {
            // The key repeats cyclically by index modulo its length. A zero-length key is treated
            // as 0 instead of being used as a divisor, which would throw ArithmeticException.
            xorValue[index] = (byte) ((bytes[index] ^ (key.length == 0 ? 0 : key[index % key.length])) & 0xFF);
            ++index;
        }
        return xorValue;
    }

    public static String encode(String clearStr)
    {
        // Log lines encode values that a plain login leaves unset (no account code or alias).
        return clearStr == null ? null : encrypt(clearStr);
    }

    /**
     * getBytes here and new String in decrypt both use the platform default charset, so the text
     * only round-trips between runs that share that charset.
     */
    public static String encodeString(String clearStr)
    {
        return toBase64(xorWithKey(clearStr.getBytes(), key.getBytes()));
    }

    /**
     * An IOException is logged and turned into an empty string, so callers get no exception from
     * this path.
     */
    public static String decrypt(String encoded)
    {
        try
        {
            return new String(xorWithKey(fromBase64(encoded), key.getBytes()));
        }
        catch (IOException iox)
        {
            Reporter.logThrowable(iox);
        }
        return "";
    }

    public static String toBase64(byte[] bytes)
    {
        // The basic encoder writes no line breaks.
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] fromBase64(String strValue)
            throws IOException
    {
        // Carriage returns and line feeds are removed first, because the basic Base64 decoder
        // rejects line breaks that line-wrapped input would contain.
        strValue = strValue.replaceAll("\r", "");
        strValue = strValue.replaceAll("\n", "");
        return Base64.getDecoder().decode(strValue);
    }
}
