/*
 * Base for dialog buttons: installs a DisposeAction under the same caption, so a click disposes
 * the owner dialog and then calls onUserAction.
 */
package jclient;

import javax.swing.Action;
import javax.swing.JButton;

abstract class LoginButtonBase extends JButton
{
    final NeedSslDialog owner;
    abstract void onUserAction();
    LoginButtonBase(NeedSslDialog owner, String caption) {
        super(caption);
        this.owner = owner;
        final Action action = new DisposeAction(this, caption, owner);
        this.setAction(action);
    }
}
