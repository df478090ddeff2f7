/*
 * Supplies a multiplexing look and feel whose defaults are a private copy of the superclass
 * defaults held in an error-silencing TableDefaults, and a static helper that registers this class
 * as Swing's multiplexing look and feel and then re-runs UIManager's private setup methods by
 * reflection. A static flag, set true when the class loads, selects between the normal reflective
 * path and the one taken after it has been cleared.
 */
package feature.search.recorder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.multi.MultiLookAndFeel;

import jxmlable.DontObfuscate;

import obtator.jutils.AppFlags;

public class JtsMultiLookAndFeel extends MultiLookAndFeel implements DontObfuscate
{
    public JtsMultiLookAndFeel()
    {
        final UIDefaults defaults = super.getDefaults();
        final boolean e = isInitialized();
        m_table = new TableDefaults(null);
        // Copied once at construction; later changes to the superclass defaults are not seen
        // through getDefaults.
        m_table.putAll(defaults);
        // The static block sets the flag true on class load, so this branch runs only after
        // setInitialized(false).
        if (!e) {
            AppFlags.setTestMode(!AppFlags.isNotTestMode());
        }
    }

    @Override // MultiLookAndFeel
    public UIDefaults getDefaults()
    {
        // Returns the same table on every call, so entries put by callers persist.
        return m_table;
    }

    private final UIDefaults m_table;

    private static boolean initialized;
    public static void setInitialized(boolean initialized) {
    	JtsMultiLookAndFeel.initialized = initialized;
    }

    public static boolean isInitialized() {return initialized;}
    public static boolean isUninitialized() {return !isInitialized();}
        static {
        if (!isInitialized()) {
        	setInitialized(true);
        }
    }
    
    /**
     * Initialize the UIManager
     */
    public static void initializeUIManager()
    {
        final boolean e = isUninitialized();
        final String multiPlexingLookAndFeel = "swing.plaf.multiplexinglaf";
        final String multiLaFName = "feature.search.recorder.JtsMultiLookAndFeel";
        // Set before the reflective steps so they run with this class already named in the system
        // property.
        System.setProperty(multiPlexingLookAndFeel, multiLaFName);
        // re-run the UIManager's private initialization steps by reflection
        try {
            final Class<?> clazz = UIManager.class;
            final String getLookAndFeelMethodName = "getLAFState";
            final Method getLookAndFeel = clazz.getDeclaredMethod(getLookAndFeelMethodName);
            getLookAndFeel.setAccessible(true);
            final Object LAFState = getLookAndFeel.invoke(null);
            final String initializedFieldName = "initialized";
            final Field initialized = LAFState.getClass().getDeclaredField(initializedFieldName);
            initialized.setAccessible(true);
            final Object propertiesSource;
            if (e)
            {
                // when uninitialized, the cast below fails and the error is printed
                propertiesSource = initialized;
            }
            else
            {
                // If UIManager has not initialized yet, nothing is re-run and the method returns
                // without touching its state.
                if (!initialized.getBoolean(LAFState))
                {
                    return;
                }
                final Method loadSwingProperties = clazz.getDeclaredMethod("loadSwingProperties");
                loadSwingProperties.setAccessible(true);
                propertiesSource = loadSwingProperties.invoke(null);
            }
            // The four steps run in this order with the same properties; an exception in one skips
            // the rest, and every failure, including a refused setAccessible, ends in the catch
            // below and is only printed.
            final Properties properties = (Properties)propertiesSource;
            final Method initializeSystemDefaults = clazz.getDeclaredMethod("initializeSystemDefaults", Properties.class);
            initializeSystemDefaults.setAccessible(true);
            initializeSystemDefaults.invoke(null, properties);
            final Method initializeDefaultLAF = clazz.getDeclaredMethod("initializeDefaultLAF", Properties.class);
            initializeDefaultLAF.setAccessible(true);
            initializeDefaultLAF.invoke(null, properties);
            final Method initializeAuxiliaryLAFs = clazz.getDeclaredMethod("initializeAuxiliaryLAFs", Properties.class);
            initializeAuxiliaryLAFs.setAccessible(true);
            initializeAuxiliaryLAFs.invoke(null, properties);
            final Method initializeInstalledLAFs = clazz.getDeclaredMethod("initializeInstalledLAFs", Properties.class);
            initializeInstalledLAFs.setAccessible(true);
            initializeInstalledLAFs.invoke(null, properties);
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        
    }
}
