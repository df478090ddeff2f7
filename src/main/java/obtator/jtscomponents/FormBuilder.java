/*
 * Thin layer over GridBagHelper in which each method forwards to an inherited one; setCompact
 * changes the Spacing that getMargins returns.
 */
package obtator.jtscomponents;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Builds a form row by row on a GridBagLayout panel: label and field pairs, three-column rows and
 * full-width rows.
 */
public class FormBuilder extends GridBagHelper {

    public FormBuilder(JPanel panel) {
        super(panel);
    }

    public Spacing getSpacing() {
        return getMargins();
    }

    public void setCompact(boolean compact) {
        getMargins().setCompact(compact);
    }

    /**
     * addPair and addRow only rename addTwoColumns and addThreeColumns.
     */
    public void addPair(JComponent label, JComponent field) {
        addTwoColumns(label, field);
    }

    public void addRow(JComponent label, JComponent field, JComponent extra) {
        addThreeColumns(label, field, extra);
    }
}
