/*
 * Metal radio button delegate shared by all radio buttons, which registers a RadioStateListener
 * renderer and the FloatingFocusManager focus listener on install and clears both on uninstall.
 * Its synchronized paint lays out icon and text once, picks an icon for the button state when a
 * theme key is set, then draws HTML or underlined plain text. The focus hook is overridden to draw
 * nothing, and createRadioIcon hands out new RadioIcon objects.
 */
package obtator.jtscomponents.plaf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;
import javax.swing.text.View;

import jxmlable.DontObfuscate;

import obtator.jtscomponents.effect.FloatingFocusManager;

public class LauncherRadioButtonUI extends MetalRadioButtonUI implements DontObfuscate
{
    /**
     * Because one instance paints every radio button, paint is synchronized and keeps its state in
     * locals rather than fields.
     */
    private static final LauncherRadioButtonUI sharedInstance =
        new LauncherRadioButtonUI();

    public static ComponentUI createUI(final JComponent x)
    {
    	return sharedInstance;
    }

    public void installUI(final JComponent jcomp)
    {
        super.installUI(jcomp);
        // The listener gets this delegate and a null second argument; uninstallUI clears the
        // renderer again after removing the focus listener.
        FloatingFocusManager.setRenderer( jcomp, new RadioStateListener( this, null ) );
        jcomp.addFocusListener(FloatingFocusManager.getInstance());
    }

    public void uninstallUI(final JComponent jcomp)
    {
        super.uninstallUI(jcomp);
        jcomp.removeFocusListener(FloatingFocusManager.getInstance());
        FloatingFocusManager.setRenderer( jcomp, null );
    }

    public void update(Graphics g, JComponent c)
    {
        super.update(g, c);
    }

    /**
     * Empty on purpose, so even when paint decides focus should be drawn, no focus ring appears.
     */
    protected void paintFocus( final Graphics g, final Rectangle textRect,
                               final Dimension size)
    {
    }
 
    /**
     * Paints the icon for the current button state, then the text
     * and the focus.
     */
    public synchronized void paint( final Graphics g, final JComponent c)
    {
        final AbstractButton b = (AbstractButton) c;
        final String k = ThemeManager.getKey();
        final ButtonModel model = b.getModel();

        final Dimension size = c.getSize();
        final Font f = c.getFont();
        g.setFont(f);
        final FontMetrics fm = c.getFontMetrics(f);

        final Rectangle viewRect = new Rectangle(size);
        final Rectangle iconRect = new Rectangle();
        final Rectangle textRect = new Rectangle();

        final Insets i = c.getInsets();
        viewRect.x += i.left;
        viewRect.y += i.top;
        // viewRect.x already holds the left inset, so subtracting it plus the right inset removes
        // both from the width; for a 100x20 button with insets top 2, left 3, bottom 2, right 4
        // the view becomes x 3, y 2, width 93, height 16.
        viewRect.width -= (i.right + viewRect.x);
        viewRect.height -= (i.bottom + viewRect.y);

        Icon altIcon = b.getIcon();
        final String text = b.getText();
        Icon defIcon;
        // Without a theme key only the button's own icon is used for layout; with one, the default
        // radio icon fills in when no custom icon is set.
        if (k == null)
        	defIcon = altIcon;
        else
        	defIcon = (altIcon == null ? defIcon = getDefaultIcon() : altIcon);

        // Layout uses the base icon's size, so any state icon chosen below is painted at the same
        // iconRect.
        final String clippedText = 
            SwingUtilities.layoutCompoundLabel(
                                                c, fm, text, defIcon,
                                                b.getVerticalAlignment(),
                                                b.getHorizontalAlignment(),
                                                b.getVerticalTextPosition(),
                                                b.getHorizontalTextPosition(),
                                                viewRect,
                                                iconRect,
                                                textRect,
                                                b.getIconTextGap());
        if (k != null)
        {
            // State icons are considered only when the button has its own icon; otherwise the
            // default radio icon is painted as is.
            if (altIcon != null) 
	        {
	            if (k != null)
	            {
		            if (model.isEnabled()) 
		            {
			            if (k != null)
			            {
				            // Pressed-and-armed takes the pressed icon, falling back to the
				            // selected icon; selected with rollover takes the rollover-selected
				            // icon, again falling back to the selected icon.
				            if (model.isPressed() && model.isArmed()) 
				            {
				                altIcon = b.getPressedIcon();
				                if (altIcon != null)
				                {
				                	defIcon = altIcon;
				                }
				                else
				                {
				                	altIcon = b.getSelectedIcon();
				                	defIcon = altIcon;
								}
				            }
				            else if (model.isSelected()) 
				            {
				                if (b.isRolloverEnabled() && model.isRollover()) 
				                {
				                    altIcon = b.getRolloverSelectedIcon();
				                    if (altIcon != null)
					                {
										defIcon = altIcon;
									}
				                    else
				                    {
				                    	altIcon = b.getSelectedIcon();
				                    	defIcon = altIcon;
				                    }
				                }
				                else 
				                {
				                	altIcon = b.getSelectedIcon();
				                	defIcon = altIcon;
				                }
				            }
				            else if (b.isRolloverEnabled() && model.isRollover() ) 
				            {
				                altIcon = b.getRolloverIcon();
				                defIcon = altIcon;
				            }
			            }
		            }
		            else 
		            {
		                // A disabled button uses the disabled-selected or disabled icon according
		                // to its selection.
		                if (model.isSelected())
		                {
		                	altIcon = b.getDisabledSelectedIcon();
		                	defIcon = altIcon;
		                }
		                else
		                {
			                altIcon = b.getDisabledIcon();
			                defIcon = altIcon;
			            }
		            }
	            }
                if (k != null)
                {
	                // Any state lookup that produced null falls back to the button's base icon
	                // before painting.
	                if ( defIcon == null )
	                {
	                	defIcon = b.getIcon();
	                }
                }
                defIcon.paintIcon(c, g, iconRect.x, iconRect.y);
            }
	        else
	        {
		    	defIcon = getDefaultIcon();    	
            	defIcon.paintIcon( c, g, iconRect.x, iconRect.y);
	        }
        }
        else
        {
        	defIcon.paintIcon( c, g, iconRect.x, iconRect.y);
		}
        View v = ((k == null) ? null : (View) c.getClientProperty("html"));
        if (k != null)
        {
	        // With a theme key, a null clipped label text ends painting before any text or focus
	        // is drawn.
	        if ( clippedText == null ) 
	        {
                return;
            }
            // The "html" client property holds the View Swing builds for HTML text; when present
            // it paints the text instead of the plain string.
            v = (View) c.getClientProperty("html");
        }
        
        if (k != null) {
	        if ( v != null )
	        {
		        v.paint(g, textRect);
		    }
        }
        else
        {
        	if (v != null)
        	{
        		v.paint(g, textRect);
        	}
        }
        
        if (k != null) {
        	if ( v == null )
		    {
	            int mnemIndex = b.getDisplayedMnemonicIndex();
	            // Enabled buttons draw in their own foreground and disabled ones in the Metal
	            // disabled text color, with the baseline at textRect.y plus the font ascent.
	            g.setColor( (k != null ?
	            			( model.isEnabled() ?
	                        b.getForeground() : getDisabledTextColor()) : getDisabledTextColor()) );
	        	PlafPainter.drawUnderlinedString(g, clippedText, mnemIndex, textRect.x,
	                          textRect.y + fm.getAscent());
	        }
        }
        else
        {
        	if (v == null)
        	{
	            int mnemIndex = b.getDisplayedMnemonicIndex();
	            g.setColor( model.isEnabled() ?
                        b.getForeground() : getDisabledTextColor());
	        	PlafPainter.drawUnderlinedString(g, clippedText, mnemIndex, textRect.x,
	                          textRect.y + fm.getAscent());
        	}
        }
        
        // Focus is requested only for a focused, focus-painting button whose text rectangle has
        // positive width and height.
        if (k == null) {
	        if (b.hasFocus() && b.isFocusPainted() &&
	            textRect.width > 0 && textRect.height > 0) 
	        {
	        	paintFocus(g, textRect, size);
	        }
        }
        else
        {
        	if ( b.hasFocus() && b.isFocusPainted() )
        	{
	        	if ( textRect.width > 0 )
	        	{
		        	if ( textRect.height > 0 ) {
			        	paintFocus(g, textRect, size);
			        }
	        	}
        	}
        }
    }
  
    /**
     * Each call builds a new RadioIcon, so callers don't share an icon object.
     */
    public static Icon createRadioIcon() {
    	RadioIcon ricon = new RadioIcon();
    	return ricon;
    }
    
}
