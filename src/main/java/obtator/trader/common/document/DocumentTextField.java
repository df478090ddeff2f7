/*
 * A JTextField whose model is a filtering input document, with static factories for text and
 * password fields. It implements the AuthResponse hooks for an account chooser arrow:
 * setChooserShown drives both showsArrow and isLinkActive, and refresh calls the stored callback.
 */
package obtator.trader.common.document;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import obtator.jtscomponents.plaf.AuthResponse;
import obtator.jtscomponents.plaf.Refreshable;

/**
 * Text field over a filtering input document; it can show the account chooser arrow, whose click
 * runs the refresh callback.
 */
public class DocumentTextField extends JTextField implements AuthResponse {
  private static final long serialVersionUID = 1L;
  /**
   * transient, so it is lost on serialization and refresh then does nothing.
   */
  private transient Refreshable refreshCallback;
  private boolean chooserShown;

  public DocumentTextField(AbstractInputDocument document, int columns) {
    // A null text leaves whatever the document already holds.
    super(document, null, columns);
  }

  /** A field taking at most maxLength printable ASCII characters. */
  public static DocumentTextField create(int maxLength, int columns, boolean required) {
    return new DocumentTextField(new CharSetDocument(maxLength, required), columns);
  }

  public static DocumentTextField createTextField(int maxLength, int columns, boolean required) {
    // Gives exactly the same result as create.
    return create(maxLength, columns, required);
  }

  /** A password field with the same filtering as create. */
  public static JPasswordField createPasswordField(int maxLength, int columns, boolean required) {
    // Each field gets its own CharSetDocument; sharing one document would tie the texts of the
    // fields together.
    return new JPasswordField(new CharSetDocument(maxLength, required), null, columns);
  }

  public void setRefreshCallback(Refreshable callback) {
    this.refreshCallback = callback;
  }

  public void setChooserShown(boolean shown) {
    this.chooserShown = shown;
    // The repaint makes the arrow appear or disappear at once.
    repaint();
  }

  @Override
  public boolean showsArrow() {
    return chooserShown;
  }

  @Override
  public boolean isLinkActive() {
    // The link is active exactly when the arrow is shown.
    return chooserShown;
  }

  @Override
  public void refresh() {
    // Calling refresh before a callback is set does nothing.
    if (refreshCallback != null) {
      refreshCallback.refresh();
    }
  }
}
