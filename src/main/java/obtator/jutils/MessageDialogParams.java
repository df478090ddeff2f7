/*
 * Immutable bundle of everything needed to show one message: parent, text, message and option
 * types, initial selection value, input flag and an optional map of link actions.
 * MessageDialogManager builds the dialog from it through createDialog. When a dialog is already
 * open, the manager instead reads the message and options to append a row. It logs toString when
 * display fails.
 */
package obtator.jutils;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Map;

public class MessageDialogParams
{
    private final Component parent;
    private final String message;
    private final int messageType;
    private final int optionType;
    private final String initialSelectionValue;
    private final boolean isInput;
    /**
     * Link descriptions mapped to the actions they trigger; null when the six-argument constructor
     * is used.
     */
    private final Map<String, ActionListener> options;

    protected Component getParent ()
    {
        return parent;
    }    
    
    public String getMessage ()
    {
        return message;
    }

    protected int getMessageType ()
    {
        return messageType;
    }

    protected int getOptionType ()
    {
        return optionType;
    }

    protected Map<String, ActionListener> getOptions ()
    {
        return options;
    }

    public MessageDialogParams (Component parent, String message, int messageType, int optionType, String initialSelectionValue, boolean isInput)
    {
        // Passes null for the link actions.
        this (parent, message, messageType, optionType, initialSelectionValue, isInput, null);
    }
    
    public MessageDialogParams (Component parent, String message, int messageType, int optionType, String initialSelectionValue, boolean isInput, Map<String, ActionListener> options)
    {
        this.parent = parent;
        this.message = message;
        this.messageType = messageType;
        this.optionType = optionType;
        this.initialSelectionValue = initialSelectionValue;
        this.isInput = isInput;        
        this.options = options;
    }

    public LauncherMessageDialog createDialog (boolean modal)
    {
        // The message goes through translateRejection before display, so a new dialog shows the
        // same text as an appended row would. The options map is not part of this call.
        return LauncherMessageDialog.showMessage (parent, MessageDialogManager.translateRejection (message),
                                                  messageType, optionType, initialSelectionValue, isInput, modal);
    }
    
    @Override
    public String toString ()
    {
        // Multi-line text framed by dashed lines for the log, with every field except options.
        StringBuffer sb = new StringBuffer ();
        
        sb.append ("\n- - - - - - -");
        sb.append ("\nparent = ").append (parent);
        sb.append ("\nmessageType = ").append (messageType);
        sb.append ("\noptionType = ").append (optionType);
        sb.append ("\ninitialSelectionValue = ").append (initialSelectionValue);
        sb.append ("\nisInput = ").append (isInput);
        sb.append ("\nmessage = ").append (message);
        sb.append ("\n- - - - - - -");

        return sb.toString ();
    }
}
