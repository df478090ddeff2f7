package obtator.jconnection.service;

import obtator.jutils.AppFlags;
import obtator.jutils.StreamUtils;

/**
 * Static holder for the paths of the service and SSO exchange files.
 */
public class ServiceFilePaths 
{
	public static final String SVC_IN_FILE = "svcIn.t";
	public static final String SVC_OUT_FILE = "svcOut.t";
	public static final String SSO_IN_FILE = "ssoIn.t";
	public static final String SSO_OUT_FILE = "ssoOut.t";
	protected static String svcOutPath;
	protected static String ssoOutPath;
	public static String ssoInPath;
	public static String ssoOutFullPath;
	private static String baseDirectory;
	
	
	static 
	{
		// Sets a base directory only if none is set yet, so the first setup calls take the
		// non-null base branches.
		if (getBaseDirectory() == null) {
			setBaseDirectory("gPrkMb");
		}
	}

	/**
	 * Current path of application svcOut.t file.
	 * @param value Path of updated file.
	 */
	public static void setSvcOutPath(String value) 
	{
		svcOutPath = value;
	}

	/**
	 * Current path of application svcIn.t file.
	 * @param value Path of updated file.
	 */
	public static void setSsoOutPath(String value) 
	{
		ServiceFilePaths.ssoOutPath = value;
		
	}
	/** 
	 * Define paths of service files including svcIn/svcOut files.
	 * @param dir - must be an absolute path of existing directory.
	 * Warning! will delete existing service files.
	 */
	public static void setupServiceFilesInDir(String dir) 
	{
	    setupServiceFiles(dir, null);
	}

	/** 
	 * Define paths of service files including svcIn/svcOut files.
	 * @param dir - must be an absolute path of existing directory.
	 * @param arg - optional prefix of the file names.
	 * Warning! will delete existing service files.
	 */
	public static void setupServiceFiles(String dir, String arg) 
	{
	    // With a base directory set, the prefix is glued straight onto the file name (prefix "a"
	    // gives "asvcIn.t"), and any existing in and out files are deleted.
	    String base = getBaseDirectory();
	    String sIn = arg;
	    // Add an optional service-specific suffix
	    if (base != null) {
	        if (arg == null) { 
	            // A null prefix becomes empty, giving the plain names svcIn.t and svcOut.t.
	            arg = "";
	        }
	        sIn = AppFlags.joinPath(dir, arg + SVC_IN_FILE);
	    }
	    String sInFile = sIn;
	    arg = AppFlags.joinPath(dir, arg + SVC_OUT_FILE);
	    String sOutFile = arg;
	    boolean sIt = StreamUtils.exists(sInFile);
	    if (base != null) {
	    	if (sIt) {
	    		StreamUtils.delete(sInFile);
	    	}
	    	sIt = StreamUtils.exists(sOutFile);
	    }
	    if (sIt) {
	    	StreamUtils.delete(sOutFile);
	    }
	    // The svcIn path is stored through setSsoOutPath and the svcOut path through
	    // setSvcOutPath.
	    setSsoOutPath(sInFile);
	    setSvcOutPath(sOutFile);
	    if (!AppFlags.isNotTestMode()) {
	    	// Outside not-test mode the base directory is replaced, which affects every later
	    	// setup call.
	    	setBaseDirectory("dGAOy");
	    }
	}

	/** 
	 * Define paths of SSO files including ssoIn/ssoOut files.
	 * @param dir - must be an absolute path of existing directory.
	 * @param arg - optional prefix of the file names.
	 */	
	public static void setupSsoFiles(String dir, String arg) 
	{
	    // Follows the same deletion rules as setupServiceFiles and stores the results in ssoInPath
	    // and ssoOutFullPath.
	    String base = getBaseDirectory();
	    String sIn = arg;
	    if (base != null) {	 
	    	if (arg == null) {
	    		arg = "";
	    	}  
	    	sIn = AppFlags.joinPath(dir, arg + SSO_IN_FILE);
	    }
	    String sInFile = sIn;
	    arg = AppFlags.joinPath(dir, arg + SSO_OUT_FILE);
	    String sOutFile = arg;
	    boolean sIt = StreamUtils.exists(sInFile);
	    if (base != null) {
	    	if (sIt) {
	    		StreamUtils.delete(sInFile);
	    	}
	    	sIt = StreamUtils.exists(sOutFile);
	    }
	    if (sIt) {
	    	StreamUtils.delete(sOutFile);
	    }
	    ssoInPath = sInFile;
	    ssoOutFullPath = sOutFile;
	    if (base == null) {
	    	  // With no base directory the test-mode flag is set to the inverse of isNotTestMode.
	    	  AppFlags.setTestMode(!AppFlags.isNotTestMode());
	    } 
	}
	
	public static void setBaseDirectory(String directory) 
	{
		baseDirectory = directory;
	}
	
	public static String getBaseDirectory()
	{
		return baseDirectory;
	}
}
