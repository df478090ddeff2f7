/*
 * A KeyStroke that carries its own Shift flag. press ignores its argument and uses that flag.
 * withShiftToggled builds a copy with the same code, the given text and the opposite flag.
 */
package obtator.jclient;

import java.awt.event.KeyEvent;

public class ShiftKeyStroke extends KeyStroke {
    private final boolean shift;

    public boolean isShift() {
        return this.shift;
    }

    public KeyStroke withShiftToggled(String keyText) {
        return new ShiftKeyStroke(getKeyCode(), keyText, !this.shift);
    }

    public ShiftKeyStroke(int keyCode, String keyText) {
        this(keyCode, keyText, false);
    }

    public ShiftKeyStroke(int keyCode, String keyText, boolean shift) {
        super(keyCode, keyText);
        this.shift = shift;
    }

    public ShiftKeyStroke(int keyCode) {
        this(keyCode, KeyEvent.getKeyText(keyCode));
    }

    @Override
    public void press(boolean ignored) {
        super.press(this.shift);
    }
}
