/*
 * Forces the view's size after the normal viewport layout.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * Viewport whose panel is always as wide as the viewport, so its rows wrap instead of scrolling
 * sideways; with fillHeight the panel is also as high as the viewport.
 */
public class PanelViewport extends JViewport {
	private static final long serialVersionUID = 1L;
	private final boolean fillHeight;

	public PanelViewport(JPanel view, boolean fillHeight) {
		this.fillHeight = fillHeight;
		setView(view);
	}

	@Override
	public void doLayout() {
		// super.doLayout runs first so the extent is current. Example: extent 400x300 and
		// preferred size 250x600 give a 400x600 view, or 400x300 with fillHeight.
		super.doLayout();
		Component view = getView();
		// A viewport without a view is left as laid out.
		if (view != null) {
			Dimension extent = getExtentSize();
			view.setSize(extent.width, fillHeight ? extent.height : view.getPreferredSize().height);
		}
	}
}
