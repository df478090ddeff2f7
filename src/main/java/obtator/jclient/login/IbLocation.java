/*
 * Resolves settings profiles for the IBJts layout, falling back to the default Jts directory when
 * the IBJts directory is absent.
 */
package obtator.jclient.login;

import java.io.File;

final class IbLocation extends SettingsLocation{

    IbLocation(){}
    
    @Override
    public SettingsProfile[] resolve(String path) {
        
        String ibDir = SettingsLocation.directoryFor(path, IB_DIR_NAME);    
        String jtsDir = SettingsLocation.directoryFor(null, JTS_DIR_NAME);    
        
        File ibFile = new File(ibDir);
        File jtsFile = new File(jtsDir);
        
        // When both directories resolve to the same string, the Jts directory is not treated as a
        // separate legacy one.
        boolean isJavaApp = jtsDir.equals(ibDir);
        boolean legacyDirFound = !isJavaApp && jtsFile.exists() && jtsFile.isDirectory(); 
        boolean ibDirFound = ibFile.exists();
        
        // With both directories present, two labeled profiles result with IBJts selected; for a
        // null path on Windows these are c:\IBJts\ and c:\Jts\.
        if(ibDirFound){
            // IBJts=>Browser_settings, Jts=>Standalone_settings
            if(legacyDirFound){
                return new SettingsProfile[]{new SettingsProfile(ibDir, "Browser_settings", true), 
                                             new SettingsProfile(jtsDir, "Standalone_settings") };
            }
            
            return new SettingsProfile[]{new SettingsProfile(ibDir, true)};
        }
        
        return new SettingsProfile[]{new SettingsProfile(jtsDir, true)};
    }
}
