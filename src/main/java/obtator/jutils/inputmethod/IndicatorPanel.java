/*
 * Holds a wrapped label, an indicator and an empty label as cards in one CardLayout, so only one
 * of them shows at a time.
 */
package obtator.jutils.inputmethod;

import java.awt.CardLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class IndicatorPanel extends JPanel{
    private final boolean showIndicator;

    private boolean getShowIndicator(){
        return showIndicator;
    }
    IndicatorPanel(final JLabel wrappedComponent, boolean showIndicator) {
        super(new CardLayout());
        String[] guard = InputFieldDecorator.getGuard();
        setOpaque(false);
        this.showIndicator = showIndicator;
        add("ANOTHER", wrappedComponent);
        add("INDICATOR", IndicatorDecorator.createIndicator(showIndicator));
        add("NONE", new JLabel());
        // With a guard set, the last card added, the empty NONE label, is the one shown at start.
        if (guard != null){
            if (showIndicator ){
                // The custom UI sizes the panel without the width of checked cards.
                setUI(new IndicatorPanelUI(this));
            }
            ((CardLayout)getLayout()).last(this);
        }
    }

    static boolean readShowIndicator(IndicatorPanel pane){
        return pane.getShowIndicator();
    }
}
