/*
 * Checks that LauncherUtils.applyFontSize walks the whole component tree. The root, a label two
 * levels down and a check box all get the new size, the label keeps its bold style, and the check
 * box ends with an icon.
 */
package obtator.trader.common.traverse;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtator.LauncherUtils;

import org.junit.jupiter.api.Test;

class FontSizeTraversalTest {

	@Test
	void applyFontSizeReachesEveryNestedComponent() {
		JPanel root = new JPanel();
		JPanel inner = new JPanel();
		JLabel label = new JLabel("x");
		JCheckBox box = new JCheckBox("y");
		inner.add(label);
		inner.add(box);
		root.add(inner);
		root.setFont(new Font(Font.DIALOG, Font.PLAIN, 10));
		label.setFont(new Font(Font.DIALOG, Font.BOLD, 10));

		LauncherUtils.applyFontSize(root, 17);

		assertEquals(17, root.getFont().getSize());
		assertEquals(17, label.getFont().getSize());
		assertTrue(label.getFont().isBold());
		assertEquals(17, box.getFont().getSize());
		assertNotNull(box.getIcon());
	}
}
