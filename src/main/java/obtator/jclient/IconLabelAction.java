/*
 * Base for tagged actions shown either as a label or as a KeyButton, with both sharing one mouse
 * listener. The string constructor sets a UIManager key whose TraderIcons entry supplies the small
 * icon. The KeyStroke constructor sets the stroke used by the button.
 */
package obtator.jclient;

import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import trader.common.TraderIcons;
import obtator.trader.action.TaggedAction;

abstract class IconLabelAction extends TaggedAction {
    private String uiKey;
    private KeyStroke keyStroke;
    private final MouseListener mouseListener = new ActionMouseListener(this);

    public JLabel createLabel() {
        JLabel label = new ActionLabel(this);
        label.addMouseListener(this.mouseListener);
        return label;
    }

    @Override
    public Icon getSmallIcon() {
        if (this.uiKey != null) {
            TraderIcons traderIcons = (TraderIcons) UIManager.get(this.uiKey);
            // Falls back to the inherited icon when the key has no UIManager entry. A
            // non-TraderIcons entry fails the cast.
            return traderIcons == null ? super.getSmallIcon() : traderIcons.getIcon();
        }
        return super.getSmallIcon();
    }

    public KeyButton createKeyButton() {
        KeyButton button = new KeyButton(this.keyStroke);
        button.addMouseListener(this.mouseListener);
        return button;
    }

    public IconLabelAction(KeyStroke keyStroke) {
        super((String) null);
        this.keyStroke = keyStroke;
    }

    public IconLabelAction(String str) {
        super((String) null);
        this.uiKey = str;
    }
}
