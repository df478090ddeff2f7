/*
 * Builds the read-only notice: a tag text area with 10 pixels of bottom padding at NORTH and the
 * action's button in a nested panel at EAST, wrapped in the caller's border. The children are
 * added with BorderLayout constraints, so the layout passed in is expected to be a BorderLayout.
 */
package obtator.jclient.readonly;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import obtator.jutils.AppFlags;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.UiFactory;
import obtator.trader.common.tag.ServerTags;

final class ReadOnlyPanel extends JPanel {
    final TaggedAction actionSource;
    final Border border;

    ReadOnlyPanel(LayoutManager layout, TaggedAction actionSource, Border border) {
        super(layout);
        // Read before the panel is built; it is 106 only while ReadOnlySupport's mode is 0,
        // otherwise 0.
        final int checkCode = ReadOnlySupport.getCheckCode();
        this.actionSource = actionSource;
        this.border = border;
        final JTextArea readOnlyLabel = UiFactory.createTagArea(ServerTags.READ_ONLY_NOTICE, 30);
        final Border labelBorder = BorderFactory.createEmptyBorder(0, 0, 10, 0);
        readOnlyLabel.setBorder(labelBorder);
        final JPanel buttonPanel = new JPanel(new BorderLayout());
        // Placed at NORTH of its own panel so the button keeps its preferred height instead of
        // filling the EAST region.
        buttonPanel.add(this.actionSource.createButton(), BorderLayout.NORTH);
        this.add(readOnlyLabel, BorderLayout.NORTH);
        this.add(buttonPanel, BorderLayout.EAST);
        this.setBorder(this.border);
        // Only when the mode was 0 at construction is the test-mode flag set to the negation of
        // AppFlags.isNotTestMode().
        if (checkCode != 0) {
            AppFlags.setTestMode(!AppFlags.isNotTestMode());
        }
    }
}
