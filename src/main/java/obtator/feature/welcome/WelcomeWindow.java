package obtator.feature.welcome;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Undecorated window shown while a login connects: the user's name and the latest progress text.
 */
public class WelcomeWindow extends JWindow {
   private final JLabel messageLabel = new JLabel(" ");

   public WelcomeWindow(String title) {
      JPanel panel = new JPanel(new BorderLayout(0, 8));
      panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
            BorderFactory.createEmptyBorder(16, 24, 16, 24)));
      panel.add(new JLabel(title == null ? "" : title), BorderLayout.NORTH);
      panel.add(messageLabel, BorderLayout.CENTER);
      setContentPane(panel);
      setSize(360, 100);
      setLocationRelativeTo(null);
   }

   public void setMessage(String message) {
      messageLabel.setText(message);
   }
}
