/*
 * Builds the text form of a type-521 connect request from session handler state captured at
 * construction. The constructor copies handler values into final fields and derives
 * protocolVersion2. encode asks computeFlags for a bit mask, then appends the payload, the mask
 * and one semicolon-terminated field per set bit, in a fixed order. selectVersion supplies the
 * version written under VERSION_PRESENT.
 */
package obtator.jauthentication;

import obtator.iserver.IsvToken;
import obtator.iserver.ServerRegistry;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.jutils.TextUtils;
import obtator.trader.common.url.LauncherUrl;

/**
 * NS - Connect (521) message.
 */
public class NsConnectRequest extends ProtocolMessage {

    // bit masks for flags
    private static final int OK_TO_REDIRECT = 1;
    private static final int IS_CTCI = 2;
    private static final int HAS_ACCOUNT_TYPE = 4;
    private static final int VERSION_PRESENT = 8;

    private static final int HAS_SOFT_TOKEN = 16;
    private static final int HAS_HARDWARE_INFO = 32;
    private static final int HAS_PERMANENT_TOKEN = 64;
    private static final int HAS_PRODUCT_NAME = 128;
    private static final int HAS_API_INFO = 256;

    private static final int HAS_RST_TOKEN = 1024;
    private static final int IS_SERVER_CONNECTION = 2048;
    private static final int HAS_EXTRA_INFO = 4096;
    private static final int HAS_PAPER_CONNECT = 8192;
    private static final int HAS_LOGIN_FLAG = 32768;

    private static final int IS_ACTIVE_MODE = 131072;
    private static final int HAS_ENCRYPTED_ARGS = 262144;

    // message versions
    private static final int MIN_VERSION = 7;
    private static final int DEFAULT_VERSION = 8;
    private static final int NO_VERSION = 0;

    private static final int VERSION_9 = 9;
    private static final int VERSION_12 = 12;
    private static final int VERSION_14 = 14;
    private static final int VERSION_16 = 16;
    private static final int VERSION_17 = 17;
    private static final int VERSION_18 = 18;
    private static final int VERSION_19 = 19;
    private static final int VERSION_20 = 20;
    private static final int VERSION_21 = 21;
    private static final int BASE_VERSION = MIN_VERSION;
  
    private final String payload;
    private final boolean okToRedirect;
    private final boolean isCtci;
    private final TokenType tokenType;
    private final AuthUserInfo accountInfo;
    private final String hostName;
    private final boolean isHardwareFlagged;
    private final boolean hasSoftTokenFlag;
    private final boolean hasPermanentTokenFlag;
    private final boolean isIServer;
    private final boolean hasRstFlag;
    /**
     * Not final, but in the shown code it is assigned only in the constructor; when true,
     * selectVersion returns 21 ahead of every other rule.
     */
    private boolean useAltVersion;
    private final boolean hasLoginFlag;
    private final int versionNumber;
    private final int protocolVersion2;
    private final boolean hasAccountType;
    private final boolean isPaperConnect;
    private final boolean isSecure;
    private final String clientName;
    private final boolean isEncrypted;
  
    /** login arguments, sent base64-encoded. */
    private final String authArgs;

    private final boolean hasHostFlag;

    private final IsvToken serverInfo;
  
    public NsConnectRequest(String payload, boolean okToRedirect, boolean isCtci,
                            TokenType tokenType, boolean isIServer, boolean hasLoginFlag, AuthSessionHandler sessionHandler,
                            boolean hasHostFlag, String arguments) {
        super(521, selectSizeCode(isIServer, sessionHandler));
        AuthUserInfo userInfo = sessionHandler.getUser();
        this.payload = payload;
        this.hasLoginFlag = hasLoginFlag;
        this.okToRedirect = okToRedirect;
        this.isCtci = isCtci;
        this.tokenType = tokenType;
        // A null user becomes ANONYMOUS, so accountInfo is never null when computeFlags and
        // selectVersion call isDemo on it.
        this.accountInfo = userInfo == null ? AuthUserInfo.ANONYMOUS : userInfo;
        this.hostName = sessionHandler.getPassword();
        this.serverInfo = sessionHandler.getServerInfo();
        this.isHardwareFlagged = sessionHandler.isConnecting();
        this.hasSoftTokenFlag = sessionHandler.isAuthenticated();
        this.hasPermanentTokenFlag = sessionHandler.isLoggedIn();
        this.useAltVersion = sessionHandler.isSecure();
        this.isIServer = isIServer;
        this.hasRstFlag = sessionHandler.isRetrying2();
        this.versionNumber = valueIfDifferent(26, getMessageType());
        // protocolVersion2 takes versionNumber only when the message type is at least 9 and
        // versionNumber is nonzero; with a message type of 8 it stays 8 whatever versionNumber is.
        if (getMessageType() >= VERSION_9 && versionNumber != 0) {
            this.protocolVersion2 = versionNumber;
        } else {
            this.protocolVersion2 = getMessageType();
        }
        // Because this shares the nonzero-versionNumber test, the HAS_ACCOUNT_TYPE field in encode
        // never writes a zero versionNumber.
        this.hasAccountType = protocolVersion2 >= VERSION_9 && versionNumber != 0;
        this.isPaperConnect = sessionHandler.isEnabled();
        this.isSecure = sessionHandler.isReadOnly();
        this.clientName = sessionHandler.getSessionId();
        this.isEncrypted = sessionHandler.isRetrying();
        this.authArgs = arguments;
        this.hasHostFlag = hasHostFlag;
    }

    /**
     * Returns the first match in this order: useAltVersion 21; hasRstFlag 19, or 20 if also
     * encrypted, when secure, else 16; hasSoftTokenFlag 14; hasPermanentTokenFlag 12;
     * isHardwareFlagged 9; serverInfo 8; demo user 7; otherwise 0. Every constant is at least
     * MIN_VERSION, so Math.max never changes a result: for example, RST and secure without
     * encryption gives max(19, 7) = 19.
     */
    private int selectVersion(AuthUserInfo userInfo) {
        if (useAltVersion) {
            return VERSION_21;
        }
        if (hasRstFlag) {
            if (isSecure) {
                return Math.max(isEncrypted ? VERSION_20 : VERSION_19, MIN_VERSION);
            }
            return Math.max(VERSION_16, MIN_VERSION);
        }
        if (hasSoftTokenFlag)
            return Math.max(VERSION_14, MIN_VERSION);
        if (hasPermanentTokenFlag)
            return Math.max(VERSION_12, MIN_VERSION);
        if (isHardwareFlagged)
            return Math.max(VERSION_9, MIN_VERSION);
        if (serverInfo != null)
            return Math.max(DEFAULT_VERSION, MIN_VERSION);
        if (userInfo.isDemo()) {
            return MIN_VERSION;
        }
        return NO_VERSION;
    }

    @Override
    public String encode() {
        // Field order is fixed by the sequence of checks below, so moving a block shifts every
        // later field. Example: okToRedirect true, hasAccountType false and every other input
        // false, null or empty gives flags 1|8 = 9 and the text P;9;0; for payload P.
        StringBuilder buffer = new StringBuilder(super.encode());
        buffer.append(payload).append(';');
        int flags = computeFlags();
        buffer.append(flags).append(';');
        if ((flags & HAS_ACCOUNT_TYPE) > 0) {
            buffer.append(versionNumber).append(';');
        }
        // computeFlags always sets VERSION_PRESENT, so this version field is written on every
        // encode.
        if ((flags & VERSION_PRESENT) > 0) {
            buffer.append(selectVersion(accountInfo)).append(';');
        }
        if ((flags & HAS_HARDWARE_INFO) > 0) {
            buffer.append(AppFlags.objectToString(accountInfo)).append(';');
        }
        if ((flags & HAS_PRODUCT_NAME) > 0) {
            buffer.append(AppFlags.nullToEmpty(hostName)).append(';');
        }
        if ((flags & HAS_API_INFO) > 0) {
            // computeFlags sets HAS_API_INFO only with a non-null serverInfo; the block always
            // appends three fields, and a null token or secret is written as an empty string.
            final String token    = (serverInfo == null) ? "" : AppFlags.nullToEmpty(serverInfo.getToken());
            final String secret    = (serverInfo == null) ? "" : AppFlags.nullToEmpty(serverInfo.getSecret());
            final long timestamp = (serverInfo == null) ? 0 : serverInfo.getTimestamp();
            buffer.append(token).append(';');
            buffer.append(secret).append(';');
            buffer.append(Long.toString(timestamp)).append(';');
        }

        if ((flags & HAS_EXTRA_INFO) > 0) {
            buffer.append(clientName).append(';');
        }

        if ((flags & IS_ACTIVE_MODE) > 0) {
            // The bytes come from getBytes in the platform default charset before
            // AuthCodec.toBase64 encodes them.
            buffer.append(AuthCodec.toBase64(authArgs.getBytes())).append(';');
        }
        return buffer.toString();
    }

    private int computeFlags() {
        // The mask depends on the captured fields, except the IS_ACTIVE_MODE test, which also
        // queries ServerRegistry and LauncherUrl at call time, so repeated encode and toString
        // calls can give different results.
        int flags = 0;
        if (hasAccountType)
            flags |= HAS_ACCOUNT_TYPE;
        if (okToRedirect)
            flags |= OK_TO_REDIRECT;
        if (isCtci)
            flags |= IS_CTCI;
        if (tokenType == TokenType.SOFT)
            flags |= HAS_SOFT_TOKEN;
        if (tokenType == TokenType.PERMANENT)
            flags |= HAS_PERMANENT_TOKEN;
        if (tokenType == TokenType.TWSRO)
            flags |= HAS_RST_TOKEN;
        // HAS_HARDWARE_INFO follows the demo test on accountInfo, not isHardwareFlagged; encode
        // then appends the account info text.
        if (accountInfo.isDemo())
            flags |= HAS_HARDWARE_INFO;
        flags |= VERSION_PRESENT;

        if (AppFlags.isNotEmpty(hostName))
            flags |= HAS_PRODUCT_NAME;
        // An ISV token type without serverInfo sets no API bit, so no token, secret or timestamp
        // fields are sent.
        if (tokenType == TokenType.ISV) {
            if (serverInfo != null)
                flags |= HAS_API_INFO;
        }
        if (isIServer) {
            flags |= IS_SERVER_CONNECTION;
        }
        if (clientName != null) {
            // The client name field is added only from protocol version 17 on, even when
            // clientName is set.
            if (protocolVersion2 >= VERSION_17) {
                flags |= HAS_EXTRA_INFO;
            }
        }
        if (isPaperConnect) {
            flags |= HAS_PAPER_CONNECT;
            Reporter.logDebugFormatted("mapProdToPaper: In NSConnectRequest: sending PAPER_CONNECT=0x%s",Integer.toHexString(HAS_PAPER_CONNECT));
        }

        if (hasLoginFlag) {
            flags |= HAS_LOGIN_FLAG;
        }
        if (hasHostFlag) {
            flags |= HAS_ENCRYPTED_ARGS;
        }

        // login arguments are only sent from version 26 on
        if (AppFlags.isNotEmpty(authArgs) && protocolVersion2 >= 26) {
            // Besides the version check, the active-mode bit needs a ready server bridge, or
            // isDemo or isWbDemo true on LauncherUrl.
            if (ServerRegistry.getServerBridge().isReady() || LauncherUrl.isDemo() || LauncherUrl.isWbDemo()) {
                flags |= IS_ACTIVE_MODE;
            }
        }
        return flags;
    }

    /**
     * Formats a millisecond count as hex seconds, a dot, and the hex millisecond remainder
     * left-padded with zeros to four digits; for example, 1500 gives 1 and 500 = 0x1f4, so the
     * result is 1.01f4, and 0 gives 0.0000.
     */
    public static String toHexTime(long time) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Long.toHexString(time / 1000));
        buffer.append(".");
        String remainder = Long.toHexString(time % 1000);
        for (int i = 0; i < 4 - remainder.length(); ++i) {
            buffer.append("0");
        }
        buffer.append(remainder);
        String timestamp = new String(buffer);
        return timestamp;
    }

    /**
     * True only when every bit of the mask is set; for the single-bit masks used here this equals
     * a nonzero test.
     */
    private static boolean hasBit(int flags, int bit) {
        return (flags & bit) == bit;
    }

    /**
     * Builds a debug line with the raw value and nine of the flags; bits such as paper connect,
     * login or active mode show only in the raw number.
     */
    static String describeBits(int bits) {
        boolean okToRedirect = hasBit(bits, OK_TO_REDIRECT);
        boolean isCTCI = hasBit(bits, IS_CTCI);
        boolean hasSoftToken = hasBit(bits, HAS_SOFT_TOKEN);
        boolean hasPermanentToken = hasBit(bits, HAS_PERMANENT_TOKEN);
        boolean hasRstToken = hasBit(bits, HAS_RST_TOKEN);
        boolean hasHardwareInfo = hasBit(bits, HAS_HARDWARE_INFO);
        boolean versionPresent = hasBit(bits, VERSION_PRESENT);
        boolean hasApiInfo = hasBit(bits, HAS_API_INFO);
        boolean iServer = hasBit(bits, IS_SERVER_CONNECTION);
        String text = TextUtils.concatenate("\n bits : ", bits, " okToRedirect=", okToRedirect, " isCTCI=", isCTCI,
                                            " hasSoftToken=", hasSoftToken, " hasPermanentToken=",
                                            hasPermanentToken,
                                            " hasRstToken=", hasRstToken, " hasHardwareInfo=", hasHardwareInfo,
                                            " versionPresent=", versionPresent,
                                            " hasApiInfo=", hasApiInfo, " iServer=", iServer);
        return text;
    }

    @Override
    public String toString() {
        return encode();
    }
}
