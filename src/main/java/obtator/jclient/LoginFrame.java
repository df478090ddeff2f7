/*
 * Abstract JFrame behind the login window: it owns every shared control and leaves placement,
 * login, cancel and SSL handling to subclasses. The first onVisibilityChanged runs initialize
 * once; setupLogin wires the listeners and fills the region and server controls, then the
 * request's user name, the controller state and the login button's listener are applied. Each
 * layout pass empties the content pane, lets buildLayout place the controls, reloads the localized
 * texts and packs. updateState alone decides whether the login button is enabled, and it repacks
 * when ValidationState has been flagged by StatusPanel or updateStatus. Static helpers give other
 * classes in the package access to private controls and actions.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import obtator.autoupdate.AutoUpdateRetryer;
import obtator.autoupdate.AutoUpdateServiceLocator;
import obtator.autoupdate.ChannelComboBoxModel;
import obtator.autoupdate.PreferredChannel;
import obtator.feature.configure.language.LanguageDialog;
import obtator.feature.configure.language.LocaleManager;
import obtator.ji18n.I18n;
import obtator.jclient.login.ClientConfig;
import obtator.jclient.login.LoginRequest;
import obtator.jclient.login.LoginSession;
import obtator.jclient.login.UrlConnection;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jtscomponents.FormBuilder;
import obtator.jsetting.Settings;
import obtator.jtscomponents.plaf.IPalletManager.Palette;
import obtator.jtscomponents.plaf.Refreshable;
import obtator.jtscomponents.plaf.ThemeListener;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.trader.common.ResourceKeys;
import obtator.trader.common.WindowButtons;
import obtator.trader.common.url.LauncherUrl;
import obtator.trader.common.url.Region;
import obtator.trader.common.url.RegionManager;

/**
 * Base of the login window: builds the user name, password, server and option controls, wires
 * their listeners and runs the login, cancel and layout flow. Subclasses place the controls.
 */
public abstract class LoginFrame extends JFrame {

    /** Opaque guard: non-null in every normal run. */
    private static final String FLOW_MARKER = LoginFrame.class.getName();

    /**
     * The first endpoint in the iteration order of LoginSession.DEFAULT_ENDPOINTS; reset restores
     * it and passes true so any defaults rule is ignored.
     */
    protected static final ConnectionEndpoint DEFAULT_ENDPOINT = LoginSession.DEFAULT_ENDPOINTS.iterator().next();

    /**
     * The request the window was opened for, possibly null; applyLoginInfo and
     * hasPrimaryAccountLink both check for null before reading it.
     */
    private final LoginRequest loginInfo;
    private final JButton loginButton = new JButton();
    private final JButton cancelButton = new JButton();
    private final JButton updateButton = new JButton();
    private final JButton resetButton = new JButton();
    /** Not laid out, nor is optionalPanel (nothing fills it): ticked, so LoginWindow's store box follows its own rules. */
    private final JCheckBox settingsCheckBox = new JCheckBox("", true);
    private final JCheckBox sslCheckBox = new JCheckBox();
    private final JLabel sslTipLabel = new JLabel();
    private final JLabel modeSwitchLabel = new JLabel();
    private final JLabel showAllLabel = new JLabel();
    private final JLabel statusLabel = new JLabel();
    private final JLabel serverLabel = new JLabel();
    private final JLabel remotePortLabel = new JLabel();
    private final JLabel localPortLabel = new JLabel();
    private final JLabel regionLabel = new JLabel();
    private final JLabel tradingModeLabel = new JLabel();
    private final JLabel updateLabel = new JLabel();
    private final JLabel languageLabel = new JLabel();
    private final JTextField serverField = new JTextField(15);
    private final JTextField remotePortField = new JTextField(5);
    private final JTextField localPortField = new JTextField(5);
    private final JComboBox<Object> regionField = new JComboBox<>();
    private final JComboBox<String> tradingModeField = new JComboBox<>();
    /**
     * Created lazily by getUpdateField; read it through that getter, as performButtonAction does,
     * because this field stays null until the first call.
     */
    private JComboBox<?> updateField;
    private final JComboBox<Palette> paletteField = new JComboBox<>(Palette.values());
    private final JCheckBox wanCheckBox = new JCheckBox();
    /**
     * Filled once from ClientConfig.hostList; setupLogin disables it and only prepareWanCheck
     * enables it again.
     */
    private final JComboBox<UrlConnection> hostComboBox = new JComboBox<>(ClientConfig.hostList.toArray(new UrlConnection[0]));
    private final JLabel wanStatusLabel = new JLabel();
    private final StatusPanel statusPanel = new StatusPanel();
    /**
     * The WAN check in progress, if any; while WAN is ticked and this check is not done,
     * updateState keeps the login button off.
     */
    private WanLoginStatus wanLoginStatus;
    private final JLabel keyboardLabel = new JLabel();
    /**
     * Non-null only while the on-screen keyboard is shown; toggleKeyboard swaps it, and
     * addFooterSection and layoutExtras read it.
     */
    private KeyboardPanel keyboardPanel;
    private final JPanel linksPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JPanel optionalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPanel accountLinkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPanel accountLinkFooter = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final ValidationState validationState = new ValidationState();
    private final LoginConfig loginConfig = new LoginConfig();
    private ThemeListener lookAndFeelManager;
    /**
     * Guards initialize, so the listeners are wired once even though onVisibilityChanged can run
     * many times.
     */
    private boolean initialized;
    /**
     * Flipped by onShowAllFields; updateTexts uses it to choose the more or fewer options link
     * text.
     */
    private boolean allFieldsShown;
    /**
     * Last value given to setLoginControlsEnabled; updateState ANDs it into the button state, so
     * disabled controls always mean a disabled login button.
     */
    private boolean controlsEnabled = true;
    /**
     * Set through setLoggedIn; once it is true, the window listener no longer calls
     * onWindowClosed.
     */
    private boolean loggedIn;
    /**
     * Set by the cancel button and cleared by startAuthentication, so isCancelled refers only to
     * the current attempt.
     */
    private boolean cancelled;

    protected LoginFrame(String title, LoginRequest loginInfo) {
        super(title);
        this.loginInfo = loginInfo;
        // DISPOSE_ON_CLOSE makes closing fire windowClosed, which the listener from setupLogin
        // turns into onWindowClosed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    public abstract LoginFields getController();

    public abstract LoginSession getSession();

    public abstract void onWindowClosed();

    protected abstract void onLogin();

    protected abstract void onCancel();

    protected abstract void onUseSsl();

    protected abstract void onNoUsernameLoginToDemo();

    protected abstract void applyHostSettings(boolean ignoreDefaults, ConnectionEndpoint hostSettings);

    static String flowMarker() {
        return FLOW_MARKER;
    }

    /**
     * Demo sign-up by email address is offered only where the demo is enabled.
     */
    static boolean isEmailLoginEnabled() {
        return LauncherUrl.isWbDemo();
    }

    static AbstractButton getActionButton(LoginFrame frame) {
        return frame.updateButton;
    }

    /**
     * A channel other than the preferred one restarts on it; the preferred channel checks for an update.
     */
    static void performButtonAction(LoginFrame frame) {
        try {
            // Any exception, such as a ClassCastException from an unexpected item, is only logged,
            // and the click then does nothing more.
            PreferredChannel channel = (PreferredChannel) frame.getUpdateField().getSelectedItem();
            // The selected item is compared with the service's preferred channel by identity, not
            // by equals.
            if (channel != AutoUpdateServiceLocator.getService().getPreferredChannel()) {
                AutoUpdateServiceLocator.getService().restartJvm(channel);
            } else {
                AutoUpdateRetryer.runUpdateCheck();
            }
        } catch (Exception e) {
            Reporter.logThrowable(e);
        }
    }

    /**
     * One-time set-up of the listeners, the request's values and the controller.
     */
    static void initialize(LoginFrame frame) {
        if (frame.initialized) {
            return;
        }
        frame.initialized = true;
        // The order matters: the document listeners are attached before applyLoginInfo writes the
        // user name, so that write reaches them; refreshButtons then installs the login listener
        // that fits the controller's mode.
        frame.setupLogin();
        frame.applyLoginInfo(frame.loginInfo);
        frame.refreshController();
        frame.refreshButtons();
        frame.styleWindow();
    }

    static Component getOptionalPanel(LoginFrame frame) {
        return frame.optionalPanel;
    }

    /**
     * Puts the session's endpoint back into the server fields.
     */
    static void reset(LoginFrame frame) {
        // Passing true forces DEFAULT_ENDPOINT past any defaults rule; showEndpoint then rewrites
        // the server, port and SSL controls from what the session kept.
        frame.applyHostSettings(true, DEFAULT_ENDPOINT);
        frame.showEndpoint();
    }

    static void toggle(LoginFrame frame) {
        frame.onUseSsl();
    }

    static JLabel getWanStatusLabel(LoginFrame frame) {
        return frame.wanStatusLabel;
    }

    /**
     * A new WAN check replaces the running one: its listener and timer are dropped.
     */
    static void prepareWanCheck(LoginFrame frame) {
        if (frame.wanLoginStatus != null) {
            WanLoginStatus.cleanup(frame.wanLoginStatus);
        }
        // Enabled so the user can pick the host that the new check will test.
        frame.hostComboBox.setEnabled(true);
    }

    static JComboBox<UrlConnection> getHostComboBox(LoginFrame frame) {
        return frame.hostComboBox;
    }

    static WanLoginStatus getWanLoginStatus(LoginFrame frame) {
        return frame.wanLoginStatus;
    }

    static JCheckBox getWanCheckBox(LoginFrame frame) {
        return frame.wanCheckBox;
    }

    static Refreshable getStatusPanel(LoginFrame frame) {
        return frame.statusPanel;
    }

    LoginFields getLoginFields() {
        return getController();
    }

    public void setLookAndFeelManager(ThemeListener manager) {
        this.lookAndFeelManager = manager;
        // The styling is queued on the event thread through PlafStyleTask instead of running
        // inside this call.
        SwingUtilities.invokeLater(new PlafStyleTask(this));
    }

    /**
     * Builds the window on the first call, then shows it; packing is repeated shortly after.
     */
    public void onVisibilityChanged(boolean primary) {
        initialize(this);
        // refreshLayout fills the trading mode box through updateTexts, so it must run before an
        // index is chosen; index 1 exists only once both items have been added.
        refreshLayout();
        // [Logon] tradingMode=p (no primary login) starts with Paper Trading chosen
        tradingModeField.setSelectedIndex(primary ? 0 : 1);
        // Passing null centers the window on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
        if (primary) {
            toFront();
        }
        if (lookAndFeelManager != null) {
            lookAndFeelManager.onWindowInit(this);
        }
        // A one-shot repack 50 ms after showing; DeferredStartTask is then queued behind the
        // events already pending on the event thread.
        scheduleUpdate(50);
        SwingUtilities.invokeLater(new DeferredStartTask(this));
    }

    public WindowButtons getWindow() {
        return new WindowButtons(this);
    }

    protected void styleWindow() {
    }

    protected void setupLogin() {
        // One handler serves both the user name document and the password document.
        DocumentChangeHandler changes = new DocumentChangeHandler(this);
        getUsernameField().getDocument().addDocumentListener(changes);
        getPasswordField().getDocument().addDocumentListener(changes);
        cancelButton.addActionListener(new CancelListener());
        updateButton.addActionListener(new ButtonListener(this));
        resetButton.addActionListener(new ResetListener(this));
        sslCheckBox.addActionListener(new ToggleListener(this));
        settingsCheckBox.addActionListener(new RefreshVisibilityListener(this));
        RegionManager regions = RegionManager.getInstance();
        // The region list depends on the session's login model, so it is initialized before the
        // box is filled.
        regions.initRegion(getSession().getLoginModel(), null);
        for (Region region : regions.getAvailableRegions()) {
            regionField.addItem(region);
        }
        // The listener is added only after the box is filled and its selection set; JComboBox
        // fires action events for those changes, and onSelectRegion would otherwise save the
        // region during setup.
        regionField.setSelectedItem(regions.getRegion());
        regionField.addActionListener(new RegionListener(this));
        languageLabel.addMouseListener(new ActionMouseListener(e -> chooseLanguage()));
        modeSwitchLabel.addMouseListener(new ActionMouseListener(new DemoLoginListener(this)));
        showAllLabel.addMouseListener(new ActionMouseListener(new ShowAllFieldsListener(this)));
        keyboardLabel.addMouseListener(new ActionMouseListener(e -> toggleKeyboard()));
        // The current theme is selected before the listener is added, so this starting selection
        // does not apply a palette.
        paletteField.setSelectedItem(Palette.getPalette(ThemeManager.getThemeName()));
        paletteField.addActionListener(e -> applyPalette());
        // The WAN host box and the WAN status label stay off until a WAN check is prepared.
        hostComboBox.setEnabled(false);
        wanStatusLabel.setVisible(false);
        statusPanel.add(wanStatusLabel);
        wanCheckBox.addActionListener(e -> onWanToggled());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // A close after a successful login skips the hook, so onWindowClosed runs only
                // when the window is closed without logging in.
                if (!loggedIn) {
                    onWindowClosed();
                }
            }
        });
        // Fills the server, port and SSL controls from the session's current endpoint.
        showEndpoint();
    }

    protected void refreshController() {
        getController().updateFieldState();
    }

    protected void applyLoginInfo(LoginRequest loginInfo) {
        // With no request, or no user name in it, the field is left as it is.
        if (loginInfo != null && loginInfo.getUserName() != null) {
            getUsernameField().setText(loginInfo.getUserName());
        }
    }

    protected String getModeLabelKey() {
        return "Try_demo";
    }

    /**
     * True when the request can go out without a typed password.
     */
    boolean canSubmit() {
        // The base window always needs typed credentials; a subclass that returns true also skips
        // the missing credentials check and the account list in saveFields.
        return false;
    }

    protected void onNoInternet() {
        // Without a connection the attempt ends, so the controls are handed back for another try.
        setLoginControlsEnabled(true);
    }

    protected void buildLayout() {
        getContentPane().setLayout(new BorderLayout());
    }

    protected void onShowAllFields() {
        // Only the flag flips here; the link text follows on the next updateTexts.
        allFieldsShown = !allFieldsShown;
    }

    protected void updateTexts() {
        loginButton.setText(I18n.getString("Login"));
        sslCheckBox.setText(I18n.getString("Use_SSL_encryption"));
        wanCheckBox.setText(I18n.getString("Use_WAN"));
        serverLabel.setText(I18n.getString("Server"));
        remotePortLabel.setText(I18n.getString("Port"));
        localPortLabel.setText(I18n.getString("Local_port"));
        regionLabel.setText(I18n.getString("Region"));
        languageLabel.setText(I18n.getString("Language"));
        tradingModeLabel.setText(I18n.getString("Trading_mode"));
        updateLabel.setText(I18n.getString("Update_channel"));
        updateButton.setText(I18n.getString("Update"));
        resetButton.setText(I18n.getString("Reset"));
        showAllLabel.setText(I18n.getString(allFieldsShown ? "Fewer_options" : "More_options"));
        modeSwitchLabel.setText(I18n.getString(getModeLabelKey()));
        // Items are added only while the box is empty, because refreshLayout calls updateTexts on
        // every pass and each pass would otherwise duplicate them.
        if (tradingModeField.getItemCount() == 0) {
            tradingModeField.addItem(I18n.getString("Live_Trading"));
            tradingModeField.addItem(I18n.getString("Paper_Trading"));
        }
    }

    public void setLoginControlsEnabled(boolean enable) {
        // Stored so that updateState keeps the login button off while the controls are disabled.
        controlsEnabled = enable;
        getUsernameField().setEnabled(enable);
        getPasswordField().setEnabled(enable);
        serverField.setEnabled(enable);
        remotePortField.setEnabled(enable);
        sslCheckBox.setEnabled(enable);
        // The controller refreshes its own fields first; updateState then recomputes the login
        // button from the new enabled state.
        getController().updateFieldState();
        updateState();
    }

    ActionListener getInputHandler() {
        // Returns a new LoginListener on each call, separate from the one attached to the login
        // button.
        return new LoginListener(this);
    }

    public JButton getLoginButton() {
        return loginButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JTextField getUsernameField() {
        return getController().getUserField();
    }

    public javax.swing.JPasswordField getPasswordField() {
        return getController().getPasswordField();
    }

    protected boolean canSwitchMode() {
        return isEmailLoginEnabled();
    }

    protected JLabel getModeSwitchLabel() {
        return modeSwitchLabel;
    }

    protected JCheckBox getSettingsCheckBox() {
        return settingsCheckBox;
    }

    protected void refreshModeFields() {
        getController().updateFieldState();
        getController().updateLabels();
    }

    /**
     * Email (demo) mode logs in on a valid address; otherwise the credentials are checked.
     */
    protected void refreshButtons() {
        // Every listener is removed first, so repeated calls leave exactly one login action on the
        // button.
        for (ActionListener l : loginButton.getActionListeners()) {
            loginButton.removeActionListener(l);
        }
        loginButton.addActionListener(getController().isEmailMode() ? new AutoLoginListener(this) : new LoginListener(this));
        updateState();
    }

    public void refreshLayout() {
        // Emptying the pane first lets buildLayout place every control again without duplicates;
        // texts are set after placement, and pack sizes the window to the result.
        getContentPane().removeAll();
        buildLayout();
        updateTexts();
        pack();
    }

    protected void submitLogin() {
        // Runs the button's current listener just as a click would; as with a click, nothing fires
        // while the button is disabled.
        loginButton.doClick();
    }

    protected boolean hasPrimaryAccountLink() {
        // False when there is no request.
        return loginInfo != null && loginInfo.hasPrimary();
    }

    protected JPanel getAccountLinkPanel() {
        return accountLinkPanel;
    }

    protected JPanel getAccountLinkFooter() {
        return accountLinkFooter;
    }

    protected JPanel getLinksPanel() {
        return linksPanel;
    }

    protected JPanel getButtonPanel() {
        // The panel is emptied and refilled on each call, so every layout pass can ask for it;
        // making the login button the root pane's default button lets Enter trigger it.
        buttonPanel.removeAll();
        buttonPanel.add(loginButton);
        buttonPanel.add(cancelButton);
        getRootPane().setDefaultButton(loginButton);
        return buttonPanel;
    }

    protected boolean isAllFieldsShown() {
        return allFieldsShown;
    }

    protected void addHeaderSection(JPanel panel) {
        panel.add(new JSeparator());
    }

    protected void addBodySection(JPanel panel) {
    }

    protected void addExtraSection(JPanel panel) {
        panel.add(new JSeparator());
        // New rows are built on each call, but they hold the frame's single palette, WAN and
        // status components; adding a component to a new row removes it from its earlier parent.
        JPanel paletteRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        paletteRow.add(paletteField);
        panel.add(paletteRow);
        JPanel wanRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        wanRow.add(wanCheckBox);
        wanRow.add(hostComboBox);
        wanRow.add(statusPanel);
        panel.add(wanRow);
    }

    protected void addFooterSection(JPanel panel) {
        panel.add(linksPanel);
        // The keyboard panel is placed only while it is shown.
        if (keyboardPanel != null) {
            panel.add(keyboardPanel);
        }
    }

    /**
     * Refills the links row: the mode switch where it can be used, then the more/fewer options link.
     */
    protected void layoutExtras() {
        if (canSwitchMode()) {
            linksPanel.add(modeSwitchLabel);
        }
        linksPanel.add(showAllLabel);
        linksPanel.add(languageLabel);
        // The icon depends on whether the keyboard is shown; the localized text is used only when
        // no icon loads.
        keyboardLabel.setIcon((keyboardPanel == null ? ResourceKeys.OPEN_KEYBOARD : ResourceKeys.CLOSE_KEYBOARD).getIcon());
        keyboardLabel.setText(keyboardLabel.getIcon() == null ? I18n.getString("Keyboard") : null);
        linksPanel.add(keyboardLabel);
    }

    protected void addHeaderRows(FormBuilder fields) {
        fields.addFullRow(statusLabel);
    }

    protected void addCheckBoxRow(FormBuilder fields, JCheckBox checkBox, JLabel tipLabel) {
        // An empty label takes the label slot of the row, so the check box lines up with the field
        // column.
        fields.addRow(new JLabel(), checkBox, tipLabel);
    }

    protected JComponent createSpacer() {
        // The minimum, preferred and maximum sizes are the same 1 by 4 pixels, so no layout can
        // stretch this gap.
        Dimension size = new Dimension(1, 4);
        return new Box.Filler(size, size, size);
    }

    protected ValidationState getValidationState() {
        return validationState;
    }

    protected JLabel getServerLabel() {
        return serverLabel;
    }

    protected JTextField getServerField() {
        return serverField;
    }

    /**
     * False only when the connection's SSL status (from the SupportsSSL record) says SSL is not
     * available; an unknown status counts as supported.
     */
    protected boolean isSslSupported() {
        return !Boolean.FALSE.equals(getSession().getLoginModel().getConnectionConfig().sslAvailable());
    }

    protected JCheckBox getSslCheckBox() {
        return sslCheckBox;
    }

    protected JLabel getSslTipLabel() {
        return sslTipLabel;
    }

    protected boolean isRegionShown() {
        // The region row is shown only if setupLogin found at least one available region.
        return regionField.getItemCount() > 0;
    }

    protected JLabel getRegionLabel() {
        return regionLabel;
    }

    protected JComboBox<Object> getRegionField() {
        return regionField;
    }

    protected JLabel getTradingModeLabel() {
        return tradingModeLabel;
    }

    protected JComboBox<String> getTradingModeField() {
        return tradingModeField;
    }

    protected JLabel getRemotePortLabel() {
        return remotePortLabel;
    }

    protected JTextField getRemotePortField() {
        return remotePortField;
    }

    protected JComponent getRemotePortExtra() {
        return resetButton;
    }

    protected JLabel getLocalPortLabel() {
        return localPortLabel;
    }

    protected JTextField getLocalPortField() {
        // Made read-only on every call: the local port is only displayed, and
        // applyHostSettingsFinish reads just the server and remote port fields.
        localPortField.setEditable(false);
        return localPortField;
    }

    protected JComponent getLocalPortExtra() {
        // A new empty label on each call, so nothing is shared between layout passes.
        return new JLabel();
    }

    protected JButton getUpdateButton() {
        return updateButton;
    }

    protected JLabel getUpdateLabel() {
        return updateLabel;
    }

    protected JComboBox<?> getUpdateField() {
        if (updateField == null) {
            updateField = new JComboBox<>(new ChannelComboBoxModel());
        }
        return updateField;
    }

    protected LoginConfig getLoginConfig() {
        return loginConfig;
    }

    protected void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    protected boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * The chosen palette becomes the look and feel (saved in the settings file), then the styles are refreshed.
     */
    void applyPalette() {
        Palette palette = (Palette) paletteField.getSelectedItem();
        // Nothing happens until setLookAndFeelManager has supplied a theme listener.
        if (palette != null && lookAndFeelManager != null) {
            lookAndFeelManager.applyLater(this, palette.paletteName(), new UiStyleTask(this));
        }
    }

    /**
     * Shows or hides the on-screen keyboard under the links row.
     */
    void toggleKeyboard() {
        // The focus owner is captured before refreshLayout empties the content pane, then asked
        // back so typing goes on in the same field.
        Component focused = getFocusOwner();
        // Flips between a new KeyboardPanel and none.
        keyboardPanel = keyboardPanel == null ? new KeyboardPanel() : null;
        refreshLayout();
        if (focused != null) {
            focused.requestFocusInWindow();
        }
    }

    void showStatus(String text) {
        statusLabel.setText(text);
    }

    protected void resetErrors() {
        statusLabel.setText("");
    }

    /**
     * Edited server fields become the session endpoint (unchanged ones leave the defaults rule), the
     * SSL box's choice goes with it, and the endpoint becomes the one the connection uses.
     */
    protected void applyHostSettingsFinish() {
        ConnectionEndpoint current = getSession().getEndpoint();
        String host = serverField.getText().trim();
        // A port that cannot be parsed falls back to the current one: with port text "abc" and a
        // current port of 7000, port stays 7000, so only a changed host can mark the fields as
        // edited.
        int port = Settings.parseIntOr(remotePortField.getText().trim(), current.getRemotePort());
        boolean edited = !host.equals(current.getHost()) || port != current.getRemotePort();
        // With WAN on, the login goes to the checked WAN host.
        UrlConnection wanHost = (UrlConnection) hostComboBox.getSelectedItem();
        if (wanCheckBox.isSelected() && wanHost != null) {
            host = wanHost.getHost();
            port = wanHost.getPort();
            edited = true;
        }
        // Defaults are ignored only for an edit with a non-empty host; a cleared server field
        // makes edited true but host empty, so the defaults rule still applies.
        applyHostSettings(edited && !host.isEmpty(), new ConnectionEndpoint(host, port));
        onUseSsl();
        getSession().getLoginModel().setConnection(getSession().getEndpoint());
        // The fields are rewritten from the session endpoint, so they show what applyHostSettings
        // actually kept.
        showEndpoint();
    }

    /**
     * Remembers the user name in the account list.
     */
    protected void saveFields() {
        String user = getController().getTrimmedUsername();
        // Blank names are never stored, and no name is stored while canSubmit allows a login
        // without a password.
        if (AppFlags.isNotEmpty(user) && !canSubmit()) {
            LoginFields.accessAccountModel(getController()).addName(user);
        }
    }

    protected void startAuthentication() {
        cancelled = false;
        // Clears any cancel left from an earlier attempt, so isCancelled reflects only this one.
        statusLabel.setText(I18n.getString("Connecting"));
    }

    protected void updateStatus() {
        // Flagging the change makes the updateState call that follows pack the window.
        validationState.setChanged(true);
        updateState();
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    protected void useSettingsDir(File dir) {
        // Only the directory path is kept, as the storage key that LoginConfig reports.
        loginConfig.storageKey = dir.getPath();
    }

    void onDeferredStart() {
        updateState();
    }

    /**
     * Packs again after the given delay (see DelayedPackTask for the chain of delays).
     */
    void scheduleUpdate(int delay) {
        // A one-shot Swing timer; its action runs on the event thread after delay milliseconds.
        Timer timer = new Timer(delay, new PackListener(delay));
        timer.setRepeats(false);
        timer.start();
    }

    void onTextChanged() {
        resetErrors();
    }

    /**
     * The login button follows the fields and, with WAN on, waits for a successful WAN check; a
     * changed layout is packed.
     */
    void updateState() {
        // WAN counts as ready when it is unticked, when no check exists, or when the check is
        // done; for example, WAN ticked with a check still running keeps the button off even with
        // valid credentials.
        boolean wanReady = !wanCheckBox.isSelected() || wanLoginStatus == null || wanLoginStatus.isDone();
        loginButton.setEnabled(controlsEnabled && wanReady && (canSubmit() || getController().isLoginReady()));
        // The flag is cleared before packing, so one change causes one pack even if updateState
        // runs again.
        if (validationState.changed) {
            validationState.changed = false;
            pack();
        }
    }

    boolean isCredentialsMissing() {
        if (canSubmit()) {
            return false;
        }
        // A user name is always required, a password only while its field is enabled; for example,
        // user "a" with an empty password is missing in an enabled field but complete in a
        // disabled one.
        return AppFlags.isNullOrEmpty(getController().getTrimmedUsername())
                || (getPasswordField().isEnabled() && AppFlags.isNullOrEmpty(getController().getPasswordText()));
    }

    void onMissingCredentials() {
        statusLabel.setText(I18n.getString("Enter_credentials"));
    }

    void onLongUsername() {
        statusLabel.setText(I18n.getString("Username_too_long"));
    }

    boolean isOptionalPanelShown() {
        return settingsCheckBox.isSelected();
    }

    /**
     * The chosen region goes to the settings file; its login host follows from it when no peer is
     * set, see LoginWindow.applyHostSettings.
     */
    void onSelectRegion() {
        Object region = regionField.getSelectedItem();
        // Any selection that is not a Region, including null, is ignored.
        if (region instanceof Region) {
            RegionManager.getInstance().setRegion((Region) region);
            RegionManager.getInstance().saveRegion();
        }
    }

    /**
     * The language dialog; the chosen locale is saved and used from the next start.
     */
    void chooseLanguage() {
        Locale locale = new LanguageDialog(this, LocaleManager.getCurrentLocale()).askForLocale();
        // A null answer saves nothing.
        if (locale != null) {
            LocaleManager.saveLocale(locale);
        }
    }

    void updateStyles() {
        // The current look and feel is reapplied to every component before packing, because new UI
        // delegates can change preferred sizes.
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }

    /**
     * Ticking WAN starts a check of the chosen WAN host; unticking drops the running one.
     */
    private void onWanToggled() {
        if (wanCheckBox.isSelected()) {
            // Ticking starts a new check, which updateState reads to decide whether WAN is ready.
            wanLoginStatus = new WanLoginStatus(this);
        } else if (wanLoginStatus != null) {
            WanLoginStatus.cleanup(wanLoginStatus);
            WanLoginStatus.hideButton(wanLoginStatus);
        }
        // In both branches the login button is recomputed, because once WAN is unticked it no
        // longer holds the button back.
        updateState();
    }

    private void showEndpoint() {
        ConnectionEndpoint endpoint = getSession().getEndpoint();
        serverField.setText(endpoint.getHost());
        remotePortField.setText(Integer.toString(endpoint.getRemotePort()));
        localPortField.setText(Integer.toString(endpoint.getLocalPort()));
        Boolean useSsl = endpoint.getUseSsl();
        // An endpoint with no SSL choice yet takes the one saved at the last login ([Logon] UseSSL).
        sslCheckBox.setSelected(useSsl != null ? useSsl : getSession().getLoginModel().getLogonConfig().isUseSsl());
    }

    /**
     * Layout state: a change asks for a new pack.
     */
    protected static class ValidationState {
        /**
         * Read and cleared directly by updateState; updateStatus sets it through setChanged(true).
         */
        private boolean changed;

        public void setChanged(boolean changed) {
            this.changed = changed;
        }
    }

    /**
     * Where the user's settings are kept: the settings directory chosen for the user, and whether
     * storing them in the cloud is off (no settings file at all).
     */
    protected static class LoginConfig {
        /**
         * Set by useSettingsDir and null until then.
         */
        private String storageKey;

        public boolean isCloudDisabled() {
            // Reads the global flag on every call instead of storing it.
            return AppFlags.isNoIniFile();
        }

        public String getStorageKey() {
            return storageKey;
        }
    }

    /**
     * State of a WAN check, with its text, tooltip and icon.
     */
    enum WanMessage {
        CHECKING("WAN_checking", null),
        SUCCESS("WAN_success", "OptionPane.informationIcon"),
        FAILURE("WAN_failure", "OptionPane.warningIcon");

        private final String key;
        private final String iconKey;

        WanMessage(String key, String iconKey) {
            this.key = key;
            this.iconKey = iconKey;
        }

        /**
         * Texts are looked up on each call, so they follow the current I18n language; the tooltip
         * key adds "_tip", as in WAN_success_tip.
         */
        String message() {
            return I18n.getString(key);
        }

        String tooltip() {
            return I18n.getString(key + "_tip");
        }

        Icon icon() {
            // CHECKING has no icon key and so no icon; the other states use the look and feel's
            // standard option pane icons.
            return iconKey == null ? null : UIManager.getIcon(iconKey);
        }
    }

    /**
     * Holds the WAN status; a change packs the window, once the status is set, so it fits.
     */
    private final class StatusPanel extends JPanel implements Refreshable {
        @Override
        public void refresh() {
            // Deferred to the event thread, so updateStatus and the pack it leads to run there
            // whichever thread refreshes the panel.
            SwingUtilities.invokeLater(LoginFrame.this::updateStatus);
        }
    }

    private final class CancelListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The flag is set before onCancel, so the subclass already sees isCancelled as true.
            cancelled = true;
            onCancel();
        }
    }

    private final class PackListener implements ActionListener {
        /**
         * Handed to DelayedPackTask along with the frame.
         */
        private final int delay;

        PackListener(int delay) {
            this.delay = delay;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Runs the task directly, since a Swing Timer action is already on the event thread.
            new DelayedPackTask(LoginFrame.this, delay).run();
        }
    }
}
