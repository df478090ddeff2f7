/*
 * Attaches an IndicatorDecorator as change listener to fields backed by an AbstractInputDocument,
 * and returns the same field in every case.
 */
package obtator.jutils.inputmethod;

import javax.swing.JTextField;

import obtator.trader.common.document.AbstractInputDocument;

final class IndicatorInstaller implements DecoratorFactory {

    @Override
    public JTextField decorate(JTextField input) {
        if (!(input.getDocument() instanceof AbstractInputDocument))
            return input;
        ((AbstractInputDocument)input.getDocument()).
                addChangeListener(new IndicatorDecorator(input));
        return input;
    }

}
