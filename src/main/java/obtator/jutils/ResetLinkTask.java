/*
 * Scheduled by LinkClickHandler after a launch; it clears the pane's busy flag so the next link
 * click is accepted.
 */
package obtator.jutils;

class ResetLinkTask implements Runnable
{
    final LinkClickHandler handler;

    ResetLinkTask (LinkClickHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void run ()
    {
        HtmlMessagePane.setLinkBusy (handler.pane, false);
    }
}
