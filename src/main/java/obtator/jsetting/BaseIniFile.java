/*
 * Nests the field order of a SupportsSSL record, one enum constant per comma-separated field.
 */
package obtator.jsetting;

/**
 * Holder of the nested types used when reading the settings file.
 */
final class BaseIniFile {

    /**
     * Gives the position of each comma-separated field inside one SupportsSSL record. For example,
     * field 2 is the last-checked date.
     */
    enum SupportsSslToken {
        PEER_HOST(0),
        SSL_RECORD_AVAILABILITY(1),
        SSL_RECORD_LAST_CHECKED(2),
        SSL_RECORD_LAST_USED(3);

        /**
         * The zero-based index of the field in the split record; the constants are declared in the
         * same order, so order() equals ordinal().
         */
        int order()
        {
            return m_order;
        }

        private SupportsSslToken(final int order)
        {
            m_order = order;
        }

        private final int m_order;
    }
}
