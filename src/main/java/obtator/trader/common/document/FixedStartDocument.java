/*
 * A document that inserts all text at offset 0, whatever offset is given; with maxLength 1 from
 * CharSetDocument.create, each accepted character replaces the one already there.
 */
package obtator.trader.common.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

final class FixedStartDocument extends CharSetDocument {
    FixedStartDocument(int maxLength, InputMode mode, boolean required, char[] allowedChars) {
       super(maxLength, mode, required, allowedChars, null);
    }

    @Override
    public void insertString(int offs, String text, AttributeSet a) throws BadLocationException {
       super.insertString(0, text, a);
    }
 }
