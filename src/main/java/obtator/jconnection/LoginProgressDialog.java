/*
 * An ownerless, non-modal progress window shown during login, with a status line, a system status
 * link and an optional next-connect time. Cancel and window closing only log, change the status
 * text and set a flag. Login code is expected to poll that flag through isCancelled, because the
 * dialog never closes itself.
 */
package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtator.ji18n.I18n;
import obtator.jtscomponents.html.HtmlPaneFactory;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.jutils.ServerClock;
import obtator.trader.common.tag.ServerTags;

@SuppressWarnings("serial")
public class LoginProgressDialog extends JDialog implements ActionListener {
    private final JLabel statusLabel = new JLabel(I18n.getString("Login_in_progress"));
    private final JButton cancelButton = new JButton(I18n.getString("Cancel"));
    private final JLabel nextConnectLabel = new JLabel();
    /**
     * volatile makes a cancel set on the event thread visible to any other thread that polls
     * isCancelled.
     */
    private volatile boolean cancelled = false;

    public LoginProgressDialog() {
        super((Frame)null, I18n.getString("Login"));
        // Closing the window does nothing by default here; close events go to a
        // WindowClosingListener given this dialog.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowClosingListener(this));

        JPanel statusPanel = new JPanel();
        statusPanel.add(statusLabel);

        JPanel htmlPanel = new JPanel();
        htmlPanel.add(createHtmlPanel());
        htmlPanel.add(nextConnectLabel);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);

        cancelButton.addActionListener(this);
        // The label stays hidden until setNextConnect is first called.
        nextConnectLabel.setVisible(false);

        getContentPane().add(statusPanel, BorderLayout.NORTH);
        getContentPane().add(htmlPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The size is fixed rather than packed, so long status text may be clipped.
        this.setSize(250, 135);
        AppFlags.centerOnScreen(this);
    }

    public void actionPerformed(ActionEvent ae) {
        cancelLogin();
    }

    /**
     * cancelLogin is private, so package classes trigger it through this static hook.
     */
    static void cancelLogin(LoginProgressDialog dialog) {
        dialog.cancelLogin();
    }

    private void cancelLogin() {
        Reporter.logInfo("User canceled login");
        statusLabel.setText(I18n.getString("Cancel_pending"));
        cancelled = true;
    }

    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    /**
     * A time of zero or less leaves the text empty but still makes the label visible. validate
     * re-lays out the dialog after the change.
     */
    public void setNextConnect(ServerClock whenNextConnect) {
        String text = "";
        if (whenNextConnect.getTimeInMillis() > 0)
            text = I18n.getString("Next_connect_at") + " " + whenNextConnect.formatTime();
        nextConnectLabel.setText(text);
        nextConnectLabel.setVisible(true);
        validate();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private JComponent createHtmlPanel() {
        String title = ServerTags.SYSTEM_STATUS_LINK.getText();
        return HtmlPaneFactory.getInstance().createLinkPane(title, new HelpLinkListener(this));
    }
}
