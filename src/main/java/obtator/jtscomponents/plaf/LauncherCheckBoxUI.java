package obtator.jtscomponents.plaf;

import java.awt.Component;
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
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.metal.MetalCheckBoxUI;
import javax.swing.text.View;

import jxmlable.DontObfuscate;

import obtator.LauncherUtils;
import obtator.jtscomponents.effect.FloatingFocusManager;
import obtator.trader.common.UiHelper;

public class LauncherCheckBoxUI extends MetalCheckBoxUI implements DontObfuscate
{

  /**
   * One instance serves every check box, which is why paint is synchronized.
   */
  private static final LauncherCheckBoxUI INSTANCE = new LauncherCheckBoxUI();

  public static ComponentUI createUI(JComponent c)
  {
    return INSTANCE;
  }


  public LauncherCheckBoxUI()
  {
  }


  /**
   * Installs the UI delegate on the specified component and registers
   * the floating focus renderer and focus listener.
   *
   * @param c the component where this UI delegate is being installed
   * @see ComponentUI#uninstallUI
   */
  @Override
  public void installUI(JComponent c)
  {
    // The focus renderer and listener are registered per component and removed again in
    // uninstallUI.
    super.installUI(c);
    FloatingFocusManager.setRenderer( c, new CheckBoxFocusRenderer( this, null));
    c.addFocusListener( FloatingFocusManager.getInstance());
  }

  /**
   * Reverses configuration which was done on the specified component
   * during <code>installUI</code>, removing the focus listener and
   * the floating focus renderer.
   *
   * @param c the component from which this UI delegate is being removed
   * @see ComponentUI#installUI
   */
  @Override
  public void uninstallUI(JComponent c)
  {
    super.uninstallUI(c);
    c.removeFocusListener( FloatingFocusManager.getInstance());
    FloatingFocusManager.setRenderer( c, null);
  }

  /**
   * Notifies this UI delegate that it's time to paint the specified
   * component. By default, this method fills
   * the specified component with its background color, if its opaque
   * property is true, and then calls
   * <code> paint</code>.
   *
   * @param g the <code>Graphics</code> context in which to paint
   * @param c the component being painted
   * @see #paint
   * @see ComponentUI#paint
   */
  @Override
  public void update(Graphics g, JComponent c)
  {
    super.update( g, c);
  }

  /**
   * The focus rectangle is not painted.
   * @param g
   * @param textRect
   * @param size
   */
  @Override
  protected void paintFocus( Graphics g, Rectangle textRect, Dimension size)
  {
  }

  /**
   * Paint all parts of the checkbox
   * @param g the paint graphics
   * @param c the component being painted
   */
  @Override
  public synchronized void paint( Graphics g, JComponent c)
  {
    AbstractButton b = (AbstractButton)c;
    ButtonModel model = b.getModel();

    Dimension size = c.getSize();

    Font f = c.getFont();
    g.setFont( f);
    FontMetrics fm = c.getFontMetrics( f);

    Rectangle viewRect = new Rectangle( size);
    Rectangle iconRect = new Rectangle();
    Rectangle textRect = new Rectangle();

    Insets insets = c.getInsets();
    viewRect.x += insets.left;
    viewRect.y += insets.top;
    // viewRect.x already holds the left inset, so this subtracts left plus right. Size 100x20 with
    // insets 2,3,2,3 gives a view of (3,2,94,16).
    viewRect.width -= ( insets.right + viewRect.x);
    viewRect.height -=( insets.bottom + viewRect.y);

    Icon icon = b.getIcon();
    String text = b.getText();

    // The default icon is used only for layout here, so the text is placed beside the check even
    // when the button has no icon.
    Icon tmpIcon = ( icon != null)? icon : getDefaultIcon();

    text = SwingUtilities.layoutCompoundLabel(
      c, fm, text, tmpIcon,
      b.getVerticalAlignment(), b.getHorizontalAlignment(),
      b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
      viewRect, iconRect, textRect, b.getIconTextGap()
    );

			// A state-specific icon that is missing falls back to the button's base icon below.
			if( icon != null) {

				/** set the icon to use */
				if( !model.isEnabled()) {
					if( model.isSelected()) {
						icon = b.getDisabledSelectedIcon();
					}
					else {
						icon = b.getDisabledIcon();
					}
				}
				else if( model.isPressed() && model.isArmed()) {
					// Pressed and armed falls back to the selected icon, which may itself be null.
					icon = b.getPressedIcon();
					if( icon == null) {
						icon = b.getSelectedIcon();
					}
				}
				else if( model.isSelected()) {
					if( b.isRolloverEnabled() && model.isRollover()) {
						icon = b.getRolloverSelectedIcon();
						if( icon == null) {
							icon = b.getSelectedIcon();
						}
					}
					else {
						icon = b.getSelectedIcon();
					}
				}
				else if( b.isRolloverEnabled() && model.isRollover()) {
					icon = b.getRolloverIcon();
				}

				if( icon == null) {
					icon = b.getIcon();
				}

				icon.paintIcon( c, g, iconRect.x, iconRect.y);
			}
			else {
				icon = getDefaultIcon();
				icon.paintIcon( c, g, iconRect.x, iconRect.y);
			}

    // A null text returns after the icon has been painted, so the check still shows.
    if( text == null) {
      return;
    }

			// HTML text is painted by its View and does not use the colours set below.
			View v = (View) c.getClientProperty( BasicHTML.propertyKey);
			if( v != null) {
				v.paint(g,textRect);
			}
			else {
				int accChar = b.getDisplayedMnemonicIndex();
				if( model.isEnabled()) {
					g.setColor( UiHelper.getContrastForeground( (Component) b));
				}
				else {
					g.setColor( getDisabledTextColor());
				}

				// drawString takes a baseline, so the ascent is added to the top of the text
				// rectangle.
				PlafPainter.drawUnderlinedString( g, text, accChar, textRect.x, textRect.y +
				fm.getAscent());
			}

    if( b.hasFocus() && b.isFocusPainted() && textRect.width > 0 && textRect.height
		 >
		 0) {
			// paintFocus is empty here, so nothing is drawn even when these conditions hold.
			paintFocus( g, textRect, size);
		}
  }

  /**
   * Generate the image to be used for the check icon
   * @return the image icon
   */
  public static Icon createCheckIcon()
  {
    return new CheckIcon(
	LauncherUtils.scale( 8), LauncherUtils
        .scale( 4), null);
  }
}
