/*
 * Shows a change indicator next to a text field whenever its AbstractInputDocument reports a
 * change, and also starts a colour fade on the field. The indicator is found lazily: a JLabel
 * stored as the field's "INDICATOR" client property, otherwise the component right after the field
 * in its parent, which may be a CardLayout panel or a plain label. With a panel, the changed state
 * shows the indicator card and the unchanged state shows either the other card or an empty one.
 * With a label, visibility simply follows the state. Static helpers create IndicatorPanel and
 * WarningLabel instances and switch a label's visibility.
 */
package obtator.jutils.inputmethod;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obtator.jutils.ColorFader;

public class IndicatorDecorator extends InputFieldDecorator {

    private JPanel indicatorPanel;

    private JLabel indicatorLabel;

    /**
     * Component positions inside a card panel: the other label is expected first and the indicator
     * second.
     */
    private static final int INDICATOR_INDEX = 1;

    private static final int ANOTHER_INDEX = 0;

    private static final String INDICATOR_CARD = "INDICATOR";

    private static final String ANOTHER_CARD = "ANOTHER";

    private static final String NONE_CARD = "NONE";

    /**
     * Client property on the other label that remembers whether it should be shown once the
     * indicator card is hidden again.
     */
    private static final String ANOTHER_VISIBLE_KEY = "ANOTHER_LABEL_VISIBLE";

    /**
     * Built once and shared by every fade started in applyState.
     */
    private static final Color[] GRADIENT_COLORS =
            ColorFader.createGradient(HIGHLIGHT_COLOR, BASE_COLOR, 10);

    private static final int PREFERRED_WIDTH = 200;

    private static final int PREFERRED_HEIGHT = 10;

    public IndicatorDecorator(JTextField textField) {
        super(textField);
    }

    @Override
    public void applyState(boolean changed) {
        // A new ColorFader is constructed on every changed notification; no reference to it is
        // kept here.
        if (changed)
            new ColorFader(getTextField(), GRADIENT_COLORS, PREFERRED_WIDTH,
                           PREFERRED_HEIGHT);
        // The lookup runs again only when neither cached component is displayable, so an indicator
        // that was never found, or was removed from its window, is searched for on the next state
        // change.
        if (!((this.indicatorPanel != null) &&
              (this.indicatorPanel.isDisplayable())) &&
            !((this.indicatorLabel != null) &&
              (this.indicatorLabel.isDisplayable()))) {
            JLabel clientLabel =
                    (JLabel)getTextField().getClientProperty("INDICATOR");
            if (clientLabel != null)
                this.indicatorLabel = clientLabel;
            else {
                // look for the indicator right after the text field
                Container container = getTextField().getParent();
                if (container != null)
                    for (int i = 0; i < container.getComponentCount(); i++) {
                        Component possibleIndicator =
                                container.getComponent(i);
                        // Only the component directly after the field is considered, and the loop
                        // stops there. Anything other than a CardLayout panel or a JLabel leaves
                        // both cached fields unchanged.
                        if ((possibleIndicator == getTextField()) &&
                            (i + 1 < container.getComponentCount())) {
                            possibleIndicator = container.getComponent(i + 1);
                            if ((possibleIndicator instanceof JPanel) &&
                                (((JPanel)possibleIndicator).getLayout() instanceof CardLayout))
                                this.indicatorPanel =
                                        (JPanel)possibleIndicator;
                            else if (possibleIndicator instanceof JLabel)
                                this.indicatorLabel =
                                        (JLabel)possibleIndicator;
                            break;
                        }
                    }
            }
        }
        // The panel takes priority: when it is found, the return below skips the label path.
        if (this.indicatorPanel != null) {
            CardLayout cardLayout =
                    (CardLayout)this.indicatorPanel.getLayout();
            if (changed) {
                cardLayout.
                        show(this.indicatorPanel, INDICATOR_CARD);
                // The enclosing window is packed so it can resize for the newly shown card, but
                // only when IndicatorPanel.readShowIndicator returns true for this panel.
                if ((this.indicatorPanel instanceof IndicatorPanel) &&
                    (IndicatorPanel.readShowIndicator((IndicatorPanel)
                                                              this.indicatorPanel))) {
                    Window ancestor =
                            SwingUtilities.getWindowAncestor(getTextField());
                    if (ancestor != null)
                        ancestor.pack();
                }
            } else {
                // In the unchanged state the other card is shown if that label is visible;
                // otherwise ANOTHER_VISIBLE_KEY decides, and a missing or false value means the
                // empty card. Example: label hidden and property TRUE gives ANOTHER_CARD. The cast
                // assumes the panel's first component is a JLabel.
                Component anotherLabel =
                        this.indicatorPanel.getComponent(ANOTHER_INDEX);
                Boolean anotherVisible =
                        (Boolean)((JLabel)anotherLabel).
                                getClientProperty(ANOTHER_VISIBLE_KEY);
                cardLayout.show(this.indicatorPanel,
                                anotherLabel.isVisible() ? ANOTHER_CARD :
                                (!(Boolean.TRUE.equals(anotherVisible)) ?
                                        NONE_CARD :
                                        ANOTHER_CARD));
            }
            return;
        }
        if (this.indicatorLabel != null) {
            this.indicatorLabel.setVisible(changed);
            if (changed &&
                (this.indicatorLabel instanceof WarningLabel) &&
                (WarningLabel.readShowWarning((WarningLabel)
                                                      this.indicatorLabel))) {
                Window ancestor =
                        SwingUtilities.getWindowAncestor(getTextField());
                if (ancestor != null)
                    ancestor.pack();
            }
        }
    }

    public static JPanel createPanel(JLabel _optionalWarningLabel,
                                     boolean showIndicator) {
        return new IndicatorPanel(_optionalWarningLabel, showIndicator);
    }

    public static JLabel createIndicator(boolean showIndicator) {
        return createLabel(null, showIndicator);
    }

    public static JLabel createLabel(JTextField textField,
                                     boolean showIndicator) {
        return new WarningLabel(textField, showIndicator);
    }

    /**
     * Outside a CardLayout panel this just sets the label's visibility. Inside one, cards are
     * switched only while the indicator component is not visible, so a showing change indicator is
     * not hidden. In both panel cases the wish is stored in ANOTHER_VISIBLE_KEY for applyState to
     * restore later.
     */
    public static void setIndicatorVisible(JLabel indicatorLabel,
                                           boolean visible) {
        Container parent = indicatorLabel.getParent();
        if (!(parent instanceof JPanel) ||
            !(((JPanel)parent).getLayout() instanceof CardLayout)) {
            indicatorLabel.setVisible(visible);
            return;
        }
        JPanel panel = (JPanel)parent;
        if (!panel.getComponent(INDICATOR_INDEX).isVisible()) {
            ((CardLayout)panel.getLayout()).
                    show(panel, visible ? ANOTHER_CARD : NONE_CARD);
            indicatorLabel.putClientProperty(ANOTHER_VISIBLE_KEY, visible);
        } else
            indicatorLabel.putClientProperty(ANOTHER_VISIBLE_KEY, visible);
    }

}
