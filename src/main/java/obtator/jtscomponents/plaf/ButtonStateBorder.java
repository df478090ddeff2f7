/*
 * Paints a button's border by handing off to one of four wrapped borders, chosen from the button
 * model's state at each paint. It also reports insets large enough for any of those borders.
 * getBorderInsets takes the per-side maximum of all four, so the button's layout stays the same
 * whichever border is drawn.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

public class ButtonStateBorder extends AbstractBorder
{
  protected Border defaultBorder;
  protected Border rolloverBorder;
  protected Border pressedBorder;
  protected Border armedBorder;

  /**
   * The third argument is kept as the border drawn while pressed and the fourth as the one drawn
   * while armed. All four must be non-null, because paintBorder and getBorderInsets call them
   * without checks.
   */
  public ButtonStateBorder(Border defaultBorder, Border rolloverBorder, Border hotBorder, Border pressedBorder)
  {
    this.defaultBorder = defaultBorder;
    this.rolloverBorder = rolloverBorder;
    this.pressedBorder = hotBorder;
    this.armedBorder = pressedBorder;
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    // Components that are not buttons get nothing painted, though getBorderInsets still reports
    // insets for them.
    if (!(c instanceof AbstractButton))
      return;

    AbstractButton b = (AbstractButton)c;
    ButtonModel model = b.getModel();

    boolean hot = false;

    // A disabled state overrides every other flag, so a disabled button always shows the default
    // border.
    if( !model.isEnabled()) {
			defaultBorder.paintBorder(c, g, x, y, width, height);
		}
		else {
			// Armed is tested before pressed. A normal press sets both flags and shows the armed
			// border; the pressed border appears when pressed is set without armed, such as after
			// the pointer is dragged off the button.
			if( hot)
				pressedBorder.paintBorder( c, g, x, y, width, height);
			else if( model.isArmed())
				armedBorder.paintBorder( c, g, x, y, width, height);
			else if( model.isPressed())
				pressedBorder.paintBorder( c, g, x, y, width, height);
			else if( model.isRollover()) {
				rolloverBorder.paintBorder( c, g, x, y, width, height);
			}
			else {
				defaultBorder.paintBorder( c, g, x, y, width, height);
			}
		}
  }

  @Override
  public Insets getBorderInsets(Component c, Insets insets)
  {
    Insets pressed = armedBorder.getBorderInsets(c);
    Insets hot = pressedBorder.getBorderInsets(c);
    Insets rollover = rolloverBorder.getBorderInsets(c);
    Insets standard = defaultBorder.getBorderInsets(c);

    // Example: top insets of 2, 1, 3 and 0 give a top of 3.
    insets.top = Math.max(Math.max(pressed.top, hot.top), Math.max(rollover.top, standard.top));
    insets.left = Math.max(Math.max(pressed.left, hot.left), Math.max(rollover.left, standard.left));
    insets.bottom = Math.max(Math.max(pressed.bottom, hot.bottom), Math.max(rollover.bottom, standard.bottom));
    insets.right = Math.max(Math.max(pressed.right, hot.right), Math.max(rollover.right, standard.right));

    return insets;
  }

  @Override
  public Insets getBorderInsets(Component c)
  {
    // A new zeroed Insets is filled on each call, so callers of this overload never share one
    // instance.
    return getBorderInsets(c, new Insets(0, 0, 0, 0));
  }
}
