/*
 * Abstract TraverseSpec that also acts as the TraverseParent of nested specs. It holds applyTo,
 * the shared step that resizes a component's font and any FontSizable border.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * Base of the traversal specs: keeps the parent traversal and can apply a font size.
 */
public abstract class TraverseBase implements TraverseSpec, TraverseParent {
	private final TraverseParent parent;

	protected TraverseBase(TraverseParent parent) {
		this.parent = parent;
	}

	public TraverseParent getParent() {
		return parent;
	}

	/**
	 * Gives the component its font at the given size (in the given family when one is named), and
	 * a font-sizable border the same size.
	 */
	protected void applyTo(Component component, int size, String family) {
		Font font = component.getFont();
		// A component with no font is skipped here, but its border is still resized.
		if (font != null) {
			// The float cast matters, because deriveFont(int) would set the style and not the
			// size. Without a family, the font keeps its family and style.
			component.setFont(family == null ? font.deriveFont((float) size) : new Font(family, font.getStyle(), size));
		}
		if (component instanceof JComponent && ((JComponent) component).getBorder() instanceof FontSizable) {
			((FontSizable) ((JComponent) component).getBorder()).setFontSize(size);
		}
	}
}
