/*
 * Watches the first input field's document and, once its trimmed text reaches the owner pane's gap
 * length, enables and focuses the owner's second field. Only insertions are acted on; changes and
 * removals are ignored.
 */
package obtator.jutils.inputmethod;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import obtator.jutils.Reporter;

/**
 * Listener on the first field. When first field is successfully filled in, the second field will be enabled.
 */
class SecondFieldEnabler implements DocumentListener{
    final InputMethodPaneUI owner;
    SecondFieldEnabler(InputMethodPaneUI owner){
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        String[] guard = InputFieldDecorator.getGuard();
        Document document = e.getDocument();
        try {
            boolean secondFieldEnabled = InputMethodPaneUI.secondFieldOf(owner).isEnabled();
            // Work is skipped while a guard is set and the second field is already enabled.
            if (guard == null || !secondFieldEnabled){
                int length = 0;
                if (guard != null){
                    // Length is taken from Reporter.safeTrim's result, not from the raw document
                    // text.
                    String trimmedValue = Reporter.safeTrim(document.getText(0, document.getLength()));
                    length = trimmedValue.length();
                }
                // Example: with gap 5, typing "abcd" gives length 4 and nothing happens; the fifth
                // character makes 5 and triggers the switch.
                if (length >= InputMethodPaneUI.gapOf(owner)){
                    // The listener detaches itself first, so later inserts no longer trigger the
                    // switch.
                    document.removeDocumentListener(this);
                    InputMethodPaneUI.secondFieldOf(owner).setEnabled(true);
                    InputMethodPaneUI.secondFieldOf(owner).requestFocus();
                }
            }
        }catch (Exception ex){
            Reporter.logError("Failed to enable second input field", ex);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {

    }

    @Override
    public void removeUpdate(DocumentEvent e) {

    }
}
