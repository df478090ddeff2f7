/*
 * Builds the layout once in the constructor; afterwards only the message label changes, through
 * setMessage.
 */
package obtator.feature.welcome;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Undecorated window shown while a login connects: the splash image, the user's name and the latest
 * progress text.
 */
public class WelcomeWindow extends JWindow {
   /**
    * Starts as a space so the label has a text height before the first message.
    */
   private final JLabel messageLabel = new JLabel(" ");

   public WelcomeWindow(String title) {
      JPanel panel = new JPanel(new BorderLayout(0, 8));
      panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
            BorderFactory.createEmptyBorder(16, 24, 16, 24)));
      JPanel text = new JPanel(new BorderLayout(0, 8));
      text.add(new JLabel(title == null ? "" : title), BorderLayout.NORTH);
      text.add(messageLabel, BorderLayout.CENTER);
      panel.add(text, BorderLayout.CENTER);
      // the splash image (downloaded, else the bundled one) above the text
      Image splash = PrivateSplash.loadSplashImage();
      if (splash != null) {
         panel.add(new JLabel(new ImageIcon(splash)), BorderLayout.NORTH);
      }
      setContentPane(panel);
      // Without a splash the window is 360 by 100; a 400 by 200 image makes it 450 by 290, and it
      // is never narrower than 360.
      setSize(splash == null ? 360 : Math.max(360, splash.getWidth(null) + 50), splash == null ? 100 : splash.getHeight(null) + 90);
      // A null location centers the window on the screen.
      setLocationRelativeTo(null);
      // a splash: kept above the login window it is shown over
      setAlwaysOnTop(true);
   }

   public void setMessage(String message) {
      // WelcomeScreen calls this on the event thread.
      messageLabel.setText(message);
   }
}
