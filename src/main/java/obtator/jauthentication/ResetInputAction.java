/*
 * Action that commits an option pane's input and closes it with value 0, which equals
 * JOptionPane.OK_OPTION.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import obtator.jutils.Reporter;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.ActionTag;

final class ResetInputAction extends TaggedAction {
    ResetInputAction(ActionTag t) {
        super(t);
    }
    
    @Override
    public void onAction(ActionEvent e) {
        JOptionPane optPane = (JOptionPane)SwingUtilities.getAncestorOfClass(
                JOptionPane.class, (Component)e.getSource());
        // The pane's look and feel must use BasicOptionPaneUI, or this cast fails.
        BasicOptionPaneUI optUI = (BasicOptionPaneUI)optPane.getUI();
        try
        {
            // resetInputValue is protected, so it is looked up and opened by reflection; it copies
            // the input component's value into the pane.
            Method m = BasicOptionPaneUI.class.getDeclaredMethod("resetInputValue", new Class[0]);
            m.setAccessible(true);
            m.invoke(optUI, new Object[0]);
        }
        catch(Exception ex)
        {
            // If reflection fails, the error is only logged and the pane is still closed with
            // value 0.
            Reporter.logCaught(ex);
        }
        Integer optval = new Integer(0);
        optPane.setValue(optval);
    }
}
