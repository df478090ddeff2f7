/*
 * Paints a selection-coloured fill while its hover flag is set, the flag being read and written
 * through the static isHover and setHover. At construction the panel registers an AWT listener for
 * every mouse and motion event in the application. destroy must be called to unregister it.
 */
package obtator.jtscomponents;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.UIManager;

import obtator.trader.common.Disposable;

/**
 * Panel that paints the selection colour while the mouse is over it. destroy() stops tracking the
 * mouse.
 */
public class HoverPanel extends JPanel implements Disposable {
	private static final long serialVersionUID = 1L;
	private final HoverListener listener = new HoverListener(this);
	private boolean hover;

	public HoverPanel(LayoutManager layout) {
		super(layout);
		// The Toolkit holds the listener, and through it this panel, until destroy removes it.
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	static boolean isHover(HoverPanel panel) {
		return panel.hover;
	}

	static void setHover(HoverPanel panel, boolean hover) {
		// Setting the flag does not repaint; the new state shows at the next paint.
		panel.hover = hover;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The fill comes after the normal background, and Swing paints children after
		// paintComponent, so child labels and buttons stay on top.
		super.paintComponent(g);
		if (hover) {
			g.setColor(UIManager.getColor("List.selectionBackground"));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	public void destroy() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
	}
}
