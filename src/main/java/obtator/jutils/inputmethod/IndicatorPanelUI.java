/*
 * Computes an indicator panel's preferred size as the largest width and height among its children,
 * where a Checkable child that reports itself checked adds its height but not its width.
 */
package obtator.jutils.inputmethod;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

import obtator.jtscomponents.Checkable;

/**
 * Panel UI whose preferred size leaves out the width of checked components.
 */
class IndicatorPanelUI extends BasicPanelUI {
    final IndicatorPanel indicatorPanel;
    IndicatorPanelUI(IndicatorPanel panel) {
        super();
        indicatorPanel = panel;
    }
    @Override
    public Dimension getPreferredSize(JComponent c) {
        String[] guard = InputFieldDecorator.getGuard();
        int preferredHeight = 0;
        int preferredWidth = 0;
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component component = c.getComponent(i);
            Dimension preferredSize = component.getPreferredSize();
            // Without a guard, the first child's own preferred size is returned as is, and an
            // empty panel gives 0 by 0.
            if (guard == null){
                return preferredSize;
            }else if (component instanceof Checkable){
                // Example: a checked 40x16 child and an unchecked 10x20 label give 10x20.
                if (!((Checkable)component).isChecked()){
                    preferredWidth = Math.max(preferredSize.width, preferredWidth);
                }
                preferredHeight = Math.max(preferredSize.height, preferredHeight);
            }else {
                preferredWidth = Math.max(preferredSize.width, preferredWidth);
                preferredHeight = Math.max(preferredSize.height, preferredHeight);
            }
        }
        return new Dimension(preferredWidth, preferredHeight);
    }
}
