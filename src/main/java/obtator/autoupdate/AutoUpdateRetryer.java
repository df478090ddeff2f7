package obtator.autoupdate;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.ji18n.I18n;

/**
 * Runs the auto-update process and lets the user run it again, continue or exit when it fails.
 *
 */
public class AutoUpdateRetryer
{
    private static final Logger log = LogManager.getLogger(AutoUpdateRetryer.class);

    private static final int MAX_RETRIES = 3;

    private AutoUpdateRetryer()
    {
    }

    /**
     * Repeats checkForUpdate until it succeeds, the user continues, or the application exits.
     * retryCount reaches 3 only after three retries, so Continue first appears on the fourth
     * failure dialog.
     */
    public static void runUpdateCheck() throws InstalledLaunchersRunningException
    {
        boolean retry = false;
        int retryCount = 0;

        AutoUpdate.setRunning(true);
        try {
            do {
                try {
                    AutoUpdateServiceLocator.getService().checkForUpdate();
                    // Clears the flag set by an earlier retry so that a success ends the loop.
                    retry = false;
                } catch (final UpdateFailedException e) {
                    log.catching(e);
                    // Continuing without the update is only offered after enough retries
                    final boolean allowContinue = retryCount >= MAX_RETRIES;

                    final List<String> options = new LinkedList<String>();
                    options.add(I18n.getString("Run_Update_Again"));
                    if (allowContinue) {
                        options.add(I18n.getString("Continue"));
                    }
                    options.add(I18n.getString("Exit_Application"));

                    final int selectedOption = JOptionPane.showOptionDialog(null, e.getMessage(),
                            I18n.getString("Update_Error"), JOptionPane.DEFAULT_OPTION,
                            JOptionPane.ERROR_MESSAGE, null, options.toArray(new Object[0]), null);

                    // Indexes follow the options list. Without Continue there are only two options, so
                    // index 1 is Exit and 2 cannot occur.
                    switch (selectedOption) {
                        // Option 0 is the "Run update again"
                        case 0:
                            retry = true;
                            retryCount++;
                            log.info("Retrying [retryCount: {}]...", retryCount);
                            break;

                        // Option 1 is the "Continue" if offered, else the "Exit"
                        case 1:
                            if (allowContinue) {
                                log.info(
                                        "Permitting running the old TWS code after retrying {} times.",
                                        retryCount);
                                retry = false;
                            }
                            else {
                                System.exit(0);
                            }
                            break;

                        // Closing the dialog or choosing the last "Exit" option
                        case JOptionPane.CLOSED_OPTION:
                        case 2:
                            System.exit(0);
                            break;

                        default:
                            break;
                    }
                }
            } while (retry);
        } finally {
            AutoUpdate.setRunning(false);
        }
    }

    /**
     * Is the applicant preferred update channel selected.
     *
     * @return true if the applicant update channel is selected.
     */
    public static boolean isApplicantChannel()
    {
        return AutoUpdateServiceLocator.getService().getPreferredChannel().equals(PreferredChannel.APPLICANT);
    }
}
