package obtator.jtscomponents.plaf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class CustomLookAndFeelTest {

	@AfterAll
	static void restore() throws Exception {
		UIManager.setLookAndFeel(new MetalLookAndFeel());
	}

	private static Color[] install(String name) throws Exception {
		MetalLookAndFeel.setCurrentTheme(ThemeManager.getMetalTheme(name));
		UIManager.setLookAndFeel(new CustomLookAndFeel());
		JTextField field = new JTextField();
		assertInstanceOf(LauncherTextFieldUI.class, field.getUI());
		return new Color[] { new JPanel().getBackground(), field.getBackground(), field.getForeground() };
	}

	@Test
	void eachThemeGivesComponentsItsOwnPalletColours() throws Exception {
		Set<Color> panelColours = new HashSet<>();
		for (String name : new String[] { "dark", "light", "classic" }) {
			Color[] c = install(name);
			assertEquals(name, ThemeManager.getThemeName());
			assertEquals(ThemeManager.getCurrentBasePallet().getBackground(), c[0], name);
			assertEquals(ThemeManager.getCurrentAccentPallet().getTextBackground(), c[1], name);
			assertEquals(ThemeManager.getCurrentAccentPallet().getTextForeground(), c[2], name);
			panelColours.add(new Color(c[0].getRGB()));
		}
		assertEquals(3, panelColours.size());
		assertEquals(new Color(35, 31, 32), install("dark")[0]);
		assertTrue(ThemeManager.isDark());
	}
}
