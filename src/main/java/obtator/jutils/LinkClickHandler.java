/*
 * Default link listener of an HTML message pane: it launches the activated link's description
 * through Launcher and keeps the pane's busy flag set until a scheduled ResetLinkTask clears it.
 */
package obtator.jutils;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import obtator.jutils.thread.ScheduledTask;

/**
 * Opens activated links of the message, ignoring further clicks while a link is being opened.
 */
class LinkClickHandler implements HyperlinkListener
{
    final HtmlMessagePane pane;

    LinkClickHandler (HtmlMessagePane o)
    {
        pane = o;
    }

    @Override public void hyperlinkUpdate (HyperlinkEvent e)
    {
        if (!HyperlinkEvent.EventType.ACTIVATED.equals (e.getEventType ()))
            return;

        String desc = e.getDescription ();

        // An empty description is ignored and does not set the busy flag.
        if (!AppFlags.isNotEmpty (desc))
            return;

        if (HtmlMessagePane.isLinkBusy (pane))
            return;

        HtmlMessagePane.setLinkBusy (pane, true);

        try
        {
            Launcher.launch (desc, true);
        }
        catch (Exception e1)
        {
            Reporter.logThrowable (e1);
        }

        // Scheduled after the catch, so the flag is also cleared after a failed launch.
        ScheduledTask.schedule (1000, new ResetLinkTask (this));
    }
}
