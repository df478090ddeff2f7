/*
 * Action that closes the option pane containing the event source by setting its value to 2, which
 * equals JOptionPane.CANCEL_OPTION.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.ActionTag;

final class CloseDialogAction extends TaggedAction {
    CloseDialogAction(ActionTag t) {
        super(t);
    }

    @Override
    public void onAction(ActionEvent e) {
        // The source must sit inside a JOptionPane, or opt is null here.
        JOptionPane opt = (JOptionPane)SwingUtilities.getAncestorOfClass(
                JOptionPane.class, (Component)e.getSource());
        Integer opt1 = new Integer(2);
        opt.setValue(opt1);
    }

}
