/*
 * Paints a round 13-pixel radio-button mark for an AbstractButton, using the current accent
 * palette. It fills a disc in the edit background and, when the button is selected, an inner disc
 * in the edit foreground, then draws an outline ring. When the button model is disabled, the
 * edit-disabled colour pair is used instead.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

public class RadioIcon implements Icon{
	/**
	 * Shared by width and height, so the icon is always square.
	 */
	private static final int size = 13;

	@Override
	public int getIconHeight() {
	    return size;
	}


	@Override
	public int getIconWidth() {
	    return size;
	}


	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		String key = ThemeManager.getKey();
		Graphics2D g2 = (Graphics2D)g;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// c must be an AbstractButton, or the cast throws ClassCastException.
		ButtonModel bm = ((AbstractButton)c).getModel();
		Pallet pallet = ThemeManager.getCurrentAccentPallet();
        Color color = bm.isEnabled() ? pallet.editBackground() : pallet.editDisabledBackground();
        Color on = bm.isEnabled() ? pallet.editForeground() : pallet.editDisabledForeground();
        
		// After the translate, the drawing below works in icon-relative coordinates starting at
		// 0,0.
		g.translate(x, y);
		Color old = g.getColor();
		
		Stroke origStroke = g2.getStroke();
		
		// Outer
		g.setColor(color);
		g.fillOval(0, 0, getIconWidth(), getIconHeight());
		
		// With a null key only the outer disc is painted, and the translate, colour and rendering
		// hint set above stay in place.
		if (key != null){
			
			// Inner (if on)
			if (bm.isSelected()) {
				g.setColor(on);
				// Inset by 2 on each side: with size 13 the inner disc is drawn at 2,2 with a
				// diameter of 9.
				g.fillOval(2, 2, getIconWidth() - 4, getIconHeight() - 4);
			}
			
			// Outline
			g.setColor(pallet.outline());				
			// drawOval(-1, -1, 14, 14) spans -1 to 13, one pixel beyond the filled 0-to-12 disc on
			// each side.
			g.drawOval(-1, -1, getIconWidth() + 1, getIconHeight() + 1);
			
			g2.setStroke(origStroke);
			g.setColor(old);
			g.translate(-x,-y);

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		}
	}
}
