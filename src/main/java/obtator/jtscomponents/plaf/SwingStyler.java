/*
 * Static helpers that apply theme values to Swing components. styleList sets a list's scaled font
 * and its colours from the current base palette. refreshUi walks a component tree depth first and
 * calls updateUI on each JComponent after its children. Combo boxes, root panes and Metal combo
 * buttons are not updated.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.plaf.metal.MetalComboBoxButton;

import obtator.LauncherUtils;

public final class SwingStyler {
	private SwingStyler(){
		/* Explicitly do nothing... this is a utility class */
	}


	public static void styleList(JList target) {
		int size = ThemeManager.getCurrentBasePallet().font().getSize();
		// Example: a 12-point base font with a scale factor of 1.5 derives an 18-point font.
		Font font = ThemeManager.getCurrentBasePallet().font().deriveFont(size * LauncherUtils.getScaleFactor());


		target.setFont(font);
		target.setForeground(ThemeManager.getCurrentBasePallet().editForeground());
		target.setBackground(ThemeManager.getCurrentBasePallet().editBackground());
		// The selection foreground is the same as the normal edit foreground, so only the
		// background marks a selected row.
		target.setSelectionForeground(ThemeManager.getCurrentBasePallet().editForeground());
		target.setSelectionBackground(ThemeManager.getCurrentBasePallet().selectionBackground());



	}

	/**
	 * Recursion is post-order: descendants are updated before their parent.
	 */
	public static void refreshUi(Component target) {
		String key = ThemeManager.getKey();

		if (key != null && target == null) return;
		// Returns before descending, so no child of a JComboBox is refreshed either.
		if (target instanceof JComboBox) return;
		if (key != null && target instanceof JViewport) refreshUi(((JViewport)target).getView());
		if (key != null && target instanceof Container) {
			for (int i = 0; i < ((Container)target).getComponentCount(); i++) {
				refreshUi(((Container)target).getComponent(i));		
				if (key == null) return;
			}			
		}

		// Containers that are not JComponents, such as windows, are walked for their children but
		// are not updated themselves.
		if (key != null && !(target instanceof JComponent) 	) return;
		if (key != null && target instanceof JRootPane 		) return;
		if (key != null && target instanceof MetalComboBoxButton) return;

		((JComponent)target).updateUI();		
	}

}
