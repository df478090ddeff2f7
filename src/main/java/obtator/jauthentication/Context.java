/*
 * Supplies per-message ciphers, encryption state and read-only launch settings;
 * AuthenticationHandler.isSecure uses getCipherFor and getCipherStatus.
 */
package obtator.jauthentication;

import obtator.jauthentication.crypt.CipherSession;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jclient.readonly.ReadOnlyLaunchController;

public interface Context {

	CipherSession getCipherFor(int msgId, boolean optParam);
	
	boolean isEncrypted();
	CipherStatus getCipherStatus();

	ReadOnlyLaunchController getSettings();
}
