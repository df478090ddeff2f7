/*
 * Text field that paints a hint string over itself while it holds no visible text and lacks focus.
 * The hint is kept apart from the document: setHint repaints only on a real change, and paint
 * draws the hint on top of the normal field painting.
 */
package obtator.jutils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import obtator.trader.common.UiFactory;

public class HintTextField extends JTextField
{
    private String m_hint;

    public HintTextField ()
    {
        this (null, null, 0);
    }
    
    public HintTextField (String text)
    {
        this (null, text, 0);
    }    
    
    public HintTextField (int columns)
    {
        this (null, null, columns);
    }
    
    public HintTextField (String text, int columns)
    {
        this (null, text, columns);
    }    
    
    public HintTextField (Document doc, String text, int columns)
    {
        this (doc, text, columns, null);
    }
    
    public HintTextField (Document doc, String text, int columns, String hint)
    {
        super (doc, text, columns);

        m_hint = hint;
    }

    public void setHint (String hint)
    {
        // An unchanged hint returns without a repaint.
        if (Reporter.equalsOrBothEmpty (hint, m_hint))
            return;

        m_hint = hint;

        repaint();
    }

    public void clearHint ()
    {
        setHint(null);
    }

    @Override
    public void paint (Graphics g)
    {
        super.paint (g);

        try
        {
            // The text is trimmed, so a field holding only spaces, such as "   ", still shows the
            // hint.
            String text = getDocument ().getText (0, getDocument ().getLength ()).trim ();

            if (m_hint == null)
                return;

            // No hint while focused, so it never overlaps the caret or what the user types.
            if (hasFocus ())
                return;

            // show the hint only while the field is empty
            if (text.length () == 0)
                UiFactory.paintText ((Graphics2D) g, this, m_hint);
        }
        catch (BadLocationException e)
        {
            // nothing to paint
        }
    }
}
