package obtator.jtscomponents.plaf;

/**
 * Focus effect region of a radio button: the box of its icon.
 */
final class RadioStateListener extends CheckBoxFocusRenderer {
	RadioStateListener(LauncherRadioButtonUI ui, Object unused) {
		super(ui, unused);
	}
}
