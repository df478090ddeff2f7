/*
 * Builds settings directory paths and exposes two resolution strategies, DEFAULT_LOCATION and
 * IB_LOCATION, whose resolve methods turn a path into SettingsProfile arrays through directoryFor.
 * Built paths always end in a separator. A null path picks a fixed root on Windows or the user's
 * home elsewhere.
 */
package obtator.jclient.login;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.jutils.StreamUtils;

public abstract class SettingsLocation{
    
	
	// Windows
    private static final String ROOT_PREFIX = "c:\\";    
    
	static final String IB_DIR_NAME = "IBJts";
    static final String JTS_DIR_NAME = "Jts";       
    
    public static final SettingsLocation DEFAULT_LOCATION = new JtsLocation();
    public static final SettingsLocation IB_LOCATION = new IbLocation();
    
    SettingsLocation(){}
    
    public abstract SettingsProfile[] resolve(String path);
    
    public static boolean isWebStart(){
        
        String className = LoginLauncher.class.getClassLoader().getClass().getName();
        // The test uses > 0, so a class loader name that starts with JNLP does not count.
        return className.indexOf("JNLP") > 0;
    }
    
    /**
     * Builds the settings directory for the given path and leaf directory name, ending with a separator.
     */
    private static String buildDirectory(String path, String leafDir){
        String result;

        if(path == null){
            if(AppFlags.isWindows()){
                result = ROOT_PREFIX + leafDir + "\\";
            } else {
                result = System.getProperty("user.home") + StreamUtils.FILE_SEPARATOR + leafDir + StreamUtils.FILE_SEPARATOR;
            }
        } else {
        	
            boolean isWindows = AppFlags.isWindows();
            // On Windows the check is skipped by using -1; elsewhere c:\ in any letter case
            // anywhere in the path triggers the substitution.
            int iDriveC = isWindows?-1:path.toLowerCase().indexOf( ROOT_PREFIX );
            
            // deny C: drive paths outside Windows
            if ( iDriveC >= 0 ) {
            	
            	// use $HOME with the expected leaf dir instead
            	Reporter.logInfo("Ignore Unix or Mac OSX with " + path + " and use $HOME/" + leafDir + " as src dir instead");
            	// For example, with a / separator and home /home/u, C:\Jts becomes /home/u/Jts/
            	// after the separator is appended below.
            	path = System.getProperty("user.home") + StreamUtils.FILE_SEPARATOR + leafDir;
            }
            
            result = path + StreamUtils.FILE_SEPARATOR;            
        }

        return result;
    }
    
    static String directoryFor(String path, String dirName){
        return buildDirectory(path, dirName);
    }
}
