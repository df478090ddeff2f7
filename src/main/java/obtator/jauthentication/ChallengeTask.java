/*
 * Answers a DSA challenge by asking the user for a code and sending back what was entered. run
 * asks WindowHelper to close windows and then run a ChallengeRunner, which calls runSubmit and
 * through it submitResponse on this task. submitResponse picks either the SMS code dialog or the
 * general auth dialog. It then ends in at most one of four ways: a silent return,
 * listener.onCancel, a read-only hand-off to ReadOnlySupport, or a DsaAuthMessage response passed
 * to listener.onMessage.
 */
package obtator.jauthentication;

import obtator.ji18n.I18n;
import obtator.jclient.ClientState;
import obtator.jclient.readonly.ReadOnlySupport;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.trader.common.url.LauncherUrl;

class ChallengeTask implements Runnable {
  private final ResultListener listener;
  private final Session connection;
  private final Responder session;
  private final Context context;
  private final int requestType;
  final DsaAuthMessage challenge;

  private boolean isReadOnly() {
    return ReadOnlySupport.canCompete(context);
  }

  public ChallengeTask(final DsaAuthMessage challenge, final int requestType, final Session connection, final ResultListener listener, final Responder session, final Context context) {
    this.challenge = challenge;
    this.requestType = requestType;
    this.connection = connection;
    this.session = session;
    this.listener = listener;
    this.context = context;
  }

  @Override
  public void run() {
    try {
      WindowHelper.closeWindowsThen(WindowHelper.findActiveWindow(), new ChallengeRunner(this));
    } catch (Exception e) {
      Reporter.logThrowable(e);
    }
  }

  private void submitResponse() {
    try {
      // A six-character challenge means the code is sent by SMS
      boolean smsMessageRequired = false;
      if (Reporter.isNotEmpty(DsaAuthMessage.sessionIdOf(challenge))) {
        // Spaces are removed before counting, so they do not count toward the six characters.
        int len = Reporter.sanitize(DsaAuthMessage.sessionIdOf(challenge)).replaceAll(" ", "").length();
        if (len == 6) {
          smsMessageRequired = true;
        }
      }

      // Token subtype 2 also selects SMS, and only this case moves the client state to
      // SMS_AUTHENTICATION.
      boolean dsaSmsMessage = connection.getTokenSubTypeCode() == 2;
      boolean smsMessage = smsMessageRequired || dsaSmsMessage;
      String title = I18n.getString("Challenge") + ": " + DsaAuthMessage.sessionIdOf(challenge);
      AuthResult authResult = null;
      if (dsaSmsMessage) {
        AppFlags.getApplicationContext().getStateHolder().setState(ClientState.SMS_AUTHENTICATION);
      }

      // The SMS code dialog needs both the challenge's dsaViaSms flag and one of the SMS
      // conditions. Otherwise the general dialog is shown, with smsMessage passed as its last two
      // arguments.
      if (DsaAuthMessage.dsaViaSmsOf(challenge) && smsMessage) {
        authResult = SmsCodeDialog.create(WindowHelper.findActiveWindow(), DsaAuthMessage.sessionIdOf(challenge), isReadOnly()).getResult();
      } else {
        authResult = WindowHelper.showAuthDialog(WindowHelper.findActiveWindow(), title, LauncherUrl.GOLD_HELP, isReadOnly(), smsMessage, smsMessage);
      }

      // A null or cancelled result ends here, and listener.onCancel is skipped only when the
      // result reports that the cancel was already handled.
      if (authResult == null || authResult.isCancelled()) {
        if (authResult != null && authResult.isCancelHandled()) {
          return;
        }

        listener.onCancel();
        return;
      }

      if (authResult.isReadOnlyRequested()) {
        ReadOnlySupport.notifyCompetitionResult(context, connection, listener, session, requestType);
        return;
      }

      String code = authResult.getText();
      Reporter.logInfo("Response: ***");
      if (code == null)
        code = "";

      // The response is a type 3 message built with the connection's login type, and
      // session.complete runs before listener.onMessage receives it.
      DsaAuthMessage response = new DsaAuthMessage(3, connection.getLoginType(), AuthenticationHandler.isSecure(requestType, context));
      response.setChallenge(code);
      session.complete();
      listener.onMessage(requestType, response);
    } catch (Exception e) {
      Reporter.logThrowable(e);
    }
  }

  static void runSubmit(ChallengeTask task) {
    task.submitResponse();
  }
}
