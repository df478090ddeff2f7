package obtator.jauthentication;

import obtator.iserver.IsvToken;

/**
 * Encodes the {@code publishISVST} server side command.
 */
public class PublishIsvstMessage extends ProtocolMessage {

    private static final String publishCommand = "publishISVST";
    private IsvToken serverInfo;

    /**
     * Creates a new {@code publishISVST} message.
     *
     * @param serverInfo token information to publish, can be null
     */
    public PublishIsvstMessage(IsvToken serverInfo) {
        // Math.max(9, 8) is always 9.
        super(526, Math.max(9, 8));
        this.serverInfo = serverInfo;
    }

    /**
     * Encodes the {@code publishISVST} message. The token fields are appended,
     * each followed by {@code ;}, when token information is present.
     *
     * @return encoded message
     */
    @Override
    public String encode() {
        boolean isPreviewing = MessageBase.getLookup() == null;
        // Layout: base message, "publishISVST;", then optional token fields.
        StringBuffer buff = new StringBuffer(super.encode());
        buff.append(publishCommand);
        buff.append(';');
        // Token, secret and timestamp, in that order, are appended only when there is no lookup
        // and serverInfo is non-null. Otherwise only the command is sent.
        if (isPreviewing) {
            if (serverInfo != null) {
                buff.append(serverInfo.getToken());
                buff.append(';');
                buff.append(serverInfo.getSecret());
                buff.append(';');
                buff.append(serverInfo.getTimestamp());
                buff.append(';');
            }
        }
        return buff.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return encode();
    }
}
