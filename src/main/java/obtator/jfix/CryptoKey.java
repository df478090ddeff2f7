package obtator.jfix;

/**
 * A key built by an Encrypter.
 */
public interface CryptoKey {

}
