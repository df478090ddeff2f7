package obtator.jtscomponents;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CaseInsensitiveCharSetTest {

	@Test
	void lettersMatchWhateverTheirCase() {
		CaseInsensitiveCharSet set = new CaseInsensitiveCharSet();
		set.addChar('a');
		assertTrue(set.containsChar('A'));
		assertTrue(set.containsChar('a'));
		assertFalse(set.containsChar('b'));
	}
}
