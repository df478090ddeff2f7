/*
 * Limits a focus effect on a check box or radio button to the rectangle its icon occupies, laid
 * out from the button's current size, insets, text, alignment and icon-text gap. getOffset and
 * getRegionSize each recompute that rectangle on every call, so they agree with each other after a
 * resize. paint fills the whole region with whatever colour the caller has set on the Graphics.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicRadioButtonUI;

import obtator.jtscomponents.effect.AbstractEffectRenderer;

/**
 * Focus effect region of a check box or radio button: the box of its icon, not the whole button.
 */
class CheckBoxFocusRenderer extends AbstractEffectRenderer {
	private final BasicRadioButtonUI ui;

	CheckBoxFocusRenderer(BasicRadioButtonUI ui, Object unused) {
		this.ui = ui;
	}

	@Override
	public void paint(Graphics g, Component target) {
		Dimension d = getRegionSize(target);
		g.fillRect(0, 0, d.width, d.height);
	}

	@Override
	public Point getOffset(Component target) {
		Rectangle r = getIconRect((AbstractButton) target);
		// Negates the icon origin: an icon laid out at (4, 3) gives an offset of (-4, -3).
		return new Point(-r.x, -r.y);
	}

	@Override
	public Dimension getRegionSize(Component target) {
		return getIconRect((AbstractButton) target).getSize();
	}

	private Rectangle getIconRect(AbstractButton b) {
		// Falls back to the UI's default icon when the button has none; with neither, the result
		// is an empty rectangle at (0, 0).
		Icon icon = b.getIcon() != null ? b.getIcon() : ui.getDefaultIcon();
		Rectangle iconRect = new Rectangle();
		if (icon == null) {
			return iconRect;
		}
		Insets i = b.getInsets();
		// A 100 × 20 button with insets of 2 on every side gives a view area of (2, 2, 96, 16).
		Rectangle viewRect = new Rectangle(i.left, i.top, b.getWidth() - i.left - i.right, b.getHeight() - i.top - i.bottom);
		SwingUtilities.layoutCompoundLabel(b, b.getFontMetrics(b.getFont()), b.getText(), icon, b.getVerticalAlignment(), b.getHorizontalAlignment(),
				b.getVerticalTextPosition(), b.getHorizontalTextPosition(), viewRect, iconRect, new Rectangle(), b.getIconTextGap());
		return iconRect;
	}
}
