/*
 * Supplies the second on-screen key grid, which KeyboardPanel shows after the user switches away
 * from the default layout.
 */
package obtator.jclient;

/**
 * The digits and punctuation layout.
 */
final class AlternateKeyboardLayout extends KeyboardLayout {
    /**
     * Three rows of ten: the digits, the punctuation keys, then the back quote, SHIFT and NONE
     * fillers.
     */
    @Override
    protected KeyStroke[][] createKeyGrid() {
        // All three rows hold ten entries, and KeyboardPanel takes the column count from the first
        // row. NONE cells ignore presses, and SHIFT toggles the case.
        return new KeyStroke[][]{{KeyboardLayout.getDigit1(), KeyboardLayout.getDigit2(), KeyboardLayout.getDigit3(), KeyboardLayout.getDigit4(), KeyboardLayout.getDigit5(), KeyboardLayout.getDigit6(), KeyboardLayout.getDigit7(), KeyboardLayout.getDigit8(), KeyboardLayout.getDigit9(), KeyboardLayout.getDigit0()}, {KeyboardLayout.getMinus(), KeyboardLayout.getEquals(), KeyboardLayout.getOpenBracket(), KeyboardLayout.getCloseBracket(), KeyboardLayout.getSemicolon(), KeyboardLayout.getQuote(), KeyboardLayout.getBackSlash(), KeyboardLayout.getComma(), KeyboardLayout.getPeriod(), KeyboardLayout.getSlash()}, {KeyboardLayout.getBackQuote(), KeyStroke.NONE, KeyStroke.NONE, KeyStroke.NONE, KeyStroke.NONE, KeyStroke.NONE, KeyStroke.NONE, KeyStroke.NONE, KeyStroke.NONE, KeyStroke.SHIFT}};
    }
}
