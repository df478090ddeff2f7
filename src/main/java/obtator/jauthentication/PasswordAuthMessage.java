/*
 * Implements the client side of a password proof exchange in which the password itself is never
 * sent. handle reads the server's modulus N and generator g and replies with A = g^a mod N. Next
 * it reads B and the salt, derives the shared secret S and the session key K, stores K as the
 * session token and replies with a proof hash. Finally it reads the PASSED or failed result.
 * Values travel as hex strings in one fixed record of nine string fields that serialize and
 * deserialize handle in the same order. The Session holds a, A, B, N, g and the salt between
 * steps, so type 2 must be handled before type 4.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

/**
 * Password authentication message exchange:
 *
 * 2)	Server sends the authentication parameters (modulus and generator).
 * 3)	Client replies with its public value.
 * 4)	Server sends its public value and the salt.
 * 5)	Client computes the session key and replies with its proof.
 * 6)	Server sends the authentication result.
 */
public class PasswordAuthMessage extends AuthMessage {

    public static final String MSG_M = "M";
    public static final String MSG_C = "C";
    public static final String MSG_S = "s";
    public static final String MSG_A = "A";
    public static final String MSG_B = "B";
    public static final String MSG_M1 = "M1";
    public static final String MSG_M2 = "M2";


    public static final int TYPE_ID = 777;

    /**
     * Selects both the branch in handle and the fields toString prints. It is 0 until a
     * constructor or deserialize sets it.
     */
    private int messageType= 0;

    private String modulus, generator, salt;
    private String serverValueB;

    private String sessionKey;

    public String getServerValueA() {
        return serverValueA;
    }

    private String serverValueA;
    private String proof;
    private String extra;
    private String result;


    /**
     * Message types 5 and 6 of the exchange; types 1 to 4 appear as literals.
     */
    private static final int    STATE_SESSION_KEY = 5;
    private static final int    STATE_RESULT      = 6;

    // separator between user name and password in the password hash
    private static final byte SEPARATOR = 58;

    public PasswordAuthMessage() {
        super();
    }

    @Override
    public String getName() {
        // Always null, so serialize always writes an empty tag, because writeString2 turns null
        // into "".
        return null;
    }

    @Override
    public int getType() {
        return TYPE_ID;
    }

    public String getModulus() {
        return modulus;
    }

    public String getGenerator() {
        return generator;
    }

    public String getServerValueB() {
        return serverValueB;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setProof(String proof) {
        this.proof = proof;
    }

    // create a message that can be used to send to the server:
    public PasswordAuthMessage(int messageType, String userName, boolean simplifiedAuth) {
        super(userName, simplifiedAuth);
        this.messageType = messageType;
    }


    @Override
    public void reset() {
        super.reset();

        // reset all attributes specific to this message:
        messageType = 0;
        serverValueA = null;
        generator = null;
        modulus = null;
        salt = null;
        serverValueB = null;
        extra = null;
        sessionKey = null;
        serverValueA = null;
        proof = null;
        result = null;
    }

    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();

        // Debug text: a fixed "0001" prefix, the type, then the fields of that type, each followed
        // by "|". Type 1 prints only the tag, and an unknown type prints just the prefix and the
        // type.
        sb.append("0001");
        sb.append("|");

        try {
            sb.append(new Integer(messageType).toString());
            sb.append("|");

            if (messageType == 1) {
                sb.append(getTag());
                sb.append("|");
            }

            if (messageType == 2) {
                sb.append(getTag());
                sb.append("|");
                sb.append(modulus);
                sb.append("|");
                sb.append(generator);
                sb.append("|");
                sb.append(salt);
                sb.append("|");
            }

            if (messageType == 3) {
                sb.append(getTag());
                sb.append("|");
                sb.append(sessionKey);
                sb.append("|");
            }

            if (messageType == 4) {
                sb.append(getTag());
                sb.append("|");
                sb.append(serverValueB);
                sb.append("|");
                sb.append(serverValueA);
                sb.append("|");
            }

            if (messageType == STATE_SESSION_KEY) {
                sb.append(getTag());
                sb.append("|");
                sb.append(proof);
                sb.append("|");
            }

            if (messageType == STATE_RESULT) {
                sb.append(getTag());
                sb.append("|");
                sb.append(extra);
                sb.append("|");
                sb.append(result);
                sb.append("|");
            }
        } catch (Exception e) {

        }

        return sb.toString();
    }

    @Override
    public void deserialize(byte[] ar) {
        InputStream in = new ByteArrayInputStream(ar);

        try {
            // The three leading header ints are read and discarded; only the fourth, messageType,
            // is kept.
            int fileVersion = readInt2(in);
            int version = readInt2(in);
            int production = readInt2(in);
            messageType = readInt2(in);

            // The nine strings after the tag come in this fixed order whatever the type. Absent
            // values were written as empty strings, so they read back as "" rather than null.
            setTag(readString2(in));

            modulus = readString2(in);
            generator = readString2(in);
            salt = readString2(in);

            serverValueB = readString2(in);

            sessionKey = readString2(in);
            serverValueA = readString2(in);
            proof = readString2(in);

            extra = readString2(in);
            result = readString2(in);


        } catch (Exception e) {

        }
    }

    @Override
    public byte[] serialize() {

        ByteArrayOutputStream out =
                new ByteArrayOutputStream(8000);

        try {

            // Header as read by deserialize: version, TYPE_ID, 1, then the type. All nine string
            // fields are always written, even those this type does not use.
            writeInt(out, getVersion());
            writeInt(out, TYPE_ID);
            writeInt(out, 1);
            writeInt(out, messageType);
            writeString2(out, getName());

            writeString2(out, modulus);
            writeString2(out, generator);
            writeString2(out, salt);
            writeString2(out, serverValueB);
            writeString2(out, sessionKey);
            writeString2(out, serverValueA);
            writeString2(out, proof);
            writeString2(out, extra);
            writeString2(out, result);

        } catch (Exception e) {

        }

        return out.toByteArray();
    }


    public static int readInt2(InputStream in) throws Exception {
        int ret;
        byte[] b = new byte[4];
        // The count returned by read is not checked, so on a short stream the unread bytes stay 0
        // in the result.
        in.read(b, 0, 4);
        ret = fromBytes(b);
        return ret;
    }

    /**
     * Writes the four big-endian bytes from toBytes, with no padding.
     */
    public static void writeInt2(OutputStream out, int arg) throws Exception {
        byte[] int_bytes = toBytes(arg);
        out.write(int_bytes);
    }

    public static String readString2(InputStream in) throws Exception {
        String ret = null;
        byte b[] = new byte[4];

        in.read(b, 0, 4);

        int size = fromBytes(b);

        // A negative length throws. A positive length past the end of the stream yields a shorter
        // string from readBytes.
        if (size < 0) {
            throw new IOException("Invalid string length: " + size);
        }

        // US-ASCII decoding maps bytes above 127 to the replacement character.
        ret = new String(readBytes(in, size), "US-ASCII");

        // Skips the zero padding that writeString2 adds: a 5-byte string is followed by 3 pad
        // bytes, a 4-byte string by none.
        int remainder = size % 4;
        if (remainder > 0)
            in.read(b, 0, 4 - remainder);

        return ret;
    }

    private static byte[] readBytes(InputStream in, int size) throws IOException {
        // The capacity is capped at 4096 so a large declared length allocates nothing up front.
        // The loop copes with reads that return fewer bytes than asked and stops at end of stream.
        ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(size, 4096));
        byte[] chunk = new byte[4096];
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                break;
            }
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    public static void writeString2(OutputStream out, String arg) throws Exception {

        // A null field becomes length 0, with no data and no padding.
        if (arg == null) {
            arg = "";
        }
        // Characters outside ASCII are encoded as '?', so the written length counts encoded bytes.
        byte[] ar = arg.getBytes("US-ASCII");

        byte len[] = toBytes(ar.length);

        out.write(len);
        out.write(ar);

        // For "abc" this gives 00 00 00 03, the three bytes and one zero pad byte: eight bytes in
        // all.
        int remainder = ar.length % 4;
        if (remainder > 0) {
            byte[] padding = new byte[4];

            // pad with 0 up to a multiple of 4 bytes:
            padding[0] = 0;
            padding[1] = 0;
            padding[2] = 0;
            padding[3] = 0;
            out.write(padding, 0, 4 - remainder);
        }
    }

    /**
     * Big-endian order: 777 gives 00 00 03 09.
     */
    public static byte[] toBytes(int i) {
        byte[] result = new byte[4];

        result[0] = (byte) (i >> 24);
        result[1] = (byte) (i >> 16);
        result[2] = (byte) (i >> 8);
        result[3] = (byte) (i);
        return result;
    }

    public static int fromBytes(byte[] bytes) {
        // Each byte is masked with 0xFF before shifting so negative bytes do not sign-extend. 00
        // 00 03 09 gives 777.
        return ((bytes[0] & 0xFF) << 24) |
                ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) |
                ((bytes[3] & 0xFF));
    }



    private String getUsername(final Session session)
    {
        // With no session, or a normal login, the tag is used. A live-user simulated login uses
        // the session's user name instead.
        String username = getTag();
        if (session != null)
        {
            if (session.isLiveUserSimulatedLogin())
            {
                username = session.getUserName();
            }
            else
            {
                // normal mode, pass through the tag:
                username = getTag();
            }
        }

        return username;
    }

    @Override
    public void handle(int messageId, Session session, ResultListener resultListener,
                       Responder responder, Context context)
            throws Exception {

        PasswordAuthMessage toRespond = null;
        PasswordAuthMessage resultMessage;

        switch(messageType) {
            case 2:

                /*
                 * Phase <2>: Receive AUTH_PARAMS messsage.
                 */

                Reporter.logInfo("Received AUTH_PARAMS");

                // m:
                final String msg_m = getModulus();
                // c:
                final String msg_c = getGenerator();

                // parse M and C:
                session.setModulus(new BigInteger(msg_m, 16));

                // Both values are parsed as hex. A missing or malformed field throws out of handle
                // before any reply is made.
                session.setGenerator(new BigInteger(msg_c, 16));

                // a:
                session.setPrivateValue(new BigInteger(256, AuthCodec.random));

                // A = g^a mod N
                session.setClientPublicValue(session.getGenerator().modPow(session.getPrivateValue(), session.getModulus()));

                // getUsername picks the name for the reply; a change from the tag is only logged
                // at debug level.
                final String usernameToSend = getUsername(session);

                if(!AppFlags.equalsNullSafe(getTag(), usernameToSend))
                {
                    Reporter.logDebugFormatted("Username to send changed from %s to %s",
                            getTag(), usernameToSend);
                }

                // The reply has type 3 and takes its flag from AuthenticationHandler.isSecure for
                // this message id and context.
                resultMessage= new PasswordAuthMessage(3,
                            usernameToSend,
                            AuthenticationHandler.isSecure(messageId, context)
                         );

                // A travels in the sessionKey field as lowercase hex without leading zeros. Both a
                // and A stay in the session for the type 4 step.
                resultMessage.setSessionKey(session.getClientPublicValue().toString(16));

                toRespond = resultMessage;

                break;

            case 4:

                Reporter.logInfo("Received SERVER_PARAMS");

                // B:
                String msg_b = getServerValueA();
                // s:
                String msg_s = getServerValueB();

                // save B and s:
                session.setServerPublicValue(new BigInteger(msg_b, 16));
                // B is taken from the field held in serverValueA and the salt from serverValueB.
                // Changing either accessor changes which wire slot is used.
                session.setSalt(new BigInteger(msg_s, 16));

                MessageDigest digest = null;
                try {
                    digest = java.security.MessageDigest.getInstance("SHA-1");
                } catch (Exception e) {
                    Reporter.logInfo("Cannot create Hash function.");
                    // Without SHA-1, handle ends with an exception and no reply is passed on.
                    throw new Exception("Cannot create Hash function.");
                }

                // toByteArray can prepend a 0x00 sign byte. Every big number below is turned into
                // bytes through AuthCodec.stripLeadingZeros before it is hashed.
                byte[] saltBytes = AuthCodec.stripLeadingZeros(session.getSalt().toByteArray());

                // x:
                byte[] pwdHashBytes= computeHash(saltBytes, session.getUserName(), session.getPasswordHash());

                // x = H(s | H(user ':' passwordHash)). The signum 1 makes it a positive number.
                BigInteger bigIntX = new BigInteger(1, pwdHashBytes);

                byte[] modulusAsBytes = AuthCodec.stripLeadingZeros(session.getClientPublicValue().toByteArray());
                byte[] ggAsBytes = AuthCodec.stripLeadingZeros(session.getServerPublicValue().toByteArray());

                // u = H(A | B):
                digest.update(modulusAsBytes);
                digest.update(ggAsBytes);
                byte[] uAsBytes = digest.digest();

                // u = H(A | B). digest() resets the instance, so the same MessageDigest serves
                // every hash below.
                BigInteger uBigInt = new BigInteger(1, uAsBytes);
                // 3 is the multiplier in S = (B - 3 * g^x) ^ (a + u * x) mod N.
                BigInteger bigIntSub = new BigInteger("3");

                BigInteger bigIntPow2 = session.getGenerator().modPow(bigIntX, session.getModulus());

                // B - 3 * g^x may be negative, but BigInteger.modPow still returns a value from 0
                // to N - 1.
                BigInteger bigIntSub2 = session.getServerPublicValue().subtract(bigIntSub.multiply(bigIntPow2));

                BigInteger bigIntMul = uBigInt.multiply(bigIntX);

                BigInteger bigIntAdd= session.getPrivateValue().add(bigIntMul);

                // S = (B - 3 * g^x) ^ (a + u * x) mod N
                BigInteger bigIntSConst= bigIntSub2.modPow(bigIntAdd, session.getModulus());


                byte[] mmZAsBytes = AuthCodec.stripLeadingZeros(bigIntSConst.toByteArray());

                digest.update(mmZAsBytes);

                byte[] mmU = digest.digest();

                // K = H(S), kept as a positive BigInteger, becomes the session token.
                BigInteger bigIntAccessToken = new BigInteger(1, mmU);

                Reporter.logInfo(
                        String.format("Session Token received in AuthenticationMessageXYZ  messageId=%s",
                                "SERVER_KEY (4)"));

                SessionToken authResult = new SessionToken(bigIntAccessToken, XYZSessionToken.TokenType.RECEIVED_TOKEN);

                // A simulated login with a live user gets a read-only token.
                if(session.isLiveUserSimulatedLogin())
                {
                    SessionToken readOnlyToken = authResult.toPermanentToken();
                    // The token is replaced only when toPermanentToken returns a different object.
                    if(authResult != readOnlyToken)
                    {
                        Reporter.logInfo(
                                "In AuthenticationMessageXYZ-SimulatedTradingLoginWithLiveUser: changing to read-only token");

                        authResult = readOnlyToken;
                    }
                }

                // keep it in the session:
                session.setSessionToken(authResult);

                // H(username):
                byte[] usernameAsBytes = digest.digest( session.getUserName().getBytes("US-ASCII"));

                // H(N):
                byte[] uAsBytes2 = digest.digest(AuthCodec.stripLeadingZeros(session.getModulus().toByteArray()));
                // H(g):
                byte[] ggAsBytes2 = digest.digest(AuthCodec.stripLeadingZeros(session.getGenerator().toByteArray()));

                // H(username), H(N) and H(g) are each finished with digest(input) before the proof
                // hash starts, because a digest call in the middle would end and reset it. Both
                // SHA-1 results are 20 bytes, so xorBytes covers all of them.
                byte[] xored = xorBytes(uAsBytes2, ggAsBytes2, uAsBytes2.length);
                digest.update(xored);

                digest.update(usernameAsBytes);

                // s:
                digest.update(AuthCodec.stripLeadingZeros(session.getSalt().toByteArray()));

                //A:
                digest.update(AuthCodec.stripLeadingZeros(session.getClientPublicValue().toByteArray()));
                //B:
                digest.update(AuthCodec.stripLeadingZeros(session.getServerPublicValue().toByteArray()));

                // session key:
                digest.update(AuthCodec.stripLeadingZeros(bigIntAccessToken.toByteArray()));

                // M = H(H(N) xor H(g) | H(user) | s | A | B | K), in that order. Any change in
                // order or byte form changes the proof that is sent.
                BigInteger bigInt2 = new BigInteger(1, digest.digest());

                resultMessage = new PasswordAuthMessage(STATE_SESSION_KEY,
                            session.getUserName(),
                            AuthenticationHandler.isSecure(messageId, context)
                        );

                // toString(16) drops leading zeros, so the proof can be shorter than 40 hex
                // digits.
                resultMessage.setProof( bigInt2.toString(16));

                toRespond = resultMessage;

                break;
            case STATE_RESULT:

                Reporter.logInfo("Received AUTH_RESULT");

                // Any other result, including null, takes the failure branch.
                if ("PASSED".equals(result)) {

                    Reporter.logInfo("Passed pwd authentication.");

                    // Logon type 5 ends the password phase on any pass. Types 6 and above end it
                    // only when no steps remain, and lower types leave the flag untouched.
                    if(session.getLogonType() == 5)
                    {
                        session.setPasswordPhaseDone(true);
                    }
                    else if(session.getLogonType() >= 6)
                    {
                        if(session.getRemainingSteps() == 0)
                        {
                            session.setPasswordPhaseDone(true);
                        }
                    }


                    // With steps remaining, session.continueAuthentication gets the handle
                    // arguments and toRespond stays null.
                    if(session.getRemainingSteps() == 0)
                    {
                        session.setAuthenticated(true);
                        toRespond = null;
                    }
                    else
                    {
                        session.continueAuthentication(messageId, resultListener, responder, context);
                    }

                }
                else
                {
                    // A failure sets both flags but leaves the authenticated flag unchanged.
                    session.setPasswordPhaseDone(true);
                    session.setFinished(true);
                }

                break;

            default:
                Reporter.logInfoText("Received unknown msg id " + messageType);
                break;
        }

        // send new auth msg, if any:
        resultListener.onMessage(messageId, toRespond);
    }

    /**
     * Converts the user name and password hash to US-ASCII, with non-ASCII characters becoming
     * '?'. computeHashBytes then hashes them together with the salt.
     */
    private static byte[] computeHash(byte[] saltBytes, String userName, String passwordHash) throws Exception
    {
        byte[] result = null;

        final String racfId = userName;
        byte[] racfIdBytes = racfId.getBytes("US-ASCII");

        byte[] pwdBytes = passwordHash.getBytes("US-ASCII");

        byte[] tempHash = computeHashBytes(saltBytes, racfIdBytes, pwdBytes);

        result = tempHash;

        return result;
    }

    private static byte[] computeHashBytes(byte[] saltBytes, byte[] racfIdBytes,
                                          byte[] pwdBytes) throws Exception {
        byte[] result;
        // A fresh digest is made per call. The inner digest() resets it, so the same instance
        // computes the outer hash H(salt | inner).
        MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");

        // H(user ":" password):
        digest.update(racfIdBytes, 0, racfIdBytes.length);
        digest.update(SEPARATOR);
        digest.update(pwdBytes, 0, pwdBytes.length);

        byte[] tempHash= digest.digest();

        digest.update(saltBytes, 0, saltBytes.length);
        digest.update(tempHash, 0, tempHash.length);
        result = digest.digest();

        return result;
    }

    private final static byte[] xorBytes(byte[] b1, byte[] b2, int size)
    {
        // XORs the first size bytes; both arrays must be at least size bytes long.
        byte[] ret = new byte[size];
        for(int i=0; i<size; i++)
            ret[i] = (byte) (b1[i] ^ b2[i]);

        return(ret);
    }
}
