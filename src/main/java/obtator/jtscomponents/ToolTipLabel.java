/*
 * Subclass of TipLabel that adds only a serialVersionUID.
 */
package obtator.jtscomponents;

/**
 * Help icon with an explaining tooltip (see TipLabel).
 */
public class ToolTipLabel extends TipLabel {
	private static final long serialVersionUID = 1L;
}
