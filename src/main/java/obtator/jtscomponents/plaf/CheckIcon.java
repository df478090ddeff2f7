/*
 * Paints a square check box whose colours are read from the current accent pallet on every paint,
 * so a theme switch shows on the next repaint. The reported width and height are size + gap, and
 * the box is shifted by gap / 2 so the gap is split around it.
 */
package obtator.jtscomponents.plaf;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Check box icon: a square box of the given size in the accent pallet's edit colours with a tick
 * when selected; the gap is the space around the box.
 */
final class CheckIcon implements Icon {
	private final int size;
	private final int gap;

	CheckIcon(int size, int gap, Object unused) {
		this.size = size;
		this.gap = gap;
	}

	@Override
	public int getIconWidth() {
		return size + gap;
	}

	@Override
	public int getIconHeight() {
		return size + gap;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy so that the antialiasing hint and the tick stroke do not leak into the
		// caller's Graphics; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		boolean enabled = c.isEnabled();
		Pallet pallet = ThemeManager.getCurrentAccentPallet();
		int bx = x + gap / 2;
		int by = y + gap / 2;
		g2.setColor(enabled ? pallet.editBackground() : pallet.editDisabledBackground());
		g2.fillRect(bx, by, size, size);
		g2.setColor(pallet.outline());
		// drawRect covers size + 1 pixels, so the outline reaches one pixel past the filled square
		// on the right and bottom.
		g2.drawRect(bx, by, size, size);
		if (c instanceof AbstractButton && ((AbstractButton) c).isSelected()) {
			g2.setColor(enabled ? pallet.editForeground() : pallet.editDisabledForeground());
			g2.setStroke(new BasicStroke(Math.max(1f, size / 6f)));
			// With size 12 the tick runs from (bx+2, by+6) to (bx+4, by+9) to (bx+9, by+2), with
			// integer division rounding each point down, and is stroked 2 wide.
			g2.drawLine(bx + size / 5, by + size / 2, bx + size * 2 / 5, by + size * 4 / 5);
			g2.drawLine(bx + size * 2 / 5, by + size * 4 / 5, bx + size * 4 / 5, by + size / 5);
		}
		g2.dispose();
	}
}
