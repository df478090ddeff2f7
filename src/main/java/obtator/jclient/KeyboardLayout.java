/*
 * Holds the shared KeyStroke constants for an on-screen keyboard and defines layouts as grids of
 * them. Letters are plain KeyStroke objects, while digits and punctuation are ShiftKeyStroke
 * objects whose own flag decides whether Shift is held when typed. Each concrete layout supplies
 * its rows through createKeyGrid, which runs once when the layout is constructed. Both public
 * layout instances are built during class initialization, after every key constant. Subclasses
 * reach the constants through the package-private static getters.
 */
package obtator.jclient;

public abstract class KeyboardLayout {
    /**
     * Letter keys take their display text from KeyEvent.getKeyText for their code;
     * KeyStroke.getText changes only its case.
     */
    private static final KeyStroke KEY_Q = new KeyStroke(81);
    private static final KeyStroke KEY_W = new KeyStroke(87);
    private static final KeyStroke KEY_E = new KeyStroke(69);
    private static final KeyStroke KEY_R = new KeyStroke(82);
    private static final KeyStroke KEY_T = new KeyStroke(84);
    private static final KeyStroke KEY_Y = new KeyStroke(89);
    private static final KeyStroke KEY_U = new KeyStroke(85);
    private static final KeyStroke KEY_I = new KeyStroke(73);
    private static final KeyStroke KEY_O = new KeyStroke(79);
    private static final KeyStroke KEY_P = new KeyStroke(80);
    private static final KeyStroke KEY_A = new KeyStroke(65);
    private static final KeyStroke KEY_S = new KeyStroke(83);
    private static final KeyStroke KEY_D = new KeyStroke(68);
    private static final KeyStroke KEY_F = new KeyStroke(70);
    private static final KeyStroke KEY_G = new KeyStroke(71);
    private static final KeyStroke KEY_H = new KeyStroke(72);
    private static final KeyStroke KEY_J = new KeyStroke(74);
    private static final KeyStroke KEY_K = new KeyStroke(75);
    private static final KeyStroke KEY_L = new KeyStroke(76);
    private static final KeyStroke KEY_Z = new KeyStroke(90);
    private static final KeyStroke KEY_X = new KeyStroke(88);
    private static final KeyStroke KEY_C = new KeyStroke(67);
    private static final KeyStroke KEY_V = new KeyStroke(86);
    private static final KeyStroke KEY_B = new KeyStroke(66);
    private static final KeyStroke KEY_N = new KeyStroke(78);
    private static final KeyStroke KEY_M = new KeyStroke(77);
    /**
     * Comma and period pass their text explicitly. Each ShiftKeyStroke created here starts with
     * its shift flag false.
     */
    private static final ShiftKeyStroke COMMA = new ShiftKeyStroke(44, ",");
    private static final ShiftKeyStroke PERIOD = new ShiftKeyStroke(46, ".");
    /**
     * Digits, like letters, take their text from KeyEvent.getKeyText. These instances are shared
     * by every layout that uses them.
     */
    private static final ShiftKeyStroke DIGIT_1 = new ShiftKeyStroke(49);
    private static final ShiftKeyStroke DIGIT_2 = new ShiftKeyStroke(50);
    private static final ShiftKeyStroke DIGIT_3 = new ShiftKeyStroke(51);
    private static final ShiftKeyStroke DIGIT_4 = new ShiftKeyStroke(52);
    private static final ShiftKeyStroke DIGIT_5 = new ShiftKeyStroke(53);
    private static final ShiftKeyStroke DIGIT_6 = new ShiftKeyStroke(54);
    private static final ShiftKeyStroke DIGIT_7 = new ShiftKeyStroke(55);
    private static final ShiftKeyStroke DIGIT_8 = new ShiftKeyStroke(56);
    private static final ShiftKeyStroke DIGIT_9 = new ShiftKeyStroke(57);
    private static final ShiftKeyStroke DIGIT_0 = new ShiftKeyStroke(48);
    /**
     * This further punctuation is offered to layouts through the getters below;
     * DefaultKeyboardLayout uses none of it.
     */
    private static final ShiftKeyStroke MINUS = new ShiftKeyStroke(45, "-");
    private static final ShiftKeyStroke EQUALS = new ShiftKeyStroke(61, "=");
    private static final ShiftKeyStroke OPEN_BRACKET = new ShiftKeyStroke(91, "[");
    private static final ShiftKeyStroke CLOSE_BRACKET = new ShiftKeyStroke(93, "]");
    private static final ShiftKeyStroke SEMICOLON = new ShiftKeyStroke(59, ";");
    private static final ShiftKeyStroke QUOTE = new ShiftKeyStroke(222, "'");
    private static final ShiftKeyStroke BACK_SLASH = new ShiftKeyStroke(92, "\\");
    private static final ShiftKeyStroke SLASH = new ShiftKeyStroke(47, "/");
    private static final ShiftKeyStroke BACK_QUOTE = new ShiftKeyStroke(192, "`");
    /**
     * These must stay after all key constants: static fields initialize in textual order, so a
     * layout built earlier would read null keys into its grid.
     */
    public static final KeyboardLayout DEFAULT_LAYOUT = new DefaultKeyboardLayout();
    public static final KeyboardLayout ALTERNATE_LAYOUT = new AlternateKeyboardLayout();
    /**
     * Runs in the base constructor, before subclass fields are initialized, so a createKeyGrid
     * override must not depend on its own instance fields.
     */
    private KeyStroke[][] keyGrid = createKeyGrid();

    /**
     * Returns the stored array itself, so a change a caller makes to a row is seen by every later
     * caller of this layout.
     */
    public KeyStroke[][] getKeyGrid() {
        return this.keyGrid;
    }

    /**
     * Returns rows of keys. In the default layout every row has ten entries, padded at the end
     * with SHIFT or NONE.
     */
    protected abstract KeyStroke[][] createKeyGrid();

    /**
     * These accessors give same-package subclasses the private constants, returning the same
     * shared instance on every call.
     */
    static ShiftKeyStroke getDigit1() {
        return DIGIT_1;
    }

    static ShiftKeyStroke getDigit2() {
        return DIGIT_2;
    }

    static ShiftKeyStroke getDigit3() {
        return DIGIT_3;
    }

    static ShiftKeyStroke getDigit4() {
        return DIGIT_4;
    }

    static ShiftKeyStroke getDigit5() {
        return DIGIT_5;
    }

    static ShiftKeyStroke getDigit6() {
        return DIGIT_6;
    }

    static ShiftKeyStroke getDigit7() {
        return DIGIT_7;
    }

    static ShiftKeyStroke getDigit8() {
        return DIGIT_8;
    }

    static ShiftKeyStroke getDigit9() {
        return DIGIT_9;
    }

    static ShiftKeyStroke getDigit0() {
        return DIGIT_0;
    }

    /**
     * Letter accessors return plain KeyStroke objects, so whether Shift is held depends on the
     * flag the caller passes to press.
     */
    static KeyStroke getKeyQ() {
        return KEY_Q;
    }

    static KeyStroke getKeyW() {
        return KEY_W;
    }

    static KeyStroke getKeyE() {
        return KEY_E;
    }

    static KeyStroke getKeyR() {
        return KEY_R;
    }

    static KeyStroke getKeyT() {
        return KEY_T;
    }

    static KeyStroke getKeyY() {
        return KEY_Y;
    }

    static KeyStroke getKeyU() {
        return KEY_U;
    }

    static KeyStroke getKeyI() {
        return KEY_I;
    }

    static KeyStroke getKeyO() {
        return KEY_O;
    }

    static KeyStroke getKeyP() {
        return KEY_P;
    }

    static KeyStroke getKeyA() {
        return KEY_A;
    }

    static KeyStroke getKeyS() {
        return KEY_S;
    }

    static KeyStroke getKeyD() {
        return KEY_D;
    }

    static KeyStroke getKeyF() {
        return KEY_F;
    }

    static KeyStroke getKeyG() {
        return KEY_G;
    }

    static KeyStroke getKeyH() {
        return KEY_H;
    }

    static KeyStroke getKeyJ() {
        return KEY_J;
    }

    static KeyStroke getKeyK() {
        return KEY_K;
    }

    static KeyStroke getKeyL() {
        return KEY_L;
    }

    static KeyStroke getKeyZ() {
        return KEY_Z;
    }

    static KeyStroke getKeyX() {
        return KEY_X;
    }

    static KeyStroke getKeyC() {
        return KEY_C;
    }

    static KeyStroke getKeyV() {
        return KEY_V;
    }

    static KeyStroke getKeyB() {
        return KEY_B;
    }

    static KeyStroke getKeyN() {
        return KEY_N;
    }

    static KeyStroke getKeyM() {
        return KEY_M;
    }

    /**
     * Punctuation accessors return ShiftKeyStroke objects, whose press ignores the caller's flag
     * and uses the stored one. withShiftToggled gives a shifted copy.
     */
    static ShiftKeyStroke getComma() {
        return COMMA;
    }

    static ShiftKeyStroke getPeriod() {
        return PERIOD;
    }

    static ShiftKeyStroke getOpenBracket() {
        return OPEN_BRACKET;
    }

    static ShiftKeyStroke getCloseBracket() {
        return CLOSE_BRACKET;
    }

    static ShiftKeyStroke getQuote() {
        return QUOTE;
    }

    static ShiftKeyStroke getBackSlash() {
        return BACK_SLASH;
    }

    static ShiftKeyStroke getSlash() {
        return SLASH;
    }

    static ShiftKeyStroke getEquals() {
        return EQUALS;
    }

    static ShiftKeyStroke getMinus() {
        return MINUS;
    }

    static ShiftKeyStroke getSemicolon() {
        return SEMICOLON;
    }

    static ShiftKeyStroke getBackQuote() {
        return BACK_QUOTE;
    }
}
