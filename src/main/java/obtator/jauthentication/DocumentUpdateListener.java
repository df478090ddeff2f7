/*
 * Insert, remove and attribute changes all call the same updateSubmitEnabled, so the dialog
 * recomputes its submit state after any edit. The listener keeps a fixed reference to that one
 * dialog.
 */
package obtator.jauthentication;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Notifies a {@link SecurityCodeDialog} of every document change.
 * @see DocumentListener
 */
class DocumentUpdateListener implements DocumentListener {
		final SecurityCodeDialog handler;
		DocumentUpdateListener(final SecurityCodeDialog container) { this.handler = container; }
		@Override
		public void removeUpdate(DocumentEvent event) { handler.updateSubmitEnabled(); }
		@Override
		public void insertUpdate(DocumentEvent event) { handler.updateSubmitEnabled(); }
		@Override
		public void changedUpdate(DocumentEvent event) { handler.updateSubmitEnabled(); }
}
