/*
 * Extends the default option pane so the replaced input field sits beside a narrower second field
 * in a centred row, and getInputText returns the second field's text. The second field starts
 * disabled. A SecondFieldEnabler listening on the first field's document enables it once enough
 * characters are typed, and reads the threshold and the field through the static accessors.
 */
package obtator.jutils.inputmethod;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

import obtator.jutils.AppFlags;
import obtator.trader.common.document.DocumentTextField;

/**
 * This pane provides a format of question and two input fields.
 * The second input field stays disabled until the first input field holds
 * at least {@link #DEFAULT_GAP} characters.
 */

public class InputMethodPaneUI extends DefaultPaneUI{
    public static final int FIELD_COLUMNS = 3;
    public static final int MESSAGE_COLUMNS = 4;
    public static final int DEFAULT_GAP = 5;
    private final int gap;
    private final JTextField secondField = DocumentTextField.create(100, FIELD_COLUMNS, false);
    private final DocumentListener enableListener = new SecondFieldEnabler(this);

    /**
     * The first field gets 4 columns here, against 20 in the base class.
     */
    @Override
    protected int getColumns(){
        return MESSAGE_COLUMNS;
    }
    public String getInputText(){
        return secondField.getText();
    }
    public InputMethodPaneUI(boolean advancedMode, boolean readOnlyMode) {
        super(advancedMode, readOnlyMode);
        gap = DEFAULT_GAP;
    }

    @Override
    protected JComponent wrapComponent(JComponent component){
        String[] guard = InputFieldDecorator.getGuard();
        // Disabled again on each wrap, so it stays closed until the listener enables it.
        secondField.setEnabled(false);
        if (guard == null){
            ((JTextField) component).getDocument().addDocumentListener(enableListener);
        }else if (component instanceof JTextField){
            ((JTextField) component).getDocument().addDocumentListener(enableListener);
        }
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(component);
        panel.add(secondField);
        // In test mode a two-slot guard array is installed after the row is built.
        if (AppFlags.isTestMode()){
            InputFieldDecorator.setGuard(new String[2]);
        }
        return panel;
    }

    static JTextField secondFieldOf(InputMethodPaneUI pane){
        return pane.secondField;
    }

    static int gapOf(InputMethodPaneUI pane){
        return pane.gap;
    }

}
