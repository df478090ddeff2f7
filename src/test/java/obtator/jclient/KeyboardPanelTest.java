package obtator.jclient;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;

import org.junit.jupiter.api.Test;

class KeyboardPanelTest {

	@Test
	void switchTogglesBetweenLetterAndPunctuationLayouts() {
		KeyboardPanel panel = new KeyboardPanel();
		assertEquals(40, countKeys(panel));
		KeyboardPanel.performAction(panel);
		assertEquals(30, countKeys(panel));
		KeyboardPanel.performAction(panel);
		assertEquals(40, countKeys(panel));
	}

	private static int countKeys(Container c) {
		int n = 0;
		for (Component child : c.getComponents()) {
			n += child instanceof KeyButton ? 1 : child instanceof Container ? countKeys((Container) child) : 0;
		}
		return n;
	}
}
