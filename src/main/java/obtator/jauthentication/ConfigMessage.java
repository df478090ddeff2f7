/*
 * Carries session configuration in a binary frame (timeout, retry count, port and a clock
 * timestamp) and applies it to the session when handled with msgId 2. serialize and deserialize
 * must keep the same field order: three header integers, msgId, the tag string, three integers and
 * a long. After applying the settings, handle replies with a PasswordAuthMessage holding the
 * session key if the session is in state 0, and otherwise hands control to
 * session.startAuthentication.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import obtator.jutils.Reporter;
import obtator.jutils.ServerClock;

public class ConfigMessage extends AuthMessage {

    public static final int TYPE = 770;

    /**
     * Selects the action taken in handle; only the value 2 is acted on.
     */
    private int msgId = 0;

    private int timeout;

    private int retries;

    private int port;

    private long timestamp;

    public ConfigMessage() {

    }

    public ConfigMessage(int msgId, String tag, boolean hidden) {
        super(tag, hidden);
        this.msgId = msgId;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void reset() {
        super.reset();
        this.msgId = 0;
        this.timeout = 0;
        this.retries = 0;
        this.port = 0;
        this.timestamp = 0;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        return buffer.toString();
    }

    @Override
    public void deserialize(byte[] buf) {
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        try {
            readInt(bis);
            readInt(bis);
            readInt(bis);
            this.msgId = readInt(bis);
            this.setTag(readString(bis));
            this.timeout = readInt(bis);
            this.retries = readInt(bis);
            this.port = readInt(bis);
            this.timestamp = readLong(bis);
        } catch (Exception e) {
        }
    }

    @Override
    public byte[] serialize() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(2000);
        try {
            writeInt(bos, 1);
            writeInt(bos, TYPE);
            writeInt(bos, 1);
            writeInt(bos, this.msgId);
            // Uses getName, so a hidden message sends an empty tag, which deserialize restores as
            // an empty string.
            writeString(bos, this.getName());
            writeInt(bos, this.timeout);
            writeInt(bos, this.retries);
            writeInt(bos, this.port);
            writeLong(bos, this.timestamp);
        } catch (Exception e) {

        }
        return bos.toByteArray();
    }

    @Override
    public void handle(
            int requestId, 
            Session session,
            ResultListener listener,
            Responder responder, 
            Context context) throws Exception {
        AuthMessage result = null;
        switch (this.msgId) {
        case 2:
            Reporter.logInfo("Received Config");
            session.setTimeout(this.timeout);
            session.setRetries(this.retries);
            session.setPort(this.port);
            // The received timestamp is passed to the server clock as its offset in milliseconds.
            ServerClock.setOffsetMillis(this.timestamp);
            // In state 0 the reply is an PasswordAuthMessage carrying the session key, delivered through
            // onResult after the switch.
            if( session.getState() == 0 ){
                result = new PasswordAuthMessage( 1, session.getLoginType(), AuthenticationHandler.isSecure( requestId, context));
                ((PasswordAuthMessage) result).setSessionKey(session.getSessionKey()
                        .toString(16));
                break;
            }
            // In any state other than 0, authentication starts and the method returns, so the
            // listener call below is skipped.
            session.startAuthentication(requestId, listener, responder, context);
            return;
        default:
            // For an unknown id, result stays null and the listener receives null.
            Reporter.logInfoText("Received unknown msg id " + msgId);
            break;
        }
        listener.onMessage(requestId, result);
    }

}
