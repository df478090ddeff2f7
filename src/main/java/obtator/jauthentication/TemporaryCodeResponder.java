/*
 * Prompts for a temporary security code and answers a TemporaryCodeAuthMessage with a hex digest
 * built from the message's client id and that code. run has WindowHelper close windows and then
 * run a ResponderRunner, which calls runSubmit and through it submitResponse. Cancel and read-only
 * outcomes follow the same paths as in ChallengeTask. Otherwise session.complete runs before
 * listener.onMessage receives the response.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.security.MessageDigest;
import obtator.ji18n.I18n;
import obtator.jclient.readonly.ReadOnlySupport;
import obtator.jutils.Reporter;

/**
 * Asks for a temporary security code and answers the TemporaryCodeAuthMessage with a SHA-1 based response
 * instead of the raw code.
 */
class TemporaryCodeResponder implements Runnable {
  private final ResultListener listener;
  private final Session connection;
  private final Responder session;
  private final Context context;
  private final int requestType;
  final TemporaryCodeAuthMessage authMessage;

  private boolean isReadOnly() {
    return ReadOnlySupport.canCompete(context);
  }

  public TemporaryCodeResponder(final TemporaryCodeAuthMessage message, final int requestType, final Session connection, final ResultListener listener, final Responder session, final Context context) {
    authMessage = message;
    this.requestType = requestType;
    this.connection = connection;
    this.listener = listener;
    this.session = session;
    this.context = context;
  }

  @Override
  public void run() {
    try {
      WindowHelper.closeWindowsThen(WindowHelper.findActiveWindow(), new ResponderRunner(this));
    } catch (Exception e) {
      Reporter.logThrowable(e);
    }
  }

  private void submitResponse() {
    try {
      // Passes null where ChallengeTask passes a help URL, and leaves out the two SMS arguments.
      AuthResult authResult = WindowHelper.showAuthDialog(WindowHelper.findActiveWindow(), I18n.getString("Enter_temporary_security_code"), null, isReadOnly());
      if (authResult == null || authResult.isCancelled()) {
        if (authResult != null && authResult.isCancelHandled()) {
          return;
        }
        listener.onCancel();
        return;
      }

      // A read-only request is passed to ReadOnlySupport and no response is sent.
      if (authResult.isReadOnlyRequested()) {
        ReadOnlySupport.notifyCompetitionResult(context, connection, listener, session, requestType);
        return;
      }

      String code = authResult.getText();
      Reporter.logInfo("Temporary security code: ***");
      if (code == null)
        code = "";

      Reporter.logInfo("Response: ***");

      TemporaryCodeAuthMessage response = new TemporaryCodeAuthMessage(3, connection.getLoginType(), AuthenticationHandler.isSecure(requestType, context));
      // A client id that is not valid hex makes digestOf throw; the catch below logs it, and
      // neither onCancel nor onMessage is called.
      response.setChallenge(digestOf(TemporaryCodeAuthMessage.getClientId(authMessage), code));

      session.complete();
      listener.onMessage(requestType, response);
    } catch (Exception e) {
      Reporter.logThrowable(e);
    }
  }

  /**
   * The response to a temporary-code challenge, as hex.
   */
  static String digestOf(String clientId, String code) throws Exception {
    // The response is the SHA-1 digest of the client id followed by the entered code
    MessageDigest md = MessageDigest.getInstance("SHA-1");
    // toByteArray can add a sign byte, so hex "ff" gives bytes 00 ff, which go through
    // AuthCodec.stripLeadingZeros before hashing.
    BigInteger bigInteger = new BigInteger(clientId, 16);
    // Signum 1 makes the value non-negative whatever the code's bytes are.
    BigInteger temp = new BigInteger(1, code.getBytes("US-ASCII"));

    md.update(AuthCodec.stripLeadingZeros(bigInteger.toByteArray()));
    md.update(AuthCodec.stripLeadingZeros(temp.toByteArray()));

    temp = new BigInteger(1, md.digest());
    // The result is lowercase hex without leading zeros, so a digest whose first byte is 0x0a
    // yields a string that starts with "a" and is shorter than 40 characters.
    return temp.toString(16);
  }

  static void runSubmit(TemporaryCodeResponder responder) {
    responder.submitResponse();
  }
}
