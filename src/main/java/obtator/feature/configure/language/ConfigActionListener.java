/*
 * Forwards a Swing action to the language dialog, always calling storeSelection before
 * refreshTexts on it.
 */
package obtator.feature.configure.language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigActionListener implements ActionListener {
    final LanguageDialog outer;

    ConfigActionListener( LanguageDialog outer ) {
        this.outer = outer;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        outer.storeSelection();
        outer.refreshTexts();
    }
}
