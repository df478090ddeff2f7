package obtator.autoupdate;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Display the channel names and the current preferred channel as bold italic.
 *
 */
public class ChannelListCellRenderer implements ListCellRenderer
{
    /**
     * Looked up once per renderer. The preferred channel itself is asked for on every render, so a
     * change shows on the next repaint.
     */
    private final IAutoUpdateService autoUpdateService = AutoUpdateServiceLocator.getService();

    private final ListCellRenderer delegate;

    public ChannelListCellRenderer(final ListCellRenderer aDelegate)
    {
        super();
        delegate = aDelegate;
    }

    // Implement the ListCellRenderer interface
    @Override
    public Component getListCellRendererComponent(
            final JList aList,
            final Object aValue,
            final int anIndex,
            final boolean isSelected,
            final boolean cellHasFocus)
    {
        // The delegate must return a JLabel and every value must be a PreferredChannel, or the
        // casts fail.
        final JLabel listCellRendererComponent = (JLabel)
                delegate.getListCellRendererComponent(aList, aValue, anIndex, isSelected, cellHasFocus);

        // display the name of the channel and display the preferred channel as bold italic
        listCellRendererComponent.setText(((PreferredChannel) aValue).name());
        if (aValue.equals(autoUpdateService.getPreferredChannel()))
        {
            final Font font = listCellRendererComponent.getFont();
            // Keeps the delegate's font name and size and changes only the style.
            listCellRendererComponent.setFont(
                    new Font(
                            font.getFontName(),
                            Font.BOLD | Font.ITALIC,
                            font.getSize()));
        }

        return listCellRendererComponent;
    }
}
