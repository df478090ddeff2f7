/*
 * Contract for objects that take authentication messages. handle receives each message, and the
 * on-methods are callbacks for request, challenge, result and connection events. getState and the
 * two cipher contexts expose how far authentication has progressed.
 */
package obtator.jauthentication;

import obtator.jauthentication.crypt.CipherContext;

/** interface for classes that listen to authentication messages */
public interface AuthMessageListener {
	int getState();
	CipherContext getCipher();
	CipherContext getDecipher();

	void handle(NsMessage msg);

	void reset();
	
	void onRequest(NsMessage msg);
	void onResponse(NsMessage msg);
	void onChallenge(NsMessage msg);
	void onResult(NsMessage msg);
	void onFailure(NsMessage msg);
	void onSuccess(NsMessage msg);

	void onTimeoutEvent(NsMessage msg);
	void onRetry(NsMessage msg) ;
	void onClose(NsMessage msg);
	void onOpen(NsMessage msg);
	void onUpdate(NsMessage msg);
	void onFinish(NsMessage msg);

}
