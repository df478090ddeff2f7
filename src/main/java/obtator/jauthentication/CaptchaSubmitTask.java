package obtator.jauthentication;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import obtator.jclient.readonly.ReadOnlySupport;
import obtator.jutils.Reporter;

/**
 * The request which submits a CAPTCHA response on a background thread
 */
class CaptchaSubmitTask implements Runnable
{
    final CardAuthMessage owner;
    private final int requestType;
    private final ResultListener listener;
    private final Session captchaSource;
    private final Responder callback;
    private final Context readOnlyFlag;

    /**
     * Passed to the security code dialog when a new dialog is created.
     */
    private boolean isReadOnly()
    {
        return ReadOnlySupport.canCompete(readOnlyFlag);
    }

    /**
     * Construct a Captcha handler
     * @param owner the message holding the security code image
     * @param requestType the type of the request
     * @param captchaSource the source of the security token - the session
     * @param listener the listener to which results are sent
     * @param callback responder
     * @param readOnlyFlag the read-only authorisation object
     */
    public CaptchaSubmitTask(CardAuthMessage owner, int requestType, Session captchaSource,
                             ResultListener listener, Responder callback, Context readOnlyFlag)
    {
        this.owner = owner;
        this.requestType = requestType;
        this.captchaSource = captchaSource;
        this.listener = listener;
        this.callback = callback;
        this.readOnlyFlag = readOnlyFlag;
    }

    /**
     * Request that the message be sent
     */
    @Override
    public void run()
    {
        // Submission is handed to WindowHelper.closeWindowsThen together with the active window.
        // Any exception is logged and not rethrown.
        try
        {
            WindowHelper.closeWindowsThen(WindowHelper.findActiveWindow(),
                    new CaptchaTaskRunner(this));
        }
        catch (Exception e)
        {
            Reporter.logThrowable(e);
        }
    }

    /**
     * Submit a CAPTCHA response without blocking the GUI
     */
    private void submitCaptcha()
    {
        int[] lookup = Flags.getLookup();

        try
        {
            ByteArrayInputStream input = new ByteArrayInputStream(owner.getToken());
            BufferedImage image = ImageIO.read(input);

            SecurityCodeDialog dialog = CardAuthMessage.getDialogOf(owner);
            // A visible dialog is reused and only its image is replaced. A new dialog is created
            // when none exists or the current one is hidden.
            if (lookup == null && (dialog == null || !dialog.isVisible()))
            {
                CardAuthMessage.setDialogOf(owner, SecurityCodeDialog.create(WindowHelper.findActiveWindow(), image,
                                                    isReadOnly()));
            }
            else
            {
                CardAuthMessage.getDialogOf(owner).setImage(image);
            }

            // A cancelled result returns at once if the close was handled elsewhere, and otherwise
            // calls onCancel. A read-only request goes to ReadOnlySupport. Any other result is sent
            // on as a reply.
            AuthResult result = CardAuthMessage.getDialogOf(owner).buildAuthResult();
            if (lookup != null || result == null || result.isCancelled())
            {
                if (result != null && result.isCancelHandled())
                {
                    return;
                }

                listener.onCancel();
                if (lookup == null)
                {
                    return;
                }
            }
            else if (result.isReadOnlyRequested())
            {
                ReadOnlySupport.notifyCompetitionResult(readOnlyFlag, captchaSource, listener, callback, requestType);
                return;
            }

            String resp = result.getText();
            Reporter.logInfo("Response: ***");
            // A null message is sent as an empty string.
            if (lookup == null && resp == null)
            {
                resp = "";
            }

            // Generate an authentication reply to forward it to the listener
            CardAuthMessage reply = new CardAuthMessage(3,
                    captchaSource.getLoginType(), AuthenticationHandler.isSecure(requestType, readOnlyFlag));
            reply.setUser(resp);

            // The callback resumes before the listener is notified, so timing continues while the
            // reply is handled.
            callback.resume();
            listener.onMessage(requestType, reply);
        }
        catch (Exception e)
        {
            Reporter.logThrowable(e);
        }
    }

    /**
     * Static entry point that lets CaptchaTaskRunner reach the private submitCaptcha.
     */
    static void submitCaptchaOf(CaptchaSubmitTask task)
    {
        task.submitCaptcha();
    }
}
