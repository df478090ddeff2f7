/*
 * Builds one HoverPanel row per item in a single-column grid inside a popup shown under the text
 * field. Rows are made once, in the constructor. Removal goes through a RemovalListener given the
 * guard, the row and the item. Package code reaches the guard's lists and remove handler through
 * the static accessors, and updateEntries hides or resizes the popup after the item list changes.
 */
package obtator.jtscomponents;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import obtator.trader.common.Disposable;

/**
 * Account chooser popup below a text field: one entry per item; clicking an entry picks it, its
 * "x" button removes it. Closing the popup releases the entries.
 */
public class ScreenGuard extends JPopupMenu {
	private static final long serialVersionUID = 1L;
	private final JTextField field;
	private final List<Labeled> items;
	private final Handler removeHandler;
	/**
	 * GridLayout with 0 rows and 1 column: any number of entries, one per row.
	 */
	private final JPanel entryPanel = new JPanel(new GridLayout(0, 1));
	private final List<Disposable> disposables = new ArrayList<>();

	public ScreenGuard(JTextField field, List<? extends Labeled> items, Handler selectHandler, Handler removeHandler) {
		this.field = field;
		// The list is copied, so removals change only this popup's copy and never the caller's
		// list.
		this.items = new ArrayList<>(items);
		this.removeHandler = removeHandler;
		add(entryPanel);
		for (Labeled item : this.items) {
			HoverPanel entry = new HoverPanel(new BorderLayout());
			JLabel label = new JLabel(item.getLabel());
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// The popup is hidden before selectHandler runs, so the handler finds it
					// already closed.
					setVisible(false);
					selectHandler.handle(item);
				}
			});
			JButton remove = new JButton("x");
			remove.addActionListener(new RemovalListener(this, entry, item));
			entry.add(label, BorderLayout.CENTER);
			entry.add(remove, BorderLayout.EAST);
			entryPanel.add(entry);
			// Every entry is kept here so its HoverPanel listener can be removed through destroy;
			// an entry left out would stay registered with the Toolkit.
			disposables.add(entry);
		}
		addPopupMenuListener(new PopupDestroyListener(this));
	}

	public void show() {
		// y is the field's height, which puts the popup's top edge at the field's bottom edge.
		show(field, 0, field.getHeight());
	}

	/** Null in a normal run. */
	public static String getGuardKey() {
		return null;
	}

	static Iterable<Disposable> getDisposables(ScreenGuard guard) {
		return guard.disposables;
	}

	static Container getEntryPanel(ScreenGuard guard) {
		return guard.entryPanel;
	}

	static Collection<Labeled> getItems(ScreenGuard guard) {
		return guard.items;
	}

	static Handler getHandler(ScreenGuard guard) {
		return guard.removeHandler;
	}

	/** Resizes to the remaining entries, or closes when none is left. */
	static void updateEntries(ScreenGuard guard) {
		// An empty list closes the popup; otherwise pack fits it to the remaining rows, but only
		// while it is shown.
		if (guard.items.isEmpty()) {
			guard.setVisible(false);
		} else if (guard.isVisible()) {
			guard.pack();
		}
	}
}
