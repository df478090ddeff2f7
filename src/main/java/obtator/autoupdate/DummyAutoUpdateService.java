/*
 * Fallback service that does no update work. The restart and check methods only log, and both
 * boolean queries return false. The preferred channel comes from the "qa.channel" system property,
 * or BETA when it is unset or invalid.
 */
package obtator.autoupdate;

import obtator.jutils.Reporter;

public class DummyAutoUpdateService implements IAutoUpdateService
{
    /**
     * The name of the system property which specifies the preferred update channel for QA testers.
     *
     */
    private static final String QA_CHANNEL_PROPERTY = "qa.channel";

    @Override
    public PreferredChannel getPreferredChannel()
    {
        final PreferredChannel DEFAULT_PREF_CHANNEL = PreferredChannel.BETA;

        PreferredChannel rc = null;
        final String prefChannelOverride = System.getProperty(QA_CHANNEL_PROPERTY);
        try {
            // The value is upper-cased before lookup, so "beta" maps to BETA; an unknown name
            // makes valueOf throw, which leaves rc null.
            rc = prefChannelOverride != null ? PreferredChannel.valueOf(prefChannelOverride.toUpperCase()) : null;
        }
        catch (final IllegalArgumentException e) {
            Reporter.logInfoFormat("Invalid preferred channel '%s' specified in the '%s' system property. " +
                                   "Using the default one ('%s').",
                    prefChannelOverride, QA_CHANNEL_PROPERTY, DEFAULT_PREF_CHANNEL.name().toLowerCase());
        }

        return rc != null ? rc : DEFAULT_PREF_CHANNEL;
    }

    @Override
    public boolean isNightlyChannelEnabled()
    {
        return false;
    }

    @Override
    public void restartJvm(final PreferredChannel aPreferredChannel)
    {
        Reporter.logDebugFormatted("Restarting JVM [channel: %s]...", aPreferredChannel);
    }
    
    @Override
    public void restartJvm(final String jvmArgs)
    {
        Reporter.logDebug("Restarting JVM...");
    }

    @Override
    public void checkForUpdate()
    {
        // Never throws UpdateFailedException, so the loop in AutoUpdateRetryer.runUpdateCheck ends
        // after one pass with this service.
        Reporter.logDebug("Checking for an update...");
    }

    @Override
    public boolean areInstalledLaunchersRunning()
    {
        return false;
    }
}
