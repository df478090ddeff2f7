/*
 * Pairs a key code with display text and types the key through one lazily created, shared
 * java.awt.Robot. press can wrap the stroke in Shift. If the Robot cannot be created, press logs a
 * message instead of throwing.
 */
package obtator.jclient;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import obtator.jutils.Reporter;

public class KeyStroke {
    public static final KeyStroke SHIFT = new KeyStroke(16, "U");
    public static final KeyStroke NONE = new KeyStroke(0, "S");
    private static Robot robot;
    private final int keyCode;
    private final String keyText;

    public int getKeyCode() {
        return this.keyCode;
    }

    /**
     * Creates the Robot on the first call and returns the same instance afterwards; the static
     * field is unsynchronized.
     */
    private static Robot getRobot() throws AWTException {
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException e) {
                throw wrap(e);
            }
        }
        return robot;
    }

    public KeyStroke(int keyCode, String keyText) {
        this.keyCode = keyCode;
        this.keyText = keyText;
    }

    /**
     * The display text comes from KeyEvent.getKeyText for the given code.
     */
    public KeyStroke(int keyCode) {
        this(keyCode, KeyEvent.getKeyText(keyCode));
    }

    /**
     * Only the case depends on the flag: for text "q", shift true gives "Q" and false gives "q".
     */
    public String getText(boolean shift) {
        return shift ? this.keyText.toUpperCase() : this.keyText.toLowerCase();
    }

    public void press(boolean shift) {
        try {
            Robot robot = getRobot();
            if (shift) {
                // Hold Shift while the key is typed
                robot.keyPress(16);
                pressAndRelease();
                robot.keyRelease(16);
            } else {
                pressAndRelease();
            }
        } catch (AWTException e) {
            // Swallowing the failure means a key press is silently skipped apart from this log
            // line.
            Reporter.logInfoText("Can't send KeyEvent since java.awt.Robot can't be initialized");
        }
    }

    /**
     * Each press is followed by its release, so the key is not left held down.
     */
    private void pressAndRelease() throws AWTException {
        getRobot().keyPress(this.keyCode);
        getRobot().keyRelease(this.keyCode);
    }

    private static AWTException wrap(AWTException e) {
        return e;
    }
}
