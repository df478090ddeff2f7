/*
 * Key listener that passes Enter, on key release, to the owning SecurityCodeDialog.
 */
package obtator.jauthentication;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {
    final SecurityCodeDialog owner;
    
    EnterKeyListener(SecurityCodeDialog dlg) {
        owner = dlg;
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // submitCode itself ignores blank input.
            owner.submitCode();
        }
    }
}
