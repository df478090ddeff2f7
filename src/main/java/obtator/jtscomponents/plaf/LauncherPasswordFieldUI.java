/*
 * Per-component password field delegate on the basic UI that adds the shared FloatingFocusManager
 * focus listener on install and removes the same listener on uninstall.
 */
package obtator.jtscomponents.plaf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

import jxmlable.DontObfuscate;

import obtator.jtscomponents.effect.FloatingFocusManager;

public class LauncherPasswordFieldUI extends BasicPasswordFieldUI implements DontObfuscate
{	
    public static ComponentUI createUI(final JComponent x)
    {
    	// Each field gets its own instance; install and uninstall are paired around the shared
    	// listener object.
    	return new LauncherPasswordFieldUI();
    }

    public void installUI(final JComponent jcomp)
    {
        super.installUI(jcomp);
        jcomp.addFocusListener(FloatingFocusManager.getInstance());
    }

    public void uninstallUI(final JComponent jcomp)
    {
        super.uninstallUI(jcomp);
        jcomp.removeFocusListener(FloatingFocusManager.getInstance());
    }

    public void update(Graphics g, JComponent c)
    {
        super.update(g, c);
    }    

}
