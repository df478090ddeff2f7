/*
 * Carries the final step of an authentication exchange. serialize writes a three-int header (1,
 * the type 0x303, 1), then the state, the name and the result text, and deserialize reads them
 * back in the same order after discarding the header. handle acts on the decoded state: it marks
 * the session finished and sets its authenticated flag from whether the result equals PASSED. It
 * always passes a null reply to the listener.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public class AuthFinishMessage extends AuthMessage {
	/**
	 * Same value that getType returns and that serialize writes as the second header int.
	 */
	public static final int MESSAGE_TYPE = 0x303;

	public boolean hasResult() {
		return AppFlags.isNotEmpty(this.result);
	}

	private int state;
	private String result;
	
	public int getState() {
		return this.state;
	}

	public AuthFinishMessage() {
		this.state = 0;
	}

	public AuthFinishMessage(int entrustState, String message, boolean debugMode) {
		super(message, debugMode);
		this.state = entrustState;
	}

	@Override
	public int getType() {
		return 0x303;
	}
	
	@Override
	public void reset() {
		super.reset();

		this.state = 0;
		this.result = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public void deserialize(byte[] dataBuf) {
		ByteArrayInputStream is = new ByteArrayInputStream(dataBuf);
		try {
			// skip the three header ints written by serialize()
			readInt(is);
			readInt(is);
			readInt(is);

			// Read failures are swallowed, so a short buffer stops reading silently. Fields not
			// reached keep their earlier values, which is why reset should come before reuse.
			this.state = readInt(is);
			setTag(readString(is));
			this.result = readString(is);
		} catch(Exception localException) {
		}
	}

	@Override
	public byte[] serialize() {
		ByteArrayOutputStream os = new ByteArrayOutputStream(2000);
		try {
			writeInt(os, 1);
			writeInt(os, 0x303);
			writeInt(os, 1);

			writeInt(os, this.state);
			writeString(os, getName());
			writeString(os, this.result);
		} catch(Exception localException) {
		}
		return os.toByteArray();
	}

	@Override
	public void handle(int msgId, Session session, ResultListener resultListener,
			Responder posAuthBroadcast, Context context) throws Exception {
		AuthMessage rspEntrust = null;

		switch(this.state) {
		case 3:
			Reporter.logInfo("Received Finish");
			Reporter.logInfo("Finished authentication.");
			session.setFinished(true);
			// Any result other than exactly PASSED, including null, records a failed
			// authentication.
			if(!("PASSED".equals(this.result)))
				session.setAuthenticated(false);
			else {
				session.setAuthenticated(true);
			}
			break;
		case 5:
			Reporter.logInfo("Received Finish by SDSA");
			Reporter.logInfo("Finished authentication.");
			session.setFinished(true);
			// only a passed result is reported further; a failed one leaves the session as it is
			if("PASSED".equals(this.result)) {
				session.setAuthenticated(true);
				// Only the passed path notifies the responder and closes all windows before
				// CompletionTask runs for this message.
				posAuthBroadcast.notifyAuthenticated();
				WindowHelper.closeAllWindowsThen(new CompletionTask(this));
			}
			break;
		default:
			Reporter.logInfoText("Received unknown msg id " + this.state);
		}

		// rspEntrust is never reassigned, so the listener always gets null here, for every state
		// including unknown ones.
		resultListener.onMessage(msgId, rspEntrust);
	}
}
