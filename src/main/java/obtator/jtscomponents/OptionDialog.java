/*
 * JDialog holding a Labels list of Labeled items, reached through the static getLabels.
 */
package obtator.jtscomponents;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import obtator.jutils.Reporter;

/**
 * Dialog collecting the labels of the options it hid.
 */
public class OptionDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final Labels labels = new Labels();

	/** Null in a normal run. */
	static String getMarker() {
		return null;
	}

	static void logMarker(String marker) {
		// Passes the text to Reporter.logInfo as it is.
		Reporter.logInfo(marker);
	}

	static Labels getLabels(OptionDialog dialog) {
		return dialog.labels;
	}

	static final class Labels {
		private final List<Labeled> items = new ArrayList<>();

		void addLabel(Labeled label) {
			// Appends in call order and keeps duplicates.
			items.add(label);
		}
	}
}
