/*
 * Entry point for the caps-lock warning of the login fields; every method delegates to
 * IndicatorDecorator.
 */
package obtator.jutils.inputmethod;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The input-method (caps lock) warning of the login fields; see {@link IndicatorDecorator}. */
public final class InputMethodIndicator {

    private InputMethodIndicator() {
    }

    public static JLabel createLabel(boolean showIndicator) {
        // Label without a text field.
        return IndicatorDecorator.createIndicator(showIndicator);
    }

    public static JLabel createLabel(JTextField textField, boolean showIndicator) {
        // Label tied to a text field.
        return IndicatorDecorator.createLabel(textField, showIndicator);
    }

    /** @return a panel holding the warning label and the indicator */
    public static JPanel attach(JLabel warningLabel, boolean showIndicator) {
        return IndicatorDecorator.createPanel(warningLabel, showIndicator);
    }
}
