/*
 * Commits a combo box choice when the action fires. With the popup open, it takes the list's
 * highlighted row, or else the trimmed editor text, then closes the popup. With the popup closed,
 * it re-applies the current index. The event source must be a JComboBox whose UI is
 * LauncherComboBoxUI.
 */
package obtator.jtscomponents.plaf;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

class ComboBoxCommitAction extends AbstractAction
{
  ComboBoxCommitAction()
  {
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    JComboBox cb = (JComboBox)e.getSource();

    if( cb.isEnabled()) {
			if( cb.isPopupVisible())
			{
				LauncherComboBoxUI LauncherComboBoxUI = (LauncherComboBoxUI) cb.getUI();
				int selIdx = LauncherComboBoxUI.getPopup(LauncherComboBoxUI).getList().getSelectedIndex();

				if (selIdx != -1)
					cb.setSelectedIndex(selIdx);
				else if (LauncherComboBoxUI.getComboBox(LauncherComboBoxUI).isEditable())
				{
					// The editor component must be a JTextField or this cast throws.
					String newVal = ((JTextField) LauncherComboBoxUI.getEditor(LauncherComboBoxUI)).getText().trim();
					// Text that is blank after trimming, such as "  ", commits nothing.
					if (newVal.length() > 0)
						cb.setSelectedItem(newVal);
				}

				cb.hidePopup();
				return;
			}

			ComboBoxEditor editor = cb.getEditor();
			if( editor != null &&
					cb.getEditor().getEditorComponent().isVisible())
	  {
		if( cb.getSelectedIndex() != -1) {
			// Selecting the index that is already selected still goes through
			// JComboBox.setSelectedItem, which fires an action event.
			cb.setSelectedIndex(cb.getSelectedIndex());
		}
	  }
    }
  }
}
