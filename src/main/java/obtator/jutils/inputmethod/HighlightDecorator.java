/*
 * Paints a field's background with the highlight colour while its document reports a change, and
 * restores the colour it had before.
 */
package obtator.jutils.inputmethod;

import java.awt.Color;

import javax.swing.JTextField;

class HighlightDecorator extends InputFieldDecorator {

    final HighlightInstaller owner;

    final JTextField highlightedField;

    private Color savedBackground;

    HighlightDecorator(HighlightInstaller owner, JTextField textField,
                       JTextField highlightedField) {
        super(textField);
        this.owner = owner;
        this.highlightedField = highlightedField;
    }

    @Override
    public void applyState(boolean changed) {
        // The original background is captured only on the first changed state, so later changes
        // never record the highlight colour as the original; if no change was ever seen, the
        // unchanged state falls back to BASE_COLOR.
        if (changed && (this.savedBackground == null))
            this.savedBackground = this.highlightedField.getBackground();
        this.highlightedField.setBackground(changed ?
                                                    HIGHLIGHT_COLOR :
                                                    (this.savedBackground ==
                                                     null ?
                                                             BASE_COLOR :
                                                             this.savedBackground));
    }

}
