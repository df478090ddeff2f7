/*
 * Lists the update channels; isEnabled asks the update service only about NIGHTLY, while BETA and
 * APPLICANT always count as enabled.
 */
package obtator.autoupdate;

/**
 * Update channels a user may prefer. The nightly channel is offered only when the update service
 * enables it.
 */
public enum PreferredChannel
{
    BETA,
    NIGHTLY,
    APPLICANT;

    /**
     * Opaque guard levels, set in test mode.
     */
    private static int[] levels;

    public boolean isEnabled()
    {
        return this != NIGHTLY || AutoUpdateServiceLocator.getService().isNightlyChannelEnabled();
    }

    public static void initLevels(final int[] aLevels)
    {
        levels = aLevels;
    }
}
