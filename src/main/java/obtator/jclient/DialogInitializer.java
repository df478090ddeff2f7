/*
 * Declares one callback through which an implementer acts on a given Dialog.
 */
package obtator.jclient;

import java.awt.Dialog;

public interface DialogInitializer {
    void applyToDialog(Dialog dialog);
}
