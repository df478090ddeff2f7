/*
 * Lists the three states a connection's encryption can be reported in.
 */
package obtator.jauthentication.crypt;

/**
 * Whether the connection's messages are encrypted.
 */
public enum CipherStatus {
	SECURE,
	INSECURE,
	UNKNOWN
}
