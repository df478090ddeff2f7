/*
 * Pins Tokenizer's splitting rules: each character of the delimiter string splits, adjacent
 * delimiters give an empty token, and nextToken returns null once the input is used up.
 */
package jfix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TokenizerTest {

	@Test
	void adjacentDelimitersGiveEmptyTokens() {
		Tokenizer t = new Tokenizer("a,,b", ",");
		assertEquals("a", t.nextToken());
		assertEquals("", t.nextToken());
		assertTrue(t.hasMoreTokens());
		assertEquals("b", t.nextToken());
		assertFalse(t.hasMoreTokens());
		assertNull(t.nextToken());
	}

	@Test
	void everyDelimiterCharSplits() {
		Tokenizer t = new Tokenizer("a;b,c", ";,");
		assertEquals("a", t.nextToken());
		assertEquals("b", t.nextToken());
		assertEquals("c", t.nextToken());
		assertNull(t.nextToken());
	}

	@Test
	void nextCharReadsFirstCharOfEachToken() {
		Tokenizer t = new Tokenizer("x;;yz;", ";");
		assertEquals("x", t.nextToken());
		assertEquals(';', t.nextChar());
		assertEquals('y', t.nextChar());
		assertEquals('\uffff', t.nextChar());
		assertFalse(t.hasMoreTokens());
		assertEquals('\uffff', t.nextChar());
	}
}
