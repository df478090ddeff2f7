/*
 * Attaches a HighlightDecorator to fields whose document is an AbstractInputDocument; any other
 * field is returned undecorated and the decorator is dropped.
 */
package obtator.jutils.inputmethod;

import javax.swing.JTextField;

import obtator.trader.common.document.AbstractInputDocument;

final class HighlightInstaller implements DecoratorFactory {

    @Override
    public JTextField decorate(JTextField input) {
        HighlightDecorator decorator =
                new HighlightDecorator(this, input, input);
        if (input.getDocument() instanceof AbstractInputDocument)
            ((AbstractInputDocument)input.getDocument()).
                    addChangeListener(decorator);
        return input;
    }

}
