/*
 * Reacts to parsed NsMessage callbacks on an AuthenticatedConnection: most callbacks only log a
 * warning, while a few move the session on through three injected Runnables. onTimeoutEvent takes
 * the text after the type delimiter, initialises the connection's cipher session, installs an
 * encryptor and decryptor, then runs onReady, or runs onFailure if parsing or initialisation
 * fails. onFinish runs onProceed or onFailure depending on a flag field, and onUpdate always ends
 * in onFailure. getCipher and getDecipher read back whatever ciphers are currently stored on the
 * connection.
 */
package obtator.jauthentication;

import obtator.jauthentication.crypt.CipherContext;
import obtator.jauthentication.crypt.CipherFactory;
import obtator.jauthentication.crypt.CipherInitResult;
import obtator.jauthentication.crypt.CipherSession;
import obtator.jutils.Reporter;

class AuthMessageHandler implements AuthMessageListener {
	final Runnable onReady;
	final Runnable onFailure;
	final Runnable onProceed;
	/**
	 * Connection whose cipher session, encryptor, decryptor and output flag are read and written
	 * only through AuthenticatedConnection's static accessors.
	 */
	final AuthenticatedConnection session;
	
	AuthMessageHandler(AuthenticatedConnection session, Runnable onReady, Runnable onFailure, Runnable onProceed) {
		this.session = session;
		this.onReady = onReady;
		this.onFailure = onFailure;
		this.onProceed = onProceed;
	}

	@Override
	public int getState() {
		// Reports 1 when the connection's output flag is set, 0 otherwise; every successful path
		// of onTimeoutEvent sets that flag to false.
		return session.isOutputEnabled() ? 1 : 0;
	}

	/**
	 * This is error case
	 */
	@Override
	public void onOpen(NsMessage msg) {
		Reporter.logWarning("Unknown message in:" + msg);
	}

	@Override
	public void onSuccess(NsMessage msg) {
		Reporter.logInfo("Received NS_TEST_REQUEST");		
	}
	/**
	 * This is error case 
	 */
	@Override
	public void onRetry(NsMessage msg) {
		Reporter.logWarning("Received NS_SECURE_MESSAGE in unexpected context:" + msg);
	}

	
	/**
	 * Initializes the cipher context from the secure connection start message
	 * and installs the encryptor and decryptor.
	 */
	@Override
	public void onTimeoutEvent(NsMessage msg) {
		// The position is msg.indexOf of the delimiter built in NsErrorText.dispatch, so -1 means
		// the type delimiter was not found in the text.
		int pos = msg.getPosition();
		if (pos < 0) {
			Reporter.logWarning("Cannot parse NS_SECURE_CONNECTION_START for:" + msg);
			onFailure.run();
			return;
		}
		// Skips past the delimiter: for position 3 and a five-character delimiter, the value
		// starts at index 8.
		String value = msg.getText().substring(pos + msg.getDelimiter().length());
		CipherSession cipherFactory = AuthenticatedConnection.cipherSessionOf(session);
		// Ciphers are built only after initialize reports success; on failure the encryptor and
		// decryptor already on the connection are left as they were.
		CipherInitResult initialized = cipherFactory.initialize(value);
		if (initialized.isSuccess()) {
			// The encryptor (true) and the decryptor (false) are both built from the same
			// initialised cipher session.
			AuthenticatedConnection.assignEncryptor(session, CipherFactory.newCipher(cipherFactory, true));
			AuthenticatedConnection.assignDecryptor(session, CipherFactory.newCipher(cipherFactory, false));
			// The decryptor is checked only when the encryptor is enabled; both branches leave
			// output disabled and still run onReady.
			if (!AuthenticatedConnection.encryptorOf(session).isEnabled()) {
				Reporter.logInfo("Decryptor or Encryptor is not valid");
				AuthenticatedConnection.assignOutputEnabled(session, false);
			} else {
				if (!AuthenticatedConnection.decryptorOf(session).isEnabled()) {
					Reporter.logInfo("Decryptor or Encryptor is not valid");
				}
				AuthenticatedConnection.assignOutputEnabled(session, false);
			}
			onReady.run();
			return;
		}
		Reporter.logWarning("Cannot init CipherContext for:" + msg);
		onFailure.run();
	}
	/**
	 * This is error case 
	 */
	@Override
	public void onFinish(
		NsMessage msg) {
		// dispatch has already consumed the version and type tokens, so the first remaining field
		// is the error text and the second must equal TRUE_FLAG ("1") to proceed; any other value
		// fails.
		String errorText = msg.getFields().nextToken();
		
		boolean okToProceed = NsErrorText.TRUE_FLAG.equals(msg.getFields().nextToken());
		Reporter.logInfo("NS_SECURE_ERROR: " + errorText + "; okToProceed: " + okToProceed);
		if (!okToProceed) {
			onFailure.run();
			return;
		}
		onProceed.run();
	}

	/**
	 * This is error case 
	 */
	@Override
	public void handle(NsMessage msg) {
		Reporter.logWarning("Received NS_REDIRECT in unexpected context:" + msg);
	}

	
	/**
	 * This is error case 
	 */
	@Override
	public void onResult(NsMessage msg) {
		Reporter.logWarning("Received NS_MISC_URL_RESPONSE in unexpected context:" + msg);
	}
	/**
	 * This is error case 
	 */
	@Override
	public void onFailure(NsMessage msg) {
		Reporter.logWarning("Received NS_FIX_START in unexpected context:" + msg);
	}

	@Override
	public void onUpdate(NsMessage msg)  {
		// A non-numeric first field makes Integer.parseInt throw NumberFormatException, in which
		// case onFailure is not reached.
		int ErrorType = Integer.parseInt(msg.getFields().nextToken());
		String ErrorMessage = msg.getFields().nextToken();
		Reporter.logInfo("Received NS_ERROR_RESPONSE type=" + ErrorType + "  msg=" + ErrorMessage);
		this.onFailure.run();
	}
	/**
	 * This is error case 
	 */
	@Override
	public void onRequest(NsMessage msg) {
		Reporter.logWarning("Received NS_DEMO_USER_RESPONSE in unexpected context:" + msg);
	}

	/**
	 * This is error case 
	 */
	@Override
	public void onChallenge(NsMessage msg)  {
		Reporter.logWarning("Received NS_CONNECT_RESPONSE");
	}

	/**
	 * This is error case 
	 */
	@Override
	public void onResponse(NsMessage msg) {
		Reporter.logWarning("Received NS_BACKUP_HOST in unexpected context:" + msg);
	}

	/**
	 * This is error case 
	 */
	@Override
	public void onClose(NsMessage msg) {
		Reporter.logWarning("Received NS_AUTH_START in unexpected context:" + msg);
	}

	@Override
	public CipherContext getCipher()
	{
		return AuthenticatedConnection.encryptorOf(session);
	}

	@Override
	public CipherContext getDecipher()
	{
		return AuthenticatedConnection.decryptorOf(session);
	}

	/**
	 * The handler keeps no per-message state of its own, so there is nothing to clear here.
	 */
	@Override
	public void reset()
	{		
	}
}
