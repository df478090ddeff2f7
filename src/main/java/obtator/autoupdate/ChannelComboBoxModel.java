package obtator.autoupdate;

import javax.swing.DefaultComboBoxModel;

import obtator.jutils.AppFlags;

/**
 * Combo box model of the enabled preferred update channels.
 * <p/>
 * Also initially select the current update channel.
 *
 */
public class ChannelComboBoxModel extends DefaultComboBoxModel
{
    public ChannelComboBoxModel()
    {
        super();

        // Only the enabled channels are offered
        for (final PreferredChannel channel : PreferredChannel.values())
            if (channel.isEnabled())
                addElement(channel);

        // DefaultComboBoxModel accepts a selection that is not in the list, so a disabled
        // preferred channel is still shown as selected.
        setSelectedItem(AutoUpdateServiceLocator.getService().getPreferredChannel());

        if (!AppFlags.isNotTestMode())
            PreferredChannel.initLevels(new int[5]);
    }
}
