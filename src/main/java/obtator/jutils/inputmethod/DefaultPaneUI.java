package obtator.jutils.inputmethod;

import java.awt.Container;
import java.awt.Graphics;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import obtator.jclient.ClientState;
import obtator.jclient.readonly.ReadOnlySupport;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.trader.common.document.DocumentTextField;

/**
 * Option pane UI that replaces the input field with a decorated one,
 * adds an indicator row to the message and extends the button area.
 */
public class DefaultPaneUI extends BasicOptionPaneUI {
    private static final int DEFAULT_COLUMNS = 20;
    private final boolean advancedMode;
    private final boolean readOnlyMode;
    protected int getColumns(){
        return DEFAULT_COLUMNS;
    }
    public DefaultPaneUI(boolean advancedMode, boolean readOnlyMode) {
        this.advancedMode = advancedMode;
        this.readOnlyMode = readOnlyMode;
    }

    @Override
    protected Object getMessage() {
        String[] guard = InputFieldDecorator.getGuard();
        // replace the input field and append a row holding its indicator
        Object msg = super.getMessage();
        // Without a guard, or when the message is not an array, the message from super is returned
        // unchanged.
        if (guard == null ||!(msg instanceof Object[])) return msg;
        if (inputComponent instanceof JTextField ) {
            // One extra slot at the end, filled with the indicator row only when the input
            // component is found.
            Object[] components = Arrays.copyOf((Object[])msg, ((Object[])msg).length +1);
            // Subclasses change the column count through getColumns.
            DocumentTextField textField = DocumentTextField.create(100, getColumns(), false);
            InputFieldDecorator.INDICATOR_DECORATOR.decorate(textField);
            for (int i = 0; i < components.length; i++) {
                if (components[i] == inputComponent) {
                    // Reassigned so the pane reads its input value from the decorated field rather
                    // than the one super created.
                    inputComponent = textField;
                    components[i] = wrapComponent(textField);

                    JLabel indicator = IndicatorDecorator.createLabel((JTextField)inputComponent, false);
                    JPanel pane = new JPanel();
                    pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
                    // The strut keeps the row at least 10 pixels high even when the label is
                    // empty.
                    pane.add(Box.createVerticalStrut(10));
                    pane.add(indicator);
                    pane.add(Box.createHorizontalGlue());
                    pane.setBorder(null);
                    components[components.length - 1] = pane;
                    return components;
                }
            }
        }
        // If the input component is not among the entries, the copy is dropped and the original
        // message is kept.
        return msg;
    }

    /**
     * subclass can define showing a differently configured text field
     * @param component the text field to be displayed
     * @return the text field to be displayed after wrapping
     */
    protected JComponent wrapComponent(JComponent component){
        return component;
    }

    /**
     * Places the button area in a vertical panel and adds the notices below it.
     */
    @Override
    protected Container createButtonArea() {
        String[] guard = InputFieldDecorator.getGuard();
        Container buttons = super.createButtonArea();
        ((JPanel)buttons).setBorder(null);
        JPanel pane = new JPanel();
        pane.setLayout( new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.add(buttons);
        // Client state is fetched before the guard check, so it is read on every path.
        ClientState clientState = AppFlags.getApplicationContext().getClientState();
        // Without a guard, read-only mode returns the wrapping pane holding only the buttons;
        // otherwise the bare buttons.
        if (guard == null) {
            return readOnlyMode ? pane : buttons;
        }
        if (readOnlyMode) {
            ReadOnlySupport.addSecondFactorNotice(pane);
            // Refreshed before setUserScope so the scope is set from the refreshed state.
            clientState.refresh();
            Settings.saveClientState(clientState);
        } else if (advancedMode) {
            pane.add(Box.createVerticalStrut(15));
        }
        // ReadOnlySupport decides whether the wrapping pane is used; if not, only the bare buttons
        // are returned.
        boolean usePane = ReadOnlySupport.addReadOnlyNotice(advancedMode, pane, new YearResetTask(this),
                BorderFactory.createEmptyBorder(15, 10, 5, 10));
        return usePane ? pane : buttons;
    }

    /**
     * Paints the component with the background of its second child.
     */
    @Override
    public void update(Graphics g, JComponent c) {
        // Without a guard nothing is painted here, not even the default background fill.
        if (InputFieldDecorator.getGuard() != null) {
            if (c.getComponentCount() > 1) {
                // Needs at least two children; with one, the component keeps its own background.
                c.setBackground(c.getComponent(1).getBackground());
            }
            super.update(g, c);
        }
    }

    /**
     * Gives package classes access to the protected option pane.
     */
    static JOptionPane optionPaneOf(DefaultPaneUI ui){
        return ui.optionPane;
    }

}
