/*
 * Maps SslCertificateValidity ordinals to case numbers: NOT_YET_VALID gives 1, EXPIRED gives 2,
 * and every other ordinal stays 0.
 */
package obtator.jauthentication;

import obtator.jconnection.ssl.SslCertificateValidity;

/**
 * Switch map from SslCertificateValidity ordinals to case numbers.
 */
class StatusOrdinalMap {
    static final int[] ordinalMap = new int[SslCertificateValidity.values().length];
    static {
        // If a constant is absent at runtime, NoSuchFieldError is swallowed and its entry stays 0.
        try { ordinalMap[SslCertificateValidity.NOT_YET_VALID.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { ordinalMap[SslCertificateValidity.EXPIRED.ordinal()] = 2; } catch (NoSuchFieldError e) {}
    }
}
