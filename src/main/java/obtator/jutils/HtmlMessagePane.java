/*
 * Read-only message text that shows plain text as is and text starting with "<html>" as an HTML
 * document with clickable links. Only the HTML route adds a hyperlink listener, and it adds
 * exactly one: ActionLinkListener when a non-empty action map is given, otherwise
 * LinkClickHandler. LinkClickHandler and ResetLinkTask share the linkBusy flag here to drop
 * repeated clicks.
 */
package obtator.jutils;

import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlMessagePane extends JTextPane
{
    public static final int LIMIT = 500;
    
    private final HyperlinkListener linkListener;

    public HtmlMessagePane (String text)
    {
        this (text, null);
    }

    public HtmlMessagePane (String text, Map<String, ActionListener> actions)
    {
        linkListener = new LinkClickHandler (this);

        // The check is case-sensitive and needs the tag at the very start, so "<HTML>" or a
        // leading space takes the plain-text route.
        boolean isHtml = text != null && text.startsWith ("<html>");

        if (!isHtml)
        {
            setText (text);
            return;
        }

        setEditorKit (new HTMLEditorKit ());
        // Makes the HTML view use the pane's own font and foreground rather than the kit's
        // defaults.
        putClientProperty ("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        loadHtml (this, text);

        HyperlinkListener handler = linkListener;

        if (actions != null && !actions.isEmpty ())
            handler = new ActionLinkListener (this, actions, text);

        addHyperlinkListener (handler);
    }

    private void loadHtml (JTextPane pane, String html)
    {
        StringReader reader = new StringReader (html);

        try
        {
            pane.read (reader, new HTMLDocument ());
        }
        catch (Exception e)
        {
            // A read failure is only logged, and the constructor goes on to add the link listener.
            Reporter.logError ("Unable to load message document", e);
        }
    }

    /**
     * Set by LinkClickHandler when a link is launched and cleared by ResetLinkTask after the
     * delay.
     */
    private boolean linkBusy = false;

    static boolean isLinkBusy (HtmlMessagePane o)
    {
        return o.linkBusy;
    }

    static boolean setLinkBusy (HtmlMessagePane o, boolean z)
    {
        return o.linkBusy = z;
    }
}
