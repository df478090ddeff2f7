/*
 * A GridBagLayout panel in which each addRow call fills the next row with two cells.
 */
package obtator.trader.order.entry;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Panel of rows, each a leading component and an entry beside it.
 */
public class EntryPanel extends JPanel {
    private int rows;

    public EntryPanel() {
        super(new GridBagLayout());
    }

    public void addRow(Component lead, Component entry) {
        GridBagConstraints c = new GridBagConstraints();
        // rows goes up by one on each call, so rows stack in call order starting at 0.
        c.gridy = rows++;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        // GridBagLayout copies the constraints when a component is added, so reusing c for the
        // entry leaves the lead's placement intact.
        add(lead, c);
        c.gridx = 1;
        // Only the entry column takes extra width.
        c.weightx = 1;
        add(entry, c);
    }
}
