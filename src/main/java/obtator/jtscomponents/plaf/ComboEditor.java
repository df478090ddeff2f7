/*
 * Replaces the editor text field's border with an empty one that keeps only a 2-pixel left inset,
 * leaving the frame to the combo box.
 */
package obtator.jtscomponents.plaf;

import javax.swing.BorderFactory;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Editor of editable combo boxes: a borderless text field, so the combo draws the only frame.
 */
final class ComboEditor extends BasicComboBoxEditor.UIResource {
	ComboEditor() {
		editor.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
	}
}
