package jclient;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import jutils.Marker;

import obtator.ji18n.I18n;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.trader.common.ResourceKeys;
import obtator.trader.common.UiHelper;

/**
 * Dialog box displayed to alert user that an SSL connection is required
 */
public class NeedSslDialog extends JDialog implements Marker {
  private static final Font labelFont = UIManager.getFont("Label.font");

  /**
   * Only whether this array is null is ever read, never its elements; non-null is what lets
   * buildMessagePanel create the two buttons.
   */
  private static AppFlags[] sslState = new AppFlags[1];

  private JButton reconnectButton;
  private JButton exitButton;

  /**
   * Call to show the dialog box with the specified parent window, listener for button clicks,
   * and a flag that decides whether the reconnect button is enabled.
   * <p>
   * @param parent window parent
   * @param listener for button clicks
   * @param sslEnabled if false, the reconnect button is disabled; null if the SSL status is unknown
   */
  public static void showDialog(Window parent, LoginEventListener listener, Boolean sslEnabled) {
    Reporter.logInfo("Show need SSL dialog");
    AppFlags[] sslStateArray = getSslState();
    NeedSslDialog dialog = null;

    // Raise the parent first so the modal dialog opens over a visible owner.
    if ((sslStateArray != null) && (parent != null)) {
      parent.toFront();
    }
    // pick the constructor that matches the parent window type
    if ((sslStateArray != null) && parent instanceof JFrame) {
      dialog = new NeedSslDialog((JFrame)parent);
    } else if ((sslStateArray != null) ? parent instanceof JDialog : parent instanceof JFrame) {
      dialog = new NeedSslDialog((JDialog)parent);
    } else {
      Reporter.logInfoText("Unknown parent window type for Need SSL dialog:" + parent);
      dialog = new NeedSslDialog();
    }
    dialog.setup(listener, sslEnabled);
    if (!AppFlags.isNotTestMode()) {
      sslStateArray = new AppFlags[3];
      setSslState(sslStateArray);
    }
  }

  private NeedSslDialog(Dialog parent) throws HeadlessException {
    super(parent);
  }

  private NeedSslDialog(Frame parent) throws HeadlessException {
    super(parent);
  }

  private NeedSslDialog() throws HeadlessException {
  }

  private void setup(LoginEventListener listener, Boolean sslEnabled) {
    // Modal with DO_NOTHING_ON_CLOSE: closing the window does not hide it by itself. The close is
    // routed to WindowCloseListener instead.
    setModal(true);
    setResizable(false);
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    setTitle(I18n.getString("Use_SSL_encryption"));

    // Reads the button fields, so buildMessagePanel must have run before these lines.
    UiHelper.bindCancelAction(this, new TerminateActionListener(this, listener));
    AppFlags[] ssl = getSslState();
    addWindowListener(new WindowCloseListener(this, listener));

    //Create a panel for the dialog
    JPanel content = new JPanel();
    content.setLayout(new BoxLayout(content, BoxLayout.X_AXIS));

    //Create a panel across the top of the dialog for the question label
    JPanel outerBox = new JPanel(new BorderLayout());

    JLabel qLabel = new JLabel(ResourceKeys.QUESTION.getIcon());
    outerBox.add(qLabel, BorderLayout.NORTH);

    content.add(outerBox);
    content.add(UiHelper.createGapSpacer());
    content.add(buildMessagePanel(listener));
    content.setBorder(new EmptyBorder(10, 10, 10, 10));
    setContentPane(content);
    // Pack before the focus requests and centering; both need a realized window of known size.
    pack();
    // decide which button gets the default focus...
    if ((ssl == null) || (sslEnabled == null) || sslEnabled) {
      if (sslEnabled == null) {
        Reporter.logInfoText("SSL status not known, enabling force-reconnect button");
      }
      reconnectButton.requestFocusInWindow();
    }
    // An explicit false disables reconnect and gives exit the focus. Running after the block above
    // means exit's request is the last one made.
    if ((ssl == null) || ((sslEnabled != null) && !sslEnabled)) {
      reconnectButton.setEnabled(false);
      exitButton.requestFocusInWindow();
    }
    AppFlags.centerOnParent(this);
    // Blocks here until the dialog is hidden, because it is modal.
    setVisible(true);
  }

  /**
   * Builds the message and button column and assigns reconnectButton and exitButton, which setup
   * uses after this returns.
   */
  private JPanel buildMessagePanel(LoginEventListener listener) {
    JTextArea messageText = new JTextArea(I18n.getString("SSL_Required_Message"));
    AppFlags[] ssl = getSslState();
    // Makes the text area look like a read-only label: no edit, no focus, no own cursor,
    // background or border.
    messageText.setEditable(false);
    messageText.setFocusable(false);
    messageText.setCursor(null);
    messageText.setOpaque(false);
    messageText.setBorder(null);
    if (ssl != null) {
      // The look and feel may supply no label font; the text area then keeps its default font.
      if (labelFont != null) {
        messageText.setFont(labelFont);
      }
      reconnectButton = new ReconnectSslButton(this, I18n.getString("Reconnect_using_SSL"), listener);
      exitButton = new TerminateLoginButton(this, I18n.getString("Exit_Application"), listener);
    }

    JPanel buttonBox = new JPanel();
    buttonBox.setLayout(new BoxLayout(buttonBox, BoxLayout.X_AXIS));
    buttonBox.add(reconnectButton);
    buttonBox.add(UiHelper.createGapSpacer());
    buttonBox.add(exitButton);

    JPanel rightBox = new JPanel();
    rightBox.setLayout(new BoxLayout(rightBox, BoxLayout.Y_AXIS));
    rightBox.add(messageText);
    rightBox.add(UiHelper.createButtonSpacer());
    rightBox.add(buttonBox);

    return rightBox;
  }

  public static void setSslState(AppFlags[] newSslState) {
    NeedSslDialog.sslState = newSslState;
  }

  public static AppFlags[] getSslState() {
    return sslState;
  }

}
