package obtator.jsetting;

/**
 * Gives the position of each comma-separated field inside one SupportsSSL record. For example,
 * field 2 is the last-checked date.
 */
enum BaseIniFile$SupportsSslToken {
    PEER_HOST(0),
    SSL_RECORD_AVAILABILITY(1),
    SSL_RECORD_LAST_CHECKED(2),
    SSL_RECORD_LAST_USED(3);

    int order()
    {
        return m_order;
    }

    private BaseIniFile$SupportsSslToken(final int order)
    {
        m_order = order;
    }

    private final int m_order;
}
