/*
 * Wraps a CaptchaSubmitTask as a Runnable, so running it performs that task's CAPTCHA submission.
 */
package obtator.jauthentication;

class CaptchaTaskRunner implements Runnable
{
    final CaptchaSubmitTask task;

    CaptchaTaskRunner(CaptchaSubmitTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        CaptchaSubmitTask.submitCaptchaOf(task);
    }
}
