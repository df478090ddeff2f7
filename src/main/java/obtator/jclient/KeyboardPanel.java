/*
 * Builds the keyboard by recreating all its children from the current layout and shift state. Both
 * the SHIFT key and performAction change one of these and then call rebuild, so nothing is updated
 * piece by piece. Shift stays on until SHIFT is pressed again, also across layout switches.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import obtator.LauncherUtils;
import obtator.ji18n.I18n;

/**
 * On-screen keyboard: a grid of key buttons typing into the focused field, SHIFT switching case,
 * and a switch between the letter and the punctuation layouts.
 */
public class KeyboardPanel extends JPanel {
    private KeyboardLayout layout = KeyboardLayout.DEFAULT_LAYOUT;
    private boolean shift;

    public KeyboardPanel() {
        super(new BorderLayout());
        rebuild();
    }

    static void performAction(KeyboardPanel panel) {
        panel.layout = panel.layout == KeyboardLayout.DEFAULT_LAYOUT ? KeyboardLayout.ALTERNATE_LAYOUT : KeyboardLayout.DEFAULT_LAYOUT;
        panel.rebuild();
    }

    private void rebuild() {
        removeAll();
        KeyStroke[][] grid = layout.getKeyGrid();
        // The column count comes from the first row, so every row of a layout must have the same
        // length and a grid must not be empty.
        JPanel keys = new JPanel(new GridLayout(grid.length, grid[0].length));
        for (KeyStroke[] row : grid) {
            for (KeyStroke key : row) {
                KeyButton button = new KeyAction(key).createKeyButton();
                // Buttons with an icon show no text; the others show the key's text for the
                // current shift state.
                button.setText(button.getIcon() == null ? key.getText(shift) : null);
                keys.add(button);
            }
        }
        LauncherUtils.applyFontSize(keys);
        add(keys, BorderLayout.CENTER);
        JLabel switchLabel = new SimpleClickAction(this, "Keyboard.icon.symbols").createLabel();
        switchLabel.setText(switchLabel.getIcon() == null ? I18n.getString("Keyboard_symbols") : null);
        add(switchLabel, BorderLayout.EAST);
        revalidate();
        repaint();
        // the window takes the new grid's size (the layouts have three and four rows)
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            // During the constructor the panel has no window yet, so packing happens only on later
            // rebuilds.
            window.pack();
        }
    }

    private final class KeyAction extends IconLabelAction {
        private final KeyStroke key;

        KeyAction(KeyStroke key) {
            super(key);
            this.key = key;
        }

        @Override
        public void onAction(ActionEvent e) {
            // SHIFT only flips the case and relabels the keys. NONE cells do nothing, and every
            // other key is pressed with the current shift.
            if (key == KeyStroke.SHIFT) {
                shift = !shift;
                rebuild();
            } else if (key != KeyStroke.NONE) {
                key.press(shift);
            }
        }
    }
}
