/*
 * Encodes, decodes and answers a session-token challenge exchange. deserialize reads header ints,
 * a message id, name, token, digest and result, plus a byte block when the type is 781, and
 * serialize writes the same order with the salt in that block. handle dispatches on the message
 * id: id 2 yields an id-3 reply holding a SHA-1 digest, and id 4 checks the result and clears the
 * session token on anything but "PASSED". The type follows from whether a salt is set, so setSalt
 * must run before serialize.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public class SessionTokenAuthMessage
extends AuthMessage
{
    public static final int TYPE_SESSION_TOKEN_AUTH = 772;
    public static final int TYPE_SESSION_TOKEN_AUTH_SALTED = 781;
    public static final String FAILED_READ_ONLY_MESSAGE = "Failed read-only authentication";
    /**
     * Drives handle: 2 is a challenge, 4 a result, and 3 is the id of replies built here.
     */
    private int messageId = 0;
    private String token;
    private String digest;
    private String result;
    private byte[] signature;
    private byte[] salt;

    public byte[] getSignature() {
        return this.signature;
    }

    public String getToken() {
        return this.token;
    }

    public boolean hasResult() {
        return AppFlags.isNotEmpty(this.result);
    }

    public String getFailureReason() {
        // A null result also returns null, so null does not tell "passed" from "no result";
        // "FAILED" comes back as "FAILED".
        return "PASSED".equals(this.result) ? null : this.result;
    }

    public void setDigest(String string) {
        this.digest = string;
    }

    public void setSalt(byte[] byArray) {
        this.salt = byArray;
    }

    public SessionTokenAuthMessage() {
    }

    public SessionTokenAuthMessage(int messageId, String string, boolean enabled) {
        super(string, enabled);
        this.messageId = messageId;
    }

    @Override
    public int getType() {
        // Any non-null salt, even an empty array, selects 781; reset clears the salt, so the type
        // falls back to 772.
        return this.salt != null ? 781 : 772;
    }

    @Override
    public void reset() {
        super.reset();
        this.messageId = 0;
        this.token = null;
        this.digest = null;
        this.result = null;
        this.signature = null;
        this.salt = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void deserialize(byte[] byArray) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byArray);
        try {
            // The first and third header ints are read and dropped; serialize fills them with the
            // version and the constant 1.
            SessionTokenAuthMessage.readInt(byteArrayInputStream);
            // The type is kept only in a local to decide on the signature block, so getType after
            // deserialize still depends on the salt alone.
            int type = SessionTokenAuthMessage.readInt(byteArrayInputStream);
            SessionTokenAuthMessage.readInt(byteArrayInputStream);
            this.messageId = SessionTokenAuthMessage.readInt(byteArrayInputStream);
            SessionTokenAuthMessage.readString(byteArrayInputStream);
            this.token = SessionTokenAuthMessage.readString(byteArrayInputStream);
            this.digest = SessionTokenAuthMessage.readString(byteArrayInputStream);
            this.result = SessionTokenAuthMessage.readString(byteArrayInputStream);
            if (type == 781) {
                this.signature = SessionTokenAuthMessage.readBytes(byteArrayInputStream);
            }
        }
        catch (Exception exception) {
            // A read failure stops parsing: fields read so far keep their new values and the rest
            // keep their old ones.
            return;
        }
    }

    @Override
    public String getName() {
        // serialize writes this null into the name slot.
        return null;
    }

    @Override
    public byte[] serialize() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(2000);
        try {
            // Header, message id, name, token, digest, result, then the salt for type 781.
            // This is the slot where an incoming 781 has its signature.
            SessionTokenAuthMessage.writeInt(byteArrayOutputStream, getVersion());
            SessionTokenAuthMessage.writeInt(byteArrayOutputStream, getType());
            SessionTokenAuthMessage.writeInt(byteArrayOutputStream, 1);
            SessionTokenAuthMessage.writeInt(byteArrayOutputStream, this.messageId);
            SessionTokenAuthMessage.writeString(byteArrayOutputStream, getName());
            SessionTokenAuthMessage.writeString(byteArrayOutputStream, this.token);
            SessionTokenAuthMessage.writeString(byteArrayOutputStream, this.digest);
            SessionTokenAuthMessage.writeString(byteArrayOutputStream, this.result);
            // 781 only arises when salt is non-null, so writeBytes is not handed a null salt here.
            if (this.getType() == 781) {
                SessionTokenAuthMessage.writeBytes(byteArrayOutputStream, this.salt);
            }
        }
        catch (Exception exception) {
            // Returns whatever was written before the failure, which may be a truncated message.
            return byteArrayOutputStream.toByteArray();
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void handle(int requestId, Session session, ResultListener resultListener, Responder responder, Context context) throws Exception {
        SessionTokenAuthMessage reply = null;
        if (this.messageId == 2) {
            // Answer the challenge with a SHA-1 digest over the received token and the stored session token.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // The token is hex; toByteArray can prepend a sign byte, e.g. "80" gives {0x00, 0x80},
            // hence the stripping before hashing.
            messageDigest.update(AuthCodec.stripLeadingZeros(new BigInteger(this.token, 16).toByteArray()));
            Reporter.logInfo("Session Token authentication: using token=***");
            messageDigest.update(AuthCodec.stripLeadingZeros(session.getSessionToken().getValue().toByteArray()));
            // Signum 1 keeps the value non-negative, and toString(16) drops leading zeros, so a
            // digest starting with byte 0x0a yields a string that starts with "a" and is shorter
            // than 40 digits.
            BigInteger digestValue = new BigInteger(1, messageDigest.digest());
            SessionTokenAuthMessage sessionTokenAuthMessage = new SessionTokenAuthMessage(3, session.getLoginType(), AuthenticationHandler.isSecure(requestId, context));
            sessionTokenAuthMessage.setDigest(digestValue.toString(16));
            // A session without a salt leaves the reply at type 772 with no salt block.
            sessionTokenAuthMessage.setSalt(session.getSalt() == null ? null : AuthCodec.stripLeadingZeros(session.getSalt().toByteArray()));
            reply = sessionTokenAuthMessage;
        } else if (this.messageId == 4) {
            Reporter.logInfo("Received Result");
            boolean passed = "PASSED".equals(this.result);
            if (passed) {
                Reporter.logInfo("Passed session token authentication.");
            } else {
                if ("FAILED".equals(this.result)) {
                    Reporter.logInfo("Failed session token authentication.");
                }
                // Only permanent tokens report the read-only failure, but the token is cleared for
                // every non-PASSED result, including null or unknown strings.
                if (TokenType.isPermanent(session.getTokenType())) {
                    resultListener.onStatus(requestId, FAILED_READ_ONLY_MESSAGE);
                }
                session.setSessionToken((SessionToken) null);
            }
        } else {
            Reporter.logInfoText("Received unknown msg id " + this.messageId);
        }
        // reply stays null for every id but 2, so the listener is still called, with null.
        resultListener.onMessage(requestId, reply);
    }

    public static void sendSessionToken(int requestId, String name, BigInteger digest, byte[] salt, ResultListener resultListener) {
        // Same reply shape as the id-2 branch of handle, but with the secure flag false and a
        // caller-supplied digest and salt.
        SessionTokenAuthMessage sessionTokenAuthMessage = new SessionTokenAuthMessage(3, name, false);
        sessionTokenAuthMessage.setDigest(digest.toString(16));
        sessionTokenAuthMessage.setSalt(salt);
        resultListener.onMessage(requestId, sessionTokenAuthMessage);
    }
}
