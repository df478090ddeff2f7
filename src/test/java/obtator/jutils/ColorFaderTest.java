/*
 * Checks that a JLabel faded by a ColorFader can be garbage-collected once the fade ends and the
 * test drops its only strong reference.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ColorFaderTest {

    @Test
    void aFadedComponentThatIsDiscardedIsCollected() throws Exception {
        JLabel label = new JLabel();
        new ColorFader(label, ColorFader.createGradient(Color.GRAY, Color.WHITE, 3), 1, 3);
        // Polls up to 500 times, 10 ms apart, until the background reaches the gradient's last
        // colour.
        for (int i = 0; i < 500 && !Color.WHITE.equals(label.getBackground()); i++) {
            Thread.sleep(10);
        }
        // An empty event-thread task flushes queued work that could still reach the label.
        SwingUtilities.invokeAndWait(() -> { });
        WeakReference<JLabel> discarded = new WeakReference<>(label);
        label = null;
        for (int i = 0; i < 50 && discarded.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(discarded.get());
    }
}
