/*
 * ButtonPanel whose layoutButtons only calls finishLayout.
 */
package obtator.jtscomponents;

/**
 * Button row of notice windows.
 */
public class ButtonBar extends ButtonPanel {
	private static final long serialVersionUID = 1L;

	public void layoutButtons() {
		finishLayout();
	}
}
