/*
 * Carries one step of a security-code login as a binary record. serialize writes a fixed header,
 * the message id and four strings, and deserialize reads them back in the same order. handle then
 * acts on the id, working with the session, the listeners and the responder. A challenge pauses
 * the responder's clock and hands the rest to a TemporaryCodeResponder run later. Results and
 * errors only update status text or drop the session token.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.Reporter;

/**
 * Message of type 776; handle() acts on the message id read by deserialize: 2 starts a challenge,
 * 4 carries a result, 5 an error.
 */
public class TemporaryCodeAuthMessage
extends AuthMessage
{
    /**
     * Equal to the value getType returns and to the second header int that serialize writes.
     */
    public static final int TYPE_TOKEN_AUTH = 776;
    /**
     * Zero until the constructor or deserialize sets it, and zero again after reset. handle logs
     * zero as an unknown id.
     */
    private int messageId = 0;
    private String clientId;
    private String challenge;
    private String result;

    public void setChallenge(String string) {
        this.challenge = string;
    }

    public TemporaryCodeAuthMessage() {
    }

    /**
     * Builds an outgoing message. The string and flag go to AuthMessage, and clientId and result
     * stay null.
     */
    public TemporaryCodeAuthMessage(int messageId, String string, boolean enabled) {
        super(string, enabled);
        this.messageId = messageId;
    }

    @Override
    public int getType() {
        return 776;
    }

    @Override
    public void reset() {
        super.reset();
        this.messageId = 0;
        this.clientId = null;
        this.challenge = null;
        this.result = null;
    }

    @Override
    public void deserialize(byte[] byArray) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byArray);
        try {
            // The three leading ints are skipped. serialize() writes 1, 776 and 1 in these slots,
            // so the message id is the fourth int.
            TemporaryCodeAuthMessage.readInt(byteArrayInputStream);
            TemporaryCodeAuthMessage.readInt(byteArrayInputStream);
            TemporaryCodeAuthMessage.readInt(byteArrayInputStream);
            this.messageId = TemporaryCodeAuthMessage.readInt(byteArrayInputStream);
            // The second string is stored through setTag, while serialize writes getName() into
            // that slot.
            String string = TemporaryCodeAuthMessage.readString(byteArrayInputStream);
            this.setTag(string);
            this.clientId = TemporaryCodeAuthMessage.readString(byteArrayInputStream);
            this.challenge = TemporaryCodeAuthMessage.readString(byteArrayInputStream);
            // A short or malformed array stops reading here and returns silently, keeping whatever
            // fields were already read.
            this.result = TemporaryCodeAuthMessage.readString(byteArrayInputStream);
        }
        catch (Exception exception) {
            return;
        }
    }

    @Override
    public byte[] serialize() {
        // 2000 is only the starting capacity; the stream grows as long strings are written.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(2000);
        try {
            TemporaryCodeAuthMessage.writeInt(byteArrayOutputStream, 1);
            TemporaryCodeAuthMessage.writeInt(byteArrayOutputStream, 776);
            TemporaryCodeAuthMessage.writeInt(byteArrayOutputStream, 1);
            TemporaryCodeAuthMessage.writeInt(byteArrayOutputStream, this.messageId);
            // The strings must stay in the order deserialize reads them: name, clientId,
            // challenge, result.
            TemporaryCodeAuthMessage.writeString(byteArrayOutputStream, this.getName());
            TemporaryCodeAuthMessage.writeString(byteArrayOutputStream, this.clientId);
            TemporaryCodeAuthMessage.writeString(byteArrayOutputStream, this.challenge);
            TemporaryCodeAuthMessage.writeString(byteArrayOutputStream, this.result);
        }
        catch (Exception exception) {
            // A write failure returns only the bytes written so far.
            return byteArrayOutputStream.toByteArray();
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void handle(int requestId, Session session, ResultListener resultListener, Responder responder, Context context) throws Exception {
        AuthMessage reply = null;
        if (this.messageId == 2) {
            Reporter.logInfo("Received CHALLENGE");
            responder.beginChallenge();
            // The task gets this message together with the request id and every collaborator
            // handle was given, so it can finish the exchange after handle returns.
            TemporaryCodeResponder authTask = new TemporaryCodeResponder(this, requestId, session, resultListener, responder, context);
            // Authentication runs later on the Swing event thread. The reply sent below is still
            // null for this id.
            SwingUtilities.invokeLater(authTask);
        } else if (this.messageId == 4) {
            Reporter.logInfo("Received Result");
            // The order of checks decides the outcome. PASSED only logs. Otherwise any non-empty
            // challenge text is sent as the status, even when the result is FAILED. Only FAILED
            // with an empty or null challenge reports a wrong code and drops the session token.
            // Any other result does nothing here.
            if ("PASSED".equals(this.result)) {
                Reporter.logInfo("Passed token authentication.");
            } else if (this.challenge != null && this.challenge.length() > 0) {
                resultListener.onStatus(requestId, this.challenge);
            } else if ("FAILED".equals(this.result)) {
                Reporter.logInfo("Failed token authentication.");
                resultListener.onStatus(requestId, "incorrect security code");
                session.setSessionToken((SessionToken) null);
            }
        } else if (this.messageId == 5) {
            Reporter.logInfo("Received ERROR");
            if ("EXPIRED".equals(this.result)) {
                Reporter.logInfo("Token expired.");
            }
            // The token is cleared for every error; EXPIRED only adds a log line.
            session.setSessionToken((SessionToken) null);
        } else {
            Reporter.logInfoText("Received unknown msg id " + this.messageId);
        }
        // Called for every message id, including unknown ones, always with a null reply.
        resultListener.onMessage(requestId, reply);
    }

    /**
     * Static accessor for the clientId that deserialize read. It is null when none was read or
     * after reset.
     */
    static String getClientId(TemporaryCodeAuthMessage tokenAuthMessage3) {
        return tokenAuthMessage3.clientId;
    }
}
