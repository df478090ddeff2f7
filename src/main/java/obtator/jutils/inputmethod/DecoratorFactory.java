/*
 * Contract for attaching change-driven decoration to a text field and returning it.
 */
package obtator.jutils.inputmethod;

import javax.swing.JTextField;

public interface DecoratorFactory {

    public JTextField decorate(JTextField input);

}
