/*
 * Base for change listeners that restyle a text field from its AbstractInputDocument's changed
 * flag: stateChanged reads isChanged and passes it to applyState, and it ignores fields with any
 * other document type. It also exposes the two shared factories and colours used by its
 * subclasses, plus a static string-array slot with a getter and setter.
 */
package obtator.jutils.inputmethod;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import obtator.trader.common.UiHelper;
import obtator.trader.common.document.AbstractInputDocument;

public abstract class InputFieldDecorator implements ChangeListener {

    private final JTextField textField;

    public static final Color HIGHLIGHT_COLOR;

    public static final Color BASE_COLOR;

    public InputFieldDecorator(JTextField textField) {
        this.textField = textField;
    }

    public JTextField getTextField() {
        return textField;
    }

    public abstract void applyState(boolean changed);

    @Override
    public void stateChanged(ChangeEvent evt) {
        if (!(getTextField().getDocument() instanceof AbstractInputDocument))
            return;
        applyState(((AbstractInputDocument)getTextField().getDocument()).
                           isChanged());
    }

    public static final DecoratorFactory HIGHLIGHT_DECORATOR
            = new HighlightInstaller();

    public static final DecoratorFactory INDICATOR_DECORATOR
            = new IndicatorInstaller();

    private static String[] guard = new String[1];

    public static void setGuard(String[] guard) {
        InputFieldDecorator.guard = guard;
    }

    public static String[] getGuard() {
        return guard;
    }

    static {
		// These are assigned after the factory fields above in textual order; HIGHLIGHT_COLOR
		// takes UiHelper's error background.
		HIGHLIGHT_COLOR = UiHelper.errorBackground;
        BASE_COLOR = Color.WHITE;
    }

}
