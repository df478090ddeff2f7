/*
 * Watches the SMS dialog's first code field and reacts to insertions only. Once the trimmed text
 * reaches five characters, it enables and focuses the second field and then unregisters itself. It
 * acts only when MessageBase has no lookup; removals and attribute changes are ignored.
 */
package obtator.jauthentication;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import obtator.jutils.Reporter;

/**
 * Enables the second input field after the first one has been completed.
 */
class SecondFieldEnabler implements DocumentListener {

    /**
     * The dialog whose second field is reached through SmsCodeDialog.getSecondField.
     */
    final SmsCodeDialog owner;

    /**
     * Association constructor.
     *
     * @param owner dialog responsible for field handling
     */
    SecondFieldEnabler(SmsCodeDialog owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void insertUpdate(DocumentEvent event) {
        boolean isPreviewing = MessageBase.getLookup() == null;
        Document doc = event.getDocument();
        try {
            boolean enabled = SmsCodeDialog.getSecondField(owner).isEnabled();
            if (isPreviewing) {
                if (enabled) {
                    return;
                }
                int currentLength = Reporter.safeTrim(doc.getText(0, doc.getLength())).length();
                // A trimmed length of 4 returns here; 5 or more goes on to enable the second
                // field.
                if (currentLength < 5) {
                    return;
                }
                // The listener is removed first, so the enable happens once and later inserts no
                // longer reach this method.
                doc.removeDocumentListener(this);
                SmsCodeDialog.getSecondField(owner).setEnabled(true);
                SmsCodeDialog.getSecondField(owner).requestFocus();
            }
        } catch (Exception e) {
            // getText can throw BadLocationException; that and any other failure are logged
            // instead of being thrown to the caller.
            Reporter.logError("Failed to enable second input field", e);
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void removeUpdate(DocumentEvent event) {
    }

    /**
     * {@inheritDoc }
     */
    @Override @SuppressWarnings("EmptyMethod")
    public void changedUpdate(DocumentEvent event) {
    }
}
