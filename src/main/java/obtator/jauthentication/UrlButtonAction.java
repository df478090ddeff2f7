/*
 * Action that opens a launcher URL, passing its button as the component for connect.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import obtator.trader.action.TaggedAction;
import obtator.trader.common.tag.ActionTag;
import obtator.trader.common.url.LauncherUrl;

final class UrlButtonAction extends TaggedAction {
    final LauncherUrl url;
    final JButton target;
    UrlButtonAction(ActionTag t, LauncherUrl u, JButton b) {
        super(t); url = u; target = b;
    }

    @Override
    public void onAction(ActionEvent e) {
        url.connect(target);
    }
}
