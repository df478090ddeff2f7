package obtator.autoupdate;

import jxmlable.DontObfuscate;
import jxmlable.DontObfuscateMethod;

/**
 * Helper for performing auto-update operations.
 *
 */
public interface IAutoUpdateService extends DontObfuscate
{
    /**
     * Returns the preferred update channel.
     * 
     * @return the preferred update channel
     */
    @DontObfuscateMethod
    PreferredChannel getPreferredChannel();
    
    /**
     * @return true if the nightly channel is enabled
     */
    @DontObfuscateMethod
    boolean isNightlyChannelEnabled();
    
    /**
     * Restarts JVM with the given channel
     *  
     * @param aPreferredChannel the preferred channel
     * @throws AutoUpdateException 
     */
    @DontObfuscateMethod
    void restartJvm(PreferredChannel aPreferredChannel) throws AutoUpdateException;
    
    /**
     * Restarts JVM and passes the given jvm arguments to it.
     * 
     * @param jvmArgs jvm arguments
     * @throws AutoUpdateException 
     */
    @DontObfuscateMethod
    void restartJvm(String jvmArgs) throws AutoUpdateException;
    
    /**
     * Checks for an update.
     *  
     * @throws InstalledLaunchersRunningException
     * @throws UpdateFailedException 
     */
    @DontObfuscateMethod
    void checkForUpdate() throws InstalledLaunchersRunningException, UpdateFailedException;
    
    /**
     * @return true if installed launchers are running
     */
    @DontObfuscateMethod
    boolean areInstalledLaunchersRunning();
}
