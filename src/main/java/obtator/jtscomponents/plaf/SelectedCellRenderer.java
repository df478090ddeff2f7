/*
 * List cell renderer that tints selected cells toward the current palette's accent color and
 * leaves other cells as the default renderer made them.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import obtator.jutils.ColorUtils;

class SelectedCellRenderer extends DefaultListCellRenderer {
    final Theme theme;

    SelectedCellRenderer( Theme theme ){
        this.theme = theme;

    }
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The default renderer has already applied the list's selection colors, so the blend
        // starts from the selection background.
        Component rtn = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        if( isSelected ){
            Color accentColor = ThemeManager.getCurrentAccentPallet().getAccentColor();
            // Mixes the current background with the accent color at weight 0.35; the accent is
            // read on each call, so a change of palette shows at the next repaint.
            rtn.setBackground( ColorUtils.blend( rtn.getBackground(), accentColor, 0.35f ) );
        }
        return rtn;
    }
}
