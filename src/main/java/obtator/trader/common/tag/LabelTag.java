/*
 * A JLabel whose text is translated once at construction and whose name is set to its key.
 */
package obtator.trader.common.tag;

import javax.swing.JLabel;

/**
 * A label showing the text of a language key.
 */
public class LabelTag extends JLabel {
    private static final long serialVersionUID = 1L;

    public LabelTag(String key) {
        super(new ActionTag(key).getText());
        setName(key);
    }
}
