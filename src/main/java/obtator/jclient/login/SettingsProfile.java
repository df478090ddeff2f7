/*
 * Holds a settings directory path, an optional I18n label key and a mutable selected flag, and
 * offers static helpers that maintain arrays of profiles. Identity is the canonical path, so
 * addIfAbsent and selectOnly match entries by directory rather than by label, selection or
 * spelling.
 */
package obtator.jclient.login;

import java.io.File;

import obtator.ji18n.I18n;
import obtator.jutils.Reporter;

public class SettingsProfile {
    
    private final String path;    
    private final String label;
    
    private boolean selected;
    
    public String getPath(){
        return path;
    }
    
    public boolean isSelected(){
        return selected;
    }
    
    public void setSelected(boolean selected){
        this.selected = selected;
    }
    
    public SettingsProfile(String path){
        this(path, null);
    }
    
    public SettingsProfile(String path, String label){
        this(path, label, false);
    }
    
    public SettingsProfile(String path, boolean selected){
        this(path, null, selected);
    }
    
    public SettingsProfile(String path, String label, boolean selected){
        this.path = path;
        this.label = label;
        this.selected = selected;
    }
    
    @Override
    public boolean equals(Object other){
        
        // same obj memory
        if(other == this) return true;
        
        if(other == null) return false;
        
        // unexpected obj
        if(!(other instanceof SettingsProfile)) return false;
        
        try{
            
            // Label and selection are ignored, so paths such as /a/b and /a/./b compare equal. An
            // exception from canonicalization is logged and treated as unequal.
            return (new File(this.path)).getCanonicalPath().equals((new File(((SettingsProfile)other).path)).getCanonicalPath());
        } catch (Exception e){
            Reporter.logWarning(e.getMessage());
        }
        
        return false;
    }
    
    private String toAbsolute(String _path){
        return (new File(_path)).getAbsolutePath();        
    }
    
    @Override
    public String toString(){
        
        String path2 = toAbsolute(path);
        // The label is an I18n key, shown translated in parentheses after the absolute path.
        return label != null ? path2 + " (" + I18n.getString(label) + ")" : path2; 
    }
    
    public String getAbsolutePath(){
        return toAbsolute(path);
    }
    
    /**
     * Adds a new profile to array of profiles. 
     * Unless this profile already exists in array, this profile is added as the top profile in the returned array.
     * Note: only canonical paths are used for comparison 
     */
    public static SettingsProfile[] addIfAbsent(SettingsProfile newEntry, SettingsProfile[] allEntries){
        
        // Contains entry?
        for(int i = 0; i < allEntries.length; i++){
            
            // Any match returns the same array unchanged, not a copy.
            if(newEntry.equals(allEntries[i])) return allEntries;
        }
        
        // Add profile to ahead
        SettingsProfile[] profiles = new SettingsProfile[allEntries.length + 1];
        // For example, a two-entry array without a match yields three entries with newEntry at
        // index 0; an empty array yields just newEntry.
        profiles[0] = newEntry;
        
        System.arraycopy(allEntries, 0, profiles, 1, allEntries.length);
        
        return profiles;
    }
    
    public static void selectOnly(SettingsProfile[] all, SettingsProfile profile){
        for(int i = 0; i < all.length; i++){
            // Every entry is rewritten, so earlier selections are cleared, and all entries sharing
            // the profile's canonical path end up selected.
            all[i].setSelected(profile.equals(all[i]));
        }
    }
}
