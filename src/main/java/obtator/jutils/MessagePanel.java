/*
 * Scrollable stack of message rows beside an icon, each row an HtmlMessagePane with alternating
 * background colors. The texts list mirrors the rows in order. removeMessage uses it to rebuild
 * the stack from the remaining texts, which also restores the alternating colors.
 */
package obtator.jutils;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import obtator.jtscomponents.PanelViewport;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.trader.common.UiHelper;

public class MessagePanel extends JPanel
{
    private static final int MAX_HEIGHT = 300;

    private final JPanel rowPanel = new JPanel ();
    private final Font font;
    
    private final ArrayList<String> texts = new ArrayList<String> ();
    
    /**
     * Returns the live list, not a copy.
     */
    public Collection<String> getTexts ()
    {
        return texts;
    }

    public MessagePanel (String message, Icon icon)
    {
        JScrollPane scrollPane = new MessageScrollPane (this, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // The viewport shows rowPanel, so all rows scroll together as one vertical stack.
        scrollPane.setViewport (new PanelViewport (rowPanel, false));
        
        setLayout (new BoxLayout (this, BoxLayout.LINE_AXIS));
        
        JLabel label = new JLabel (icon);
        add (label);
        add (Box.createHorizontalStrut (15));
        add (scrollPane);
        
        rowPanel.setLayout (new BoxLayout (rowPanel, BoxLayout.PAGE_AXIS));
        rowPanel.add (UiHelper.createGapSpacer ());

        // Uses the look and feel's font for option-pane messages and falls back to the label font
        // when none is defined.
        Font f = UIManager.getFont ("OptionPane.messageFont");

        if (f == null)
            f =  UIManager.getFont ("Label.font");
        
        font = f;
        
        addPlainMessage (message);
    }

    public void removeMessage (String message)
    {
        // Only the first equal text is removed; a text that is not present leaves the panel
        // untouched.
        if (!texts.remove (message))
            return;

        rowPanel.removeAll ();
        rowPanel.add (UiHelper.createGapSpacer ());
        final ArrayList<String> textsList = new ArrayList<String> ();
        // The copy is needed because addPlainMessage appends to texts, and iterating texts itself
        // would throw ConcurrentModificationException. texts is cleared so the re-added rows are
        // not doubled. Rebuilt rows are plain, so their action maps are not kept.
        textsList.addAll (texts);

        texts.clear ();        

        // re-add the remaining messages
        for (String msg: textsList)
        {
            addPlainMessage (msg);
        }
    }

    public void addPlainMessage (String text)
    {
        addMessage (text, null);
    }

    public void addMessage (String text, Map<String, ActionListener> actions)
    {
        // The new row's 1-based position: the first row gets 1 and the odd color, the second gets
        // 2 and the even color.
        int size = texts.size () + 1;
        JTextPane pane = new HtmlMessagePane (text, actions);
        pane.setEditable (false);
        pane.setBorder (null);

        pane.setForeground (ThemeManager.getCurrentAccentPallet ().getTextColor ());

        // alternate the row background
        if (size % 2 == 1)
            pane.setBackground (ThemeManager.getCurrentAccentPallet ().getOddRowColor ());
        else
            pane.setBackground (ThemeManager.getCurrentAccentPallet ().getEvenRowColor ());

        pane.setFont (font);
        rowPanel.setBorder (null);

        JPanel textPanel = new JPanel ();
        textPanel.setLayout (new BoxLayout (textPanel, BoxLayout.Y_AXIS));
        textPanel.add (pane);
        textPanel.add (UiHelper.createGapSpacer ());
        rowPanel.add (textPanel);
        // Recorded after the row is added, keeping texts in row order.
        texts.add (text);
    }
}
