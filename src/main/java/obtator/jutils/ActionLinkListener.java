/*
 * Runs a caller-supplied action when a link in an HTML message is activated, instead of opening
 * the link. HtmlMessagePane installs it only when given a non-empty action map, and the link's
 * description serves as the map key.
 */
package obtator.jutils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class ActionLinkListener implements HyperlinkListener
{
    final Map actions;
    final String text;
    final HtmlMessagePane pane;

    /**
     * Text is only used for reporting.
     */
    ActionLinkListener (HtmlMessagePane o, Map map, String s)
    {
        pane = o;
        actions = map;
        text = s;
    }

    @Override
    public void hyperlinkUpdate (HyperlinkEvent e)
    {
        if (HyperlinkEvent.EventType.ACTIVATED.equals (e.getEventType ()))
        {
            // the link description is the key of the action to run
            String action = e.getDescription ();
            // The map is raw, so the value is cast; a value that is not an ActionListener throws
            // ClassCastException here.
            ActionListener l = (ActionListener)actions.get (action);

            if (l != null)
            {
                // The pane is the event source and every action gets the same command string, so a
                // listener cannot tell links apart by command.
                l.actionPerformed (new ActionEvent (pane,  ActionEvent.ACTION_PERFORMED, "#action"));
            }
            else
            {
                // The whole message text is logged so the message with the unknown link can be
                // identified.
                Reporter.logWarning ("Unknown url action in the message:" + text);
            }
        }
    }
}
