/*
 * Carries the security-code card exchange. msgId selects the step, token holds the challenge
 * bytes, and user and code carry the reply or the result. serialize writes a header of 1, TYPE and
 * 1, then msgId, tag, token, user and code, and deserialize reads the same order. handle pauses
 * the responder and queues CaptchaSubmitTask on the Swing event thread for a challenge, and turns
 * results and errors into status text for the listener. It then always calls onMessage. Other
 * classes reach the dialog field only through the static package accessors.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.Reporter;

/**
 * After the header the wire layout is msgId, tag, token bytes, user, then code.
 */
public class CardAuthMessage extends AuthMessage {

    /**
     * The value getType returns and serialize writes as the second header int.
     */
    public static final int TYPE = 773;

    private int msgId = 0;

    private String user;

    private String code;

    private byte[] token;

    /**
     * Not serialized and not cleared by reset; it lives only on this instance.
     */
    private SecurityCodeDialog dialog;

    public void setToken(byte[] token) {
        this.token = token;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public byte[] getToken() {
        return this.token;
    }

    public String getUser() {
        return user;
    }

    public CardAuthMessage() {

    }

    public CardAuthMessage(int msgId, String tag, boolean hidden) {
        super(tag, hidden);
        // tag and hidden go to AuthMessage's constructor, and msgId picks the branch taken in
        // handle.
        this.msgId = msgId;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    /**
     * Clears every field so the instance can be reused for another decode.
     */
    @Override
    public void reset() {
        super.reset();
        this.msgId = 0;
        this.token = null;
        this.user = null;
        this.code = null;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        return buffer.toString();
    }

    @Override
    public void deserialize(byte[] buf) {
        // Exceptions are swallowed, so a truncated buffer leaves the fields after the break point
        // as they were. Call reset first when reusing an instance.
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        try {
            readInt(bis);
            readInt(bis);
            readInt(bis);
            // Field order must match serialize() exactly. The first three ints are the header and
            // are discarded.
            this.msgId = readInt(bis);
            this.setTag(readString(bis));
            this.token = readBytes(bis);
            this.user = readString(bis);
            this.code = readString(bis);
        } catch (Exception e) {
        }
    }

    @Override
    public byte[] serialize() {
        // The buffer starts at 2000 bytes and grows as needed. A write failure is swallowed, and
        // whatever was written so far is returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(2000);
        try {
            writeInt(bos, 1);
            writeInt(bos, TYPE);
            writeInt(bos, 1);
            writeInt(bos, msgId);
            // getName() is null for a hidden message, which writes an empty tag.
            writeString(bos, this.getName());
            writeBytes(bos, token);
            writeString(bos, user);
            writeString(bos, code);
        } catch (Exception e) {
        }
        return bos.toByteArray();
    }

    @Override
    public void handle(
            int requestId, 
            Session session,
            ResultListener handler,
            Responder responder, 
            Context context) throws Exception {
        AuthMessage result = null;
        // msgId 2 is a challenge, 4 a result and 5 an error.
        switch (msgId) {
        case 2:
            Reporter.logInfo("Received CHALLENGE: " + this.getToken().length);
            // The challenge is answered later on the Swing event thread, so the responder is
            // paused before the task is queued.
            responder.pause();
            // The task receives this message and all handle arguments, so the challenge is
            // processed there rather than within this call.
            SwingUtilities.invokeLater(new CaptchaSubmitTask(this, requestId, session, handler, responder, context));
            break;
        case 4:
            Reporter.logInfo("Received Result");
            String code = this.getCode();
            // The checks run in order. PASSED wins; next, any non-empty user text is reported as
            // is; only then does FAILED give the generic message. Any other code reports nothing.
            if (PASSED.equals(code)) {
                Reporter.logInfo("Passed token authentication.");
            } else if (null != this.getUser() && this.getUser().length() > 0) {
                // For code FAILED with a user field of "locked", the listener gets "locked", not
                // the generic message.
                handler.onStatus(requestId, this.getUser());
            } else if (FAILED.equals(code)) {
                Reporter.logInfo("Failed token authentication.");
                handler.onStatus(requestId, "incorrect security code");        
            }
            break;
        case 5:
            Reporter.logInfo("Received ERROR");
            code = this.getCode();
            // Error codes other than EXPIRED are only logged.
            if ("EXPIRED".equals(code)) {
                Reporter.logInfo("Your secure code card has expired.");
                handler.onStatus(requestId, "secure code card has expired");
            }
            break;
        default:
            Reporter.logInfoText("Received unknown msg id " + msgId);
            break;
        }
        // result is never assigned in this method, so onResult always receives null, for every
        // msgId.
        handler.onMessage(requestId, result);
    }

    /**
     * Package-level dialog accessors. setDialogOf returns its argument so a caller can store and
     * use the dialog in one expression.
     */
    static SecurityCodeDialog getDialogOf(CardAuthMessage message) {
        return message.dialog;
    }

    static SecurityCodeDialog setDialogOf(CardAuthMessage message, SecurityCodeDialog dialog) {
        message.dialog = dialog;
        return dialog;
    }

}
