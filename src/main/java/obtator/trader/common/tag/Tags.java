/*
 * Holds the TextTag for the SSL_NOT_SUPPORTED message, keyed by its own name.
 */
package obtator.trader.common.tag;

/**
 * Message texts of the connection layer.
 */
public final class Tags {
    public static final TextTag SSL_NOT_SUPPORTED = new TextTag("SSL_NOT_SUPPORTED");

    private Tags() {
    }
}
