/*
 * Records why and how one session disconnected: session id, peer settings, reason, an optional
 * system message and cause, and whether a disconnect was attempted. Every constructor chains to
 * the six-argument one, which fills the missing message and cause with null and the flag with
 * false. All fields except the flag and the timestamp are final. The timestamp is never set by a
 * constructor, so callers must call setTimestamp after building the object. toString adds the
 * system message only when ConnectionSettings has a config key.
 */
package obtator.jconnection;

import obtator.jutils.AppFlags;

public class DisconnectDetails implements ConnectionEventMarker {

    private final int sessionId;
    private final ConnectionSettings peer;
    private final DisconnectReason reason;
    private final String systemMessage;
    private final Exception cause;
    /**
     * Only the constructors assign this flag in the shown code.
     */
    private boolean isDisconnectAttempted;
    /**
     * Stays 0 until setTimestamp is called.
     */
    private long timestamp;

    public int getSessionId() {
        return sessionId;
    }

    public ConnectionSettings getPeer() {
        return peer;
    }

    public DisconnectReason getReason() {
        return reason;
    }

    public String getSystemMessage() {
        return systemMessage;
    }

    public Exception getCause() {
        return cause;
    }
    
    /**
     * Returns the isDisconnectAttempted value given at construction, which is false for every
     * constructor without a boolean argument.
     */
    public boolean isFlag() {
        return isDisconnectAttempted;
    }
    
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public DisconnectDetails(int sessionId, ConnectionSettings peer, DisconnectReason reason) {
        this(sessionId, peer, reason, false);
    }
    
    public DisconnectDetails(int sessionId, ConnectionSettings peer, DisconnectReason reason, boolean isDisconnectAttempted) {
        this(sessionId, peer, reason, null, null, isDisconnectAttempted);
    }
    
    public DisconnectDetails(int sessionId, ConnectionSettings peer, DisconnectReason reason, String systemMessage) {
        this(sessionId, peer, reason, systemMessage, null,false);        
    }

    public DisconnectDetails(int sessionId, ConnectionSettings peer, DisconnectReason reason, Exception cause) {
        this(sessionId, peer, reason, null, cause, false);
    }
    
    public DisconnectDetails(int sessionId, ConnectionSettings peer, DisconnectReason reason, String systemMessage, Exception cause) {
        this(sessionId, peer, reason, systemMessage, cause, false);
    }
    
    /**
     * No argument is checked, so a null peer, reason, message or cause is stored as given.
     */
    public DisconnectDetails(int sessionId, ConnectionSettings peer, DisconnectReason reason, String systemMessage, Exception cause, boolean isDisconnectAttempted) {
        this.sessionId = sessionId;
        this.peer = peer;
        this.reason = reason;
        this.cause = cause;
        this.systemMessage = systemMessage;
        this.isDisconnectAttempted = isDisconnectAttempted;
    }
    
    @Override
    public String toString() {
        // 200 is only the starting capacity; the builder grows if the message or cause text is
        // longer.
        StringBuilder sb = new StringBuilder(200);
        String marker = ConnectionSettings.getConfigKey();
        sb.append("DisconnectDetails sessionID:").append(sessionId).append(" reason=").append(reason);
        // With no config key the system message is left out even when it is set; the cause is
        // still printed.
        if (marker !=null) {
            if (AppFlags.isNotEmpty(systemMessage)) {
                sb.append(", systemMessage=").append(systemMessage);
            }
        }
        // Appends the exception's own toString, usually its class name and message, with no stack
        // trace.
        if (cause != null) {
            sb.append(",cause=").append(cause);
        }
        return sb.toString();
    }
}
