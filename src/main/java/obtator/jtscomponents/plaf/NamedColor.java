/*
 * Keeps a label naming a colour's role alongside the colour, and puts that label in front of the
 * text Color.toString gives.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

/**
 * A look-and-feel colour that carries a short label naming its role in the pallet.
 */
public class NamedColor extends ColorUIResource {
	private static final long serialVersionUID = 1L;
	private final String label;

	public NamedColor(Color color, String label) {
		super(color);
		this.label = label;
	}

	@Override
	public String toString() {
		// A null label shows as the text "null" before the colour values.
		return label + super.toString();
	}
}
