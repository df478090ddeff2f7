/*
 * Frames the combo popup with a line border in the accent outline colour. The colour is read once,
 * at construction, so a later theme change does not recolour an existing popup.
 */
package obtator.jtscomponents.plaf;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo box popup framed in the accent pallet's outline colour.
 */
final class ComboPopupImpl extends BasicComboPopup {
	private static final long serialVersionUID = 1L;

	ComboPopupImpl(LauncherComboBoxUI ui, JComboBox combo) {
		super(combo);
		setBorder(BorderFactory.createLineBorder(ThemeManager.getCurrentAccentPallet().getOutlineColor()));
	}
}
