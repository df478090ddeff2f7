/*
 * Shared tooltip delegate that restyles each tooltip through LauncherUtils.applyToolTipStyle
 * whenever its preferred size is asked for, just before Metal works out that size.
 */
package obtator.jtscomponents.plaf;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToolTipUI;

import jxmlable.DontObfuscate;

public class LauncherToolTipUI extends MetalToolTipUI implements DontObfuscate {
    private final static LauncherToolTipUI INSTANCE = new LauncherToolTipUI();

    public static ComponentUI createUI(JComponent value) {
        return INSTANCE;
    }

    /**
     * Applies the tooltip style.
     */
    public static void applyTooltipStyle(JComponent c) {
        boolean WRAP = ThemeManager.getKey() != null;
        if( WRAP ) {
            // With a theme key, components that are not tooltips are passed over rather than cast.
            if( ! (c instanceof JToolTip) ) { return; }
        }
        obtator.LauncherUtils.applyToolTipStyle((JToolTip)c);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // Styling comes first so any font or border it changes is counted in the size the
        // superclass returns.
        applyTooltipStyle(c);
        return super.getPreferredSize(c);
    }
}
