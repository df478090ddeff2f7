/*
 * STAND-IN for the installer's update service (the installer is a host program this project can't have).
 * Loaded by the launcher through -Dobtator.autoupdate.serviceImpl=standin.UpdateServiceStandIn; it only
 * takes effect with -Dinstall4jType=updatable (the launcher checks for updates only for an updatable install).
 * The answer of checkForUpdate comes from -Dstandin.update:
 *   none       no update (default)
 *   update     an update is found and "installed" (logged; the launcher goes on)
 *   failure    fails every time (the retry / continue / exit dialog)
 *   failure:N  fails N times, then finds no update
 *   running    other launchers are running (the launcher updates its jars quietly)
 * -Dstandin.nightly=true enables the NIGHTLY channel in the channel picker; -Dstandin.channel=NAME is the
 * preferred channel (default BETA) until restartJvm(channel) makes the given channel the preferred one (the
 * installer restarts the launcher on it); each check names the channel it answers for. Each call is printed on stdout.
 */
package standin;

import obtator.autoupdate.IAutoUpdateService;
import obtator.autoupdate.InstalledLaunchersRunningException;
import obtator.autoupdate.PreferredChannel;
import obtator.autoupdate.UpdateFailedException;

public class UpdateServiceStandIn implements IAutoUpdateService {
    private int checks;
    private String lastMode;
    private PreferredChannel channel;

    @Override
    public PreferredChannel getPreferredChannel() {
        return channel != null ? channel : PreferredChannel.valueOf(System.getProperty("standin.channel", "BETA").toUpperCase());
    }

    @Override
    public boolean isNightlyChannelEnabled() {
        return Boolean.getBoolean("standin.nightly");
    }

    @Override
    public void restartJvm(PreferredChannel channel) {
        this.channel = channel;
        System.out.println("update stand-in: restart on channel " + channel);
    }

    @Override
    public void restartJvm(String jvmArgs) {
        System.out.println("update stand-in: restart with " + jvmArgs);
    }

    @Override
    public void checkForUpdate() throws InstalledLaunchersRunningException, UpdateFailedException {
        String mode = System.getProperty("standin.update", "none");
        checks = mode.equals(lastMode) ? checks + 1 : 1;
        lastMode = mode;
        System.out.println("update stand-in: check " + checks + " (" + mode + ") on " + getPreferredChannel());
        if (mode.equals("running")) {
            throw new InstalledLaunchersRunningException("other launchers are running");
        }
        if (mode.startsWith("failure") && (mode.indexOf(':') < 0 || checks <= Integer.parseInt(mode.substring(8)))) {
            throw new UpdateFailedException("Stand-in update server: download of the update failed (check " + checks + ")");
        }
        if (mode.equals("update")) {
            System.out.println("update stand-in: update 2.0 found on " + getPreferredChannel() + ", installed");
        }
    }

    @Override
    public boolean areInstalledLaunchersRunning() {
        return "running".equals(System.getProperty("standin.update"));
    }

    public int getChecks() {
        return checks;
    }
}
