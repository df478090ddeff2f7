/*
 * Feeds text through insertString and reads back what each input document kept. DigitDocument
 * keeps only ASCII digits, and CharSetDocument refuses its listed characters and non-ASCII ones. A
 * length limit drops the excess from the end, and the fixed-start variant holds one replaced
 * character. A locked document still takes an insert that overflows, and a required document
 * reports state events.
 */
package obtator.trader.common.document;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class InputDocumentTest {

	/**
	 * Appends each part at the current end, as typing would, and returns the whole text so far.
	 */
	private static String type(AbstractInputDocument doc, String... parts) throws BadLocationException {
		for (String p : parts) {
			doc.insertString(doc.getLength(), p, null);
		}
		return doc.getText(0, doc.getLength());
	}

	@Test
	void digitDocumentKeepsOnlyAsciiDigits() throws Exception {
		assertEquals("1234", type(new DigitDocument(0, false), "1a2", "3\u0663 4"));
	}

	@Test
	void charSetDocumentRefusesItsSetAndNonAscii() throws Exception {
		assertEquals("ab c", type(new CharSetDocument(0, false, new char[] { 'x', '-' }), "a-x", "b c\u00e9\t"));
	}

	@Test
	void maxLengthCutsTheTail() throws Exception {
		CharSetDocument doc = new CharSetDocument(3, false);
		assertEquals("abc", type(doc, "abcdef"));
		doc.insertString(0, "z", null);
		// Inserting at the front of a full three-character document keeps the new character and
		// cuts the last one: "abc" becomes "zab".
		assertEquals("zab", doc.getText(0, doc.getLength()));
	}

	@Test
	void fixedStartDocumentReplacesItsSingleChar() throws Exception {
		CharSetDocument doc = CharSetDocument.create(CharSetDocument.UNLIMITED, new char[] { 'q' });
		assertEquals("b", type(doc, "a", "b", "q"));
	}

	@Test
	void lockedDocumentOverflowingItsLimitStillInserts() throws Exception {
		CharSetDocument doc = new CharSetDocument(3, false);
		type(doc, "abc");
		doc.setLocked(true);
		doc.insertString(0, "de", null);
		// Even locked, the limit still trims the tail: "de" before "abc" leaves "dea".
		assertEquals("dea", doc.getText(0, doc.getLength()));
	}

	@Test
	void requiredEmptyDocumentReportsItsState() throws Exception {
		CharSetDocument doc = new CharSetDocument(5, true);
		StateEvent[] last = new StateEvent[1];
		doc.addStateListener(e -> last[0] = e);
		doc.validate(true);
		assertNotNull(last[0]);
		assertFalse(last[0].isDirty());
		type(doc, "a");
		assertTrue(last[0].isDirty());
	}
}
