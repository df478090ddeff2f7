/*
 * Shared label delegate on top of Metal that paints enabled text in a contrast color from
 * UiHelper, or in the label's own foreground when the NO_DISTINCT_FG client property is set,
 * underlining the mnemonic through PlafPainter. getPreferredSize also logs a warning when it runs
 * off the event dispatch thread in a live run.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLabelUI;

import jxmlable.DontObfuscate;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.trader.common.UiHelper;

public class LauncherLabelUI extends MetalLabelUI implements DontObfuscate
{
    /**
     * One stateless instance serves every label, which is why createUI returns it instead of
     * creating a new one.
     */
    protected static LauncherLabelUI sharedInstance =
        new LauncherLabelUI();
        
    /**
     * The presence of a Boolean.TRUE client property with this 
     * key causes paintEnabledText to use the label's own foreground. 
     * */
    public static final String NO_DISTINCT_FG = "noDistinctFg";

    public static ComponentUI createUI(final JComponent x)
    {
        return sharedInstance;
    }

    public void update(Graphics g, JComponent c)
    {
        super.update(g, c);
    }
    
    protected void paintEnabledText(JLabel label, Graphics g, String s,
            int textX, int textY)
    {
    	String k = ThemeManager.getKey();
		int mnemonicIndex = label.getDisplayedMnemonicIndex();
		if ( k != null )
		{
			Boolean b = Boolean.TRUE;
			// The client property is compared by identity, so only the Boolean.TRUE constant
			// itself selects the label's own foreground; any other value, including null, uses the
			// contrast color and returns early.
			if ( b != label.getClientProperty(NO_DISTINCT_FG ) )
			{
				g.setColor( UiHelper.getContrastForeground((Component) label) );
		    	PlafPainter.drawUnderlinedString(g, s, mnemonicIndex, textX, textY);
		    	return;
			}
			g.setColor( label.getForeground() );
		}
        // Without a theme key the client property is ignored and the contrast foreground is always
        // used.
        if ( k == null )
        	g.setColor( UiHelper.getContrastForeground((Component) label) ); 
		PlafPainter.drawUnderlinedString(g, s, mnemonicIndex, textX, textY);
    }
    
	public Dimension getPreferredSize(JComponent c)
	{
		// Size queries are expected on the event dispatch thread; other threads still get the
		// normal result, but AppFlags.isLive() decides whether a warning is also reported.
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			AppFlags.nullToEmpty(Thread.currentThread().getName());
			if ( AppFlags.isLive() )
			{
				Reporter.logWarning( "JLabel non-awt usage" ); 
			}
		}
		return super.getPreferredSize(c);
	}
}
