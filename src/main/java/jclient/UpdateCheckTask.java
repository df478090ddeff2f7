/*
 * Applies the command-line arguments, sets up the look and feel, then runs the auto-update check
 * only when the SSL state is non-null and the installer reports it is updatable.
 */
package jclient;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.LauncherUtils;
import obtator.autoupdate.AutoUpdateRetryer;
import obtator.autoupdate.InstalledLaunchersRunningException;
import obtator.autoupdate.InstallerType;
import obtator.jutils.AppFlags;

final class UpdateCheckTask implements Runnable
{
    final String[] args;
    final AtomicBoolean updateFailed;
    UpdateCheckTask(String[] args, AtomicBoolean updateFailed) {
        this.args = args; this.updateFailed = updateFailed;
    }
    @Override
    public void run() {
        LauncherUtils.applyCommandLine(args);
        final AppFlags[] needSslState = NeedSslDialog.getSslState();
        // applies the theme settings and changes the look and feel
        Launcher.initLookAndFeel();
        if (needSslState == null || !InstallerType.getInstance().isInstall4jUpdatable()) return;
        try
        {
            // Only detection of other running launchers is caught and recorded in the shared flag
            // that Launcher.main reads; other exceptions leave run.
            AutoUpdateRetryer.runUpdateCheck();
        }
        catch (InstalledLaunchersRunningException ex)
        {
            Launcher.getLogger().error("Auto-update was not performed (other launchers were detected).");
            updateFailed.set(true);
        }
    }
}
