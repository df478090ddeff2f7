/*
 * Supplies the default on-screen key grid: four rows of ten KeyStroke entries taken from
 * KeyboardLayout's shared constants, with digits across the top and then letter rows in QWERTY
 * order.
 */
package obtator.jclient;

final class DefaultKeyboardLayout extends KeyboardLayout {
    @Override
    protected KeyStroke[][] createKeyGrid() {
        // Row three ends with the shared SHIFT entry and row four with NONE after comma and
        // period. The grid is built once per layout, when KeyboardLayout's field initializer calls
        // this method.
        return new KeyStroke[][]{{KeyboardLayout.getDigit1(), KeyboardLayout.getDigit2(), KeyboardLayout.getDigit3(), KeyboardLayout.getDigit4(), KeyboardLayout.getDigit5(), KeyboardLayout.getDigit6(), KeyboardLayout.getDigit7(), KeyboardLayout.getDigit8(), KeyboardLayout.getDigit9(), KeyboardLayout.getDigit0()}, {KeyboardLayout.getKeyQ(), KeyboardLayout.getKeyW(), KeyboardLayout.getKeyE(), KeyboardLayout.getKeyR(), KeyboardLayout.getKeyT(), KeyboardLayout.getKeyY(), KeyboardLayout.getKeyU(), KeyboardLayout.getKeyI(), KeyboardLayout.getKeyO(), KeyboardLayout.getKeyP()}, {KeyboardLayout.getKeyA(), KeyboardLayout.getKeyS(), KeyboardLayout.getKeyD(), KeyboardLayout.getKeyF(), KeyboardLayout.getKeyG(), KeyboardLayout.getKeyH(), KeyboardLayout.getKeyJ(), KeyboardLayout.getKeyK(), KeyboardLayout.getKeyL(), KeyStroke.SHIFT}, {KeyboardLayout.getKeyZ(), KeyboardLayout.getKeyX(), KeyboardLayout.getKeyC(), KeyboardLayout.getKeyV(), KeyboardLayout.getKeyB(), KeyboardLayout.getKeyN(), KeyboardLayout.getKeyM(), KeyboardLayout.getComma(), KeyboardLayout.getPeriod(), KeyStroke.NONE}};
    }
}
