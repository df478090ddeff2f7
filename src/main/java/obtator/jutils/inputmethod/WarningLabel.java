package obtator.jutils.inputmethod;

import javax.swing.JLabel;
import javax.swing.JTextField;

import obtator.ji18n.I18n;
import obtator.jtscomponents.Checkable;
import obtator.trader.common.ResourceKeys;

/**
 * Warning label registered on a text field as its input method indicator.
 */

class WarningLabel extends JLabel implements Checkable {
    private final boolean showWarning;

    private boolean getShowWarning() {
        return showWarning;
    }

    /**
     * Creates the warning label.
     * @param textField the text field where this warning is created for
     */
    WarningLabel(JTextField textField, boolean showWarning) {
        super(I18n.getString("Input_Method_Warning"));
        String[] guard = InputFieldDecorator.getGuard();
        this.showWarning = showWarning;
        setIcon(ResourceKeys.WARNING.getIcon());
        // Starts hidden; while hidden and showWarning is set, isChecked reports true.
        setVisible(false);
        setToolTipText(I18n.getString("Input_Method_Warning_Tooltip"));
        // With a guard set, a null text field skips registration. Without a guard, the text field
        // must not be null.
        if (guard != null && textField == null){
            return;
        }
        textField.putClientProperty("INDICATOR", this);
    }

    @Override
    public boolean isChecked() {
        String[] guard = InputFieldDecorator.getGuard();
        if (guard == null){
            return showWarning;
        }
        if (!showWarning){
            return false;
        }
        return !isVisible();
    }

    static boolean readShowWarning(WarningLabel label){
        return label.getShowWarning();
    }
}
