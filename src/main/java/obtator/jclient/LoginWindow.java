/*
 * Runs the Swing login window: it builds the login form, keeps the "store settings on server"
 * checkbox in step with the username and session, and carries a login from the button to
 * connection validation. onLogin builds a LoginRequest and passes it to LoginLauncher.runOnEdt.
 * finishLogin then saves host and options, starts authentication and hands the chosen
 * ConnectionManager to a ConnectionValidator. The static trigger methods near the end let the
 * package's callback, listener and task classes reach private members. The connecting and
 * suppressStoreUpdates flags are shared with those helpers through setConnecting and isSuppressed.
 * onWindowClosed runs any exit callback and then ends the JVM.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obtator.LauncherUtils;
import obtator.autoupdate.AutoUpdate;
import obtator.autoupdate.InstallerType;
import obtator.feature.welcome.WelcomeFlow;
import obtator.ji18n.I18n;
import obtator.jclient.login.LoginEnvironment;
import obtator.jclient.login.LoginLauncher;
import obtator.jclient.login.LoginPanels;
import obtator.jclient.login.LoginRequest;
import obtator.jclient.login.LoginSession;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jconnection.ConnectionHandle;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.Connections;
import obtator.jconnection.validate.ConnectionValidator;
import obtator.jsetting.Settings;
import obtator.jtscomponents.FormBuilder;
import obtator.jtscomponents.Spacing;
import obtator.jtscomponents.TipLabel;
import obtator.jtscomponents.WindowHolder;
import obtator.jtscomponents.plaf.PlafMetalTheme;
import obtator.jutils.AppFlags;
import obtator.jutils.AppUtils;
import obtator.jutils.Diagnostics;
import obtator.jutils.IDiagnostics;
import obtator.jutils.LauncherMessageDialog;
import obtator.jutils.SLogging;
import obtator.jutils.StreamUtils;
import obtator.jutils.inputmethod.InputMethodIndicator;
import obtator.jutils.thread.DelayedExecutor;
import obtator.trader.common.Icons;
import obtator.trader.common.SwingHelper;
import obtator.trader.common.UiMetrics;
import obtator.trader.common.url.LauncherUrl;
import obtator.trader.common.url.Region;
import obtator.trader.common.url.RegionManager;

public class LoginWindow extends LoginFrame
        implements feature.search.recorder.RecorderTarget, WindowHolder, LoginView, trader.common.SessionExitHandler,
        ClientFrame, IDiagnostics {

    /**
     * Scaled by LauncherUtils.getScaleFactor in updateDemoCaption; at scale 1.5 the caption gets
     * (int) 16.5 = 16 as its size argument.
     */
    private static final int FONT_SIZE_LARGE = 11;

    private static final int FONT_SIZE_BASE = 10;

    /**
     * System property; when set to {@code "true"}, the store settings checkbox is left unselected
     * where it would otherwise be selected.
     */
    public static final String STORE_SETTINGS_UNSELECT = "storeSettingsUnselect";

    /**
     * Its selection follows updateStoreSettings and setStoreSettingsSelected; handOnSettingsChoice
     * passes its state to the login model as Settings.USE_REMOTE_SETTINGS.
     */
    private final JCheckBox storeSettingsCheckBox      = new JCheckBox();
    /**
     * Only placed in the form when all fields are shown; enabled and disabled together with the
     * other login controls.
     */
    private final JCheckBox migrateSettingsCheckBox    = new JCheckBox();
    private final JLabel    storeSettingsTipLabel      = new TipLabel();
    private final JLabel    migrateSettingsTipLabel    = new TipLabel();
    /**
     * Hidden by the constructor, and shown or hidden by the InputMethodIndicator it is attached to
     * in the password row; getStatusLabel also hands it out.
     */
    private final JLabel    capsLockWarningLabel       = new JLabel(I18n.getString("Cap_Lock_Warning"));

    /**
     * Text comes from updateDemoCaption, which formats the scaled font size into the
     * "Demo_caption" string.
     */
    private final JLabel    demoCaptionLabel           = new JLabel();
    private final LoginFields loginController;
    private final LoginPresenter  loginPresenter;

    /**
     * Package-visible; startValidation reads its login model to decide whether a validator is
     * needed.
     */
    final LoginSession loginSession;

    /**
     * True only for the span of setStoreSettingsSelected's change to the checkbox; helpers read it
     * through isSuppressed.
     */
    private boolean suppressStoreUpdates;

    /**
     * Set by exitSession and run once in onWindowClosed just before System.exit.
     */
    private Runnable exitCallback;

    /**
     * Only stored and returned, through setVerbose and isVerbose.
     */
    private boolean verbose;

    /**
     * Created lazily on the first buildLayout, so every rebuild reuses one instance and
     * addKeyListenerRecursive's contains check keeps it from being added twice.
     */
    private KeyListener keyHandler;



    @Override
    public LoginSession getSession() {
        return loginSession;
    }

    @Override
    public LoginFields getController() {
        return loginController;
    }

    @Override
    public boolean isStoreSettingsChecked() {
        return storeSettingsCheckBox.isSelected();
    }

    @Override
    public boolean isMigrateSettingsChecked() {
        return migrateSettingsCheckBox.isSelected();
    }
    @Override
    public Window asWindow() {
        return this;
    }

    @Override
    public boolean canLogin() {
        // No condition here; the window always reports that a login may proceed.
        return true;
    }

    /**
     * The empty title passed up is replaced with the localized "Login" text by updateTexts.
     */
    public LoginWindow(LoginSession session, LoginRequest loginInfo) {
        super("", loginInfo);
        this.loginSession = session;
        // The two callback objects receive this window, so field and state events from LoginFields
        // come back to it.
        loginController = new LoginFields(session.getLoginModel().getFilter(),
                new LoginFieldsCallback(this),
                new LoginStateCallback(this)
        );
        loginPresenter = new LoginPresenter(this, loginInfo);
        capsLockWarningLabel.setVisible(false);
        capsLockWarningLabel.setIcon(Icons.CAPS_LOCK.getIcon());
        setIconImage(Icons.APP_LOGO.getImage());
        // windowFocusAdapter is a field initializer, which Java runs after super returns, so it is
        // already set here; onLoginSuccess removes it again.
        this.addWindowFocusListener(windowFocusAdapter);
    }

    @Override
    protected void styleWindow() {
        // Registers this window as the Diagnostics target; onVisibilityChanged calls it again
        // after rebuilding a scaled layout.
        Diagnostics.setDiagnostics(this);
    }

    @Override
    protected void setupLogin() {
        super.setupLogin();
        initStoreSettingsBox();
        getController().setActionListener(getInputHandler());
        // The Enter handler on the password field is added only for a manual (not automated) start
        // with no Communication/SettingsDir setting.
        if (!LoginEnvironment.isAutomated() && !hasSettingsDir()) {
            getController().getPasswordField().addKeyListener(new PasswordEnterHandler(this));
        }
    }

    @Override
    protected void refreshController() {
        super.refreshController();
        // Runs after the superclass refresh so the controller gets the current cancel button.
        loginController.setCancelButton(getCancelButton());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // At any scale other than 1.0 the window is hidden, fonts are applied, the content is
        // rebuilt, packed and shown again; at exactly 1.0 the first layout stays.
        if (LauncherUtils.getScaleFactor() != 1.0f) {
            setVisible(false);
            LauncherUtils.applyFontSize(getContentPane());
            getContentPane().removeAll();
            buildLayout();
            pack();
            styleWindow();
            setVisible(true);
        }
        Diagnostics.logInfo("Basic init done. Login window shown");
        // Queued with invokeLater, so the shown-window task runs after this call returns.
        AppUtils.invokeLater(new LoginShownTask(this));
    }

    @Override
    protected void applyLoginInfo(LoginRequest loginInfo) {
        super.applyLoginInfo(loginInfo);
        // Store settings are recomputed from the username that applyLoginInfo has just set, before
        // the listener below starts following edits.
        updateStoreSettings();
        final UsernameDocumentListener listener = new UsernameDocumentListener(this);
        getUsernameField().getDocument().addDocumentListener(listener);
    }

    static boolean hasSettingsDir() {
        // True whenever the SettingsDir key exists, whatever its value, because the fallback
        // passed for a missing key is null.
        return Settings.getValue("Communication", "SettingsDir", null) != null;
    }

    @Override
    protected String getModeLabelKey() {
        // Email mode with mode switching takes priority; otherwise a demo session uses
        // "Return_to_demo" and anything else uses the superclass key.
        if (canSwitchMode() && getController().isEmailMode()) {
            return "Already_customer_login_here";
        }
        boolean demo = Settings.isDemo();
        return demo ? "Return_to_demo" : super.getModeLabelKey();
    }

    private void updateStoreSettings() {

        // Any one of these disables the checkbox and clears it: a username with an at sign, the
        // demo user name, a restricted Diagnostics state, or the superclass settings checkbox left
        // unselected.
        boolean ssoOrPop = LoginRequest.containsAtSign(getController().getTrimmedUsername())
                || LoginRequest.isDemoUserName(getController().getTrimmedUsername()) || Diagnostics.isRestricted()
                || !getSettingsCheckBox().isSelected();
        storeSettingsCheckBox.setEnabled(!ssoOrPop);
        if (!ssoOrPop) {
            final String username = getController().getTrimmedUsername();
            // This local shadows the field and holds the launcher's session; it is the object
            // locked below and passed to the retry task.
            final LoginSession loginSession = LoginLauncher.getInstance().getSession();
            // The folder is looked up only for a non-empty username; with none it stays null.
            String folder = AppUtils.isNotEmpty(username)? LoginLauncher.getSettingsFolder(AppFlags
                    .toKey(username)) : null;
            // Without a username or an accessible settings folder, the session's store flag
            // decides; otherwise the cloud flag does.
            if (AppUtils.isNullOrBlank(username)
                    || !StreamUtils.isAccessible(folder)) {
                final Boolean storeSettingsChecked;
                // The store flag is read while holding the session's monitor.
                synchronized (loginSession) {
                    storeSettingsChecked = loginSession.getStoreSettings();
                }
                if (storeSettingsChecked != null) {
                    // A known value is applied at once; a null value means it is not yet known,
                    // and the task below checks again.
                    setStoreSettingsSelected(storeSettingsChecked);
                } else {
                    //Not known yet: check again after a delay.
                    DelayedExecutor.schedule(500, new StoreSettingsCheckTask(this, loginSession));
                }
            } else {
                // A null cloud flag counts as false, so the checkbox is cleared.
                final Boolean storeCloudSettings = loginSession.getCloudStoreSettings();
                setStoreSettingsSelected(storeCloudSettings != null && storeCloudSettings);
            }
        } else {
            setStoreSettingsSelected(false);
        }
    }

    private void setStoreSettingsSelected(boolean selected) {
        // While a connection attempt is running every call is ignored, so the checkbox keeps its
        // value until setConnecting clears the flag.
        if (connecting) return;
        // The flag brackets only the setSelected call and is cleared right after it.
        suppressStoreUpdates = true;
        // When selected, the system property STORE_SETTINGS_UNSELECT can still leave the checkbox unselected.
        storeSettingsCheckBox.setSelected(
                selected? !Boolean.getBoolean(STORE_SETTINGS_UNSELECT)
                         : false);
        suppressStoreUpdates = false;
    }

    private void initStoreSettingsBox() {
        // The action listener is added only when migration is allowed; otherwise the box is
        // disabled and cleared, unless a connection is running.
        if (isMigrationAllowed(getSession())) {
            storeSettingsCheckBox.addActionListener(new StoreSettingsActionListener(this));
        } else {
            storeSettingsCheckBox.setEnabled(false);
            setStoreSettingsSelected(false);
        }
        storeSettingsCheckBox.setBorder(null);
    }

    private final boolean hasUsername() {
        // True only when the username field holds exactly the demo user name.
        return LoginRequest.isDemoUserName(getUsernameField().getText());
    }

    @Override
    final boolean canSubmit() {
        // Both must hold: the demo user name is typed and the password field is disabled; onLogin
        // then sends the demo password.
        if (!hasUsername()) return false;
        return !getPasswordField().isEnabled();
    }

    @Override
    protected void onNoUsernameLoginToDemo() {
        // White-labeled installs sign in to demo only for a wb demo URL, and never switch mode
        // here.
        final boolean install4jWhiteLabeled = InstallerType.getInstance().isInstall4jWhiteLabeled();
        final boolean wlDemo = install4jWhiteLabeled
                ? LauncherUrl.isWbDemo() : false;
        // Not white-labeled with mode switching: the mode is toggled and the form refreshed as a
        // user click would, and no login is sent.
        if (!install4jWhiteLabeled && canSwitchMode()) {
            //Switch mode as a user would.
            getController().setEmailMode(!getController().isEmailMode());
            String labelKey = getModeLabelKey();
            getModeSwitchLabel().setText(AppFlags.toHtml(I18n.getString(labelKey)));
            PlafMetalTheme.apply(getModeSwitchLabel());
            refreshModeFields();
            refreshButtons();
            refreshLayout();
            getController().onModeSwitch();
            return;
        }
        // Reached when not white-labeled without mode switching, or white-labeled with a wb demo:
        // the demo credentials are filled in and submitted.
        if (!install4jWhiteLabeled || wlDemo) {
            getUsernameField().setText(LoginRequest.DEMO.getUserName());
            getPasswordField().setText(LoginRequest.DEMO.getPassword());
            getLoginButton().setEnabled(true);
            submitLogin();
        }
    }

    @Override
    protected void onNoInternet() {
        super.onNoInternet();
        // Store settings depend on folder access and the session flags, so they are recomputed
        // after the offline handling.
        updateStoreSettings();
    }

    @Override
    protected void buildLayout() {
        // Rows go top to bottom: Java notices, optional account link, the field block, header,
        // body and extra sections when all fields are shown, the footer, and an optional account
        // footer and second-factor notice.
        super.buildLayout();
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        getContentPane().add(mainPanel);
        // The Java version notices of the login screen come first.
        mainPanel.add(LoginPanels.createVerticalPanel());
        final boolean primaryAccountLink = hasPrimaryAccountLink();
        if (primaryAccountLink) {
            mainPanel.add(getAccountLinkPanel());
        }
        // Email mode uses the demo sign-up rows; otherwise the trading mode row appears only with
        // the primary account link.
        final ShownFields fields;
        if (getController().isEmailMode()) {
            fields = ShownFields.DEMO_EMAIL;
        } else {
            fields = primaryAccountLink ? ShownFields.REGULAR_LOGIN : ShownFields.REGULAR_LOGIN_WITHOUT_TRDING_MODE;
        }
        final JPanel mainOutterBorderPanel = new JPanel(new BorderLayout());
        mainPanel.add(mainOutterBorderPanel);
        mainOutterBorderPanel.setBorder(UiMetrics.emptyBorder(0, UiMetrics.GAP.width, 0, 0));
        // Emptied before it is filled again, since buildLayout runs again on each scaled rebuild.
        getLinksPanel().removeAll();
        mainOutterBorderPanel.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
        mainOutterBorderPanel.add(createFieldsPanel(fields), BorderLayout.CENTER);
        mainOutterBorderPanel.add(getButtonPanel(), BorderLayout.SOUTH);

        if (isAllFieldsShown()) {
            addHeaderSection(mainPanel);
            addBodySection(mainPanel);
            if (!getSession().isSimplified()) {
                addExtraSection(mainPanel);
            }
        }

        layoutExtras();

        addFooterSection(mainPanel);
        if (primaryAccountLink) {
            mainPanel.add(getAccountLinkFooter());
        }

        // Marked as changed so the form is validated against the newly built fields.
        getValidationState().setChanged(true);
        if (keyHandler == null) {
            keyHandler = new LoginKeyHandler(this);
        }
        // Runs after every component is added; components added later get the key handler only on
        // the next buildLayout.
        addKeyListenerRecursive(LoginWindow.this, keyHandler);


        ClientState options = AppFlags.getApplicationContext().getClientState();
        // When required, the notice is added, marked as shown and the client state saved in the
        // same pass.
        if (options.isNoticeRequired()) {
            addSecondFactorNotice(mainPanel);
            options.markSecondFactorShown();
            Settings.saveClientState(options);
        }
    }

    private JPanel createCapsLockRow() {
        // Always holds the input method indicator; the mode switch icon and label follow only for
        // a white-labeled wb demo.
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        panel.add(InputMethodIndicator.createLabel(true));
        if (InstallerType.getInstance().isInstall4jWhiteLabeled()
                && LauncherUrl.isWbDemo()) {
            panel.add(new JLabel(Icons.MODE_SWITCH.getIcon()));
            panel.add(getModeSwitchLabel());
        }
        return panel;
    }

    /**
     * Adds a row containing label, text field, and one more component (e.g. a text label or a button). The labels are
     * aligned all together while text fields use all available width.
     */
    private void addLoginRow(JPanel panel, FormBuilder fields, JLabel caption, JTextField text, JPanel component) {
        GridBagConstraints constraints = new GridBagConstraints();
        // The caption cell has the edge gap on its left; every cell has the row gap at its bottom.
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        Spacing s = fields.getSpacing();
        constraints.insets = new Insets(0, s.getEdgeGap(), s.getRowGap(), s.getGap());
        panel.add(caption, constraints);

        constraints = new GridBagConstraints();
        // Only the text field has weightx 1.0, so it takes all extra width while the captions keep
        // one aligned column.
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        constraints.insets = new Insets(0, s.getGap(), s.getRowGap(), s.getGap());
        panel.add(text, constraints);

        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // REMAINDER ends the GridBag row, so the next add starts a new one; this cell has the edge
        // gap on its right.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        constraints.insets = new Insets(0, s.getGap(), s.getRowGap(), s.getEdgeGap());
        panel.add(component, constraints);
    }

    /**
     * Stacks username, server and an optional SSL row as separate boxes for the compact demo
     * layout, then gives their captions one width.
     */
    private JPanel createAlignedRow() {
        final JPanel panel = new JPanel();
        panel.setBorder(UiMetrics.emptyBorder(0, 0, 0, UiMetrics.GAP.width));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        //row 1. Username
        JPanel topRow = new JPanel();
        Dimension s = UiMetrics.getRigidGap();
        topRow.setLayout(new BoxLayout(topRow, BoxLayout.X_AXIS));
        topRow.add(getController().getUserLabel());
        topRow.add(Box.createRigidArea(s
        ));
        topRow.add(getUsernameField());
        panel.add(topRow);

        //row 2.
        panel.add(Box.createRigidArea(s));
        // Despite its name, this row holds the server label and field.
        JPanel passwordRow = new JPanel();
        passwordRow.setLayout(new BoxLayout(passwordRow, BoxLayout.X_AXIS));
        passwordRow.add(getServerLabel()
        );
        passwordRow.add(Box.createRigidArea(s));
        passwordRow.add(getServerField());
        panel.add(passwordRow);

        //row 3. SSL option
        panel.add(Box.createRigidArea(s));
        Boolean useSsl = getSession().getEndpoint().getUseSsl();
        // An explicit endpoint choice wins; when it is null, isSslSupported decides.
        // createFieldsPanel uses the same rule.
        if (useSsl != null ? useSsl : isSslSupported()) {
            JPanel settingsRow = new JPanel();
            settingsRow.setLayout(new BoxLayout(settingsRow, BoxLayout.X_AXIS));
            JLabel sslRowCaption = new JLabel();
            settingsRow.add(sslRowCaption);
            settingsRow.add(getSslCheckBox());
            settingsRow.add(getSslTipLabel());
            settingsRow.add(Box.createHorizontalGlue());
            panel.add(settingsRow);
            //Now align all three labels
            SwingHelper.alignLabels(getPreferredSize().width / 2,
                    Arrays.asList(sslRowCaption, getController().getUserLabel(), getServerLabel()));
        } else {
            //Just equalize width for the remaining two labels.
            SwingHelper.alignLabels(getPreferredSize().width / 2,
                    Arrays.asList(getController().getUserLabel(), getServerLabel()));
        }
        return panel;
    }

    private final JPanel createFieldsPanel(ShownFields shownFields) {
        // Rows are added in this order: demo caption, header rows, region, username, password,
        // trading mode, server, ports and update, store and migrate checkboxes, then SSL.
        JPanel panel = new JPanel(new GridBagLayout());
        FormBuilder fields = new FormBuilder(panel);
        fields.setCompact(true);

        if (shownFields.addDemoCaptionFields()) {
            updateDemoCaption();
            // Both predicates are true only for DEMO_EMAIL, so inside this block the caption is
            // always paired with the caps lock row.
            if (shownFields.addLoginSwitchToDemoCaptionRowFields(isAllFieldsShown())) {
                fields.addPair(demoCaptionLabel, createCapsLockRow());
            } else {
                fields.addFullRow(demoCaptionLabel);
            }
            fields.addRow(createSpacer(), createSpacer(), createSpacer());
            fields.addRow(createSpacer(), createSpacer(), createSpacer());
        }

        addHeaderRows(fields);

        if (isRegionShown()) {
            fields.addRow(getRegionLabel(), getRegionField(), new JLabel());
        }

        // Example: DEMO_EMAIL with all fields hidden uses the stretched block; DEMO_EMAIL with all
        // fields shown puts an empty panel beside the username; REGULAR_LOGIN puts the caps lock
        // row there.
        if (shownFields.showHorizontallyStretchedLoginFields(isAllFieldsShown())) {
            JPanel loginPanel = createAlignedRow();
            fields.addFullRow(loginPanel);
        } else if (shownFields.addLoginSwitchToDemoCaptionRowFields(isAllFieldsShown())) {
            addLoginRow(panel, fields, getController().getUserLabel(), getUsernameField(), new JPanel());
        } else {
            addLoginRow(panel, fields, getController().getUserLabel(), getUsernameField(), createCapsLockRow());
        }


        if (shownFields.addPasswordField()) {
            fields.addRow(getController().getPasswordLabel(), getPasswordField(),
                    InputMethodIndicator.attach(capsLockWarningLabel, true));
        }

        if (shownFields.addTradingModeFields()) {
            fields.addRow(getTradingModeLabel(), getTradingModeField(), new JLabel());
        }

        // The stretched block already contains the server row and the SSL row, so both are skipped
        // here.
        if (shownFields.showHorizontallyStretchedLoginFields(isAllFieldsShown())) {
            //nothing else shown on this row
        } else {
            fields.addRow(getServerLabel(), getServerField(), new JLabel());
        }

        if (isAllFieldsShown()) {

            fields.addRow(getRemotePortLabel(), getRemotePortField(), getRemotePortExtra());
            fields.addRow(getLocalPortLabel(), getLocalPortField(), getLocalPortExtra());

            // The update row appears only for an install4j-updatable install with no update
            // running.
            if (InstallerType.getInstance().isInstall4jUpdatable() && !AutoUpdate.isRunning()) {
                JPanel panel1 = new JPanel(new GridLayout(1, 1));
                panel1.add(getUpdateButton());
                fields.addRow(getUpdateLabel(), getUpdateField(), panel1);
            }

        }

        // Needs migration allowed and a true session store flag; DEMO_EMAIL also needs all fields
        // shown.
        if (shouldShowMigrate()) {
            if (shownFields.addRemoteSettings(isAllFieldsShown())) {
                addCheckBoxRow(fields, storeSettingsCheckBox, storeSettingsTipLabel);
            }
        }
        if (isAllFieldsShown()) {
            addCheckBoxRow(fields, migrateSettingsCheckBox, migrateSettingsTipLabel);
        }

        final Boolean useSsl = getSession().getEndpoint().getUseSsl();
        if (!shownFields.showHorizontallyStretchedLoginFields(isAllFieldsShown())) {
            if (useSsl != null ? useSsl : isSslSupported()) {
                addCheckBoxRow(fields, getSslCheckBox(), getSslTipLabel());
            }
        }

        return panel;
    }

    private boolean shouldShowMigrate() {
        // A null store flag counts as false, so the checkbox row stays hidden until the flag is
        // known to be true.
        return isMigrationAllowed(getSession())
                && (getSession().getStoreSettings() != null
                ? getSession().getStoreSettings()
                : false);
    }

    private boolean isMigrationAllowed(final LoginSession loginSession) {
        // An offline session never allows it; otherwise it is allowed unless the login config
        // disables cloud use.
        return loginSession.isOffline()
                ? false
                : !getLoginConfig().isCloudDisabled();
    }

    private static void addSecondFactorNotice(JPanel panel) {
        final String msg_ID_adListener = I18n.getString("DSA_ad_no_second_factor_auth");
        MessagePanel errorMsg = new MessagePanel(msg_ID_adListener,
                BorderFactory.createEmptyBorder(0, 10, 0, 10),
                    SwingHelper.getNoticeColor());
        panel.add(SwingHelper.wrap(errorMsg, BorderLayout.WEST));
    }

    private static void addKeyListenerRecursive(Component comp, KeyListener keyListener) {
        // The contains check keeps repeated calls from stacking the listener; the walk then
        // descends depth first into every child of a Container.
        if (!Arrays.asList(comp.getKeyListeners()).contains(keyListener)) {
            comp.addKeyListener(keyListener);
        }
        if (comp instanceof Container) {
            for (Component child : ((Container) comp).getComponents()) {
                addKeyListenerRecursive(child, keyListener);
            }
        }
    }

    private void refreshFields() {
        // Deferred with invokeLater, so the refresh runs after the current event has been handled.
        SwingUtilities.invokeLater(new RefreshFieldsTask(this));
    }

    @Override
    protected void onShowAllFields() {
        super.onShowAllFields();
        refreshFields();
    }

    @Override
    protected void onUseSsl() {
        // Stores the choice on the endpoint, where createAlignedRow and createFieldsPanel read it
        // back as getUseSsl.
        getSession().getEndpoint().setUseSsl(getSslCheckBox().isSelected());
    }

    @Override
    protected void applyHostSettings(boolean ignoreDefaults, ConnectionEndpoint hostSettings) {
        // Given settings are applied only when defaults are ignored; otherwise the endpoint
        // changes only if it is automatic and still one of the defaults.
        if (ignoreDefaults && hostSettings != null) {
            //Take given host settings
            getSession().setEndpoint(hostSettings);
        } else if (getSession().isAutoEndpoint()
                && LoginSession.DEFAULT_ENDPOINTS.contains(getSession().getEndpoint())) {
            final Region urlInfo = RegionManager.getInstance().getRegion();
            if (urlInfo != null) {
                // Example: a region with port 443 and a host uses that host and port; port 0, an
                // empty host or no region falls back to DEFAULT_ENDPOINT.
                if (urlInfo.getPort() > 0) {
                    if (AppUtils.isNotEmpty(urlInfo.getHost())) {
                        getSession().setEndpoint(new ConnectionEndpoint(urlInfo.getHost(), urlInfo.getPort()));
                    } else {
                        getSession().setEndpoint(DEFAULT_ENDPOINT);
                    }
                } else {
                    getSession().setEndpoint(DEFAULT_ENDPOINT);
                }
            } else {
                getSession().setEndpoint(DEFAULT_ENDPOINT);
            }
        }
        Diagnostics.logInfo("host = " + getSession().getEndpoint().getHost());
        Diagnostics.logInfo("remotePort = " + getSession().getEndpoint().getRemotePort());
        Diagnostics.logInfo("localPort = " + getSession().getEndpoint().getLocalPort());
    }

    @Override
    protected void onLogin() {
        // Despite its name, this holds the password: the demo password when canSubmit holds,
        // otherwise the typed text. It is LoginRequest's second argument.
        final String userName = canSubmit() ? LoginRequest.DEMO.getPassword() : getController().getPasswordText();
        // For a demo account the typed name becomes the mode and the account is the demo user
        // name; otherwise there is no mode and the typed name is the account.
        final String mode = getController().isDemoAccount() ? getController().getTrimmedUsername() : null;
        final String account = getController().isDemoAccount() ? LoginRequest.DEMO.getUserName() : getController().getTrimmedUsername();
        final LoginRequest loginInfo = new LoginRequest(account, userName, mode);
        Diagnostics.logInfo("username = " + loginInfo.getDisplayName());
        LoginLauncher.runOnEdt(loginInfo.getLoginId(), new LoginStartCallback(this, loginInfo));
    }

    @Override
    public void onLoginSuccess() {
        // The focus listener from the constructor is removed before the login config is saved
        // under its storage key.
        removeWindowFocusListener(windowFocusAdapter);
        setLoggedIn(true);
        Settings.saveLoginConfig(getLoginConfig().getStorageKey());
    }

    @Override
    public void closeWindow() {
        // Closing goes through onWindowClosed, so it ends the process.
        onWindowClosed();
    }

    /**
     * As the diagnostics target (see styleWindow) the window reports while it is enabled (its own
     * enabled state, read by Diagnostics.isRestricted). Exceptions the logging forwards
     * (DiagnosticsAppender) are in the log already; a report handed over directly (the slow-login
     * report) is written to the log once, with the catching marker the appender skips.
     */
    @Override
    public void reportException(Throwable t, boolean fatal) {
        if (isEnabled() && t instanceof SLogging.DiagnosticsReport) {
            Diagnostics.logErrorMarker("Diagnostics report", t);
        }
    }

    @Override
    public void dump() {
        ConnectionManager connection = loginPresenter.getSession();
        // The logon state is read from the presenter's ConnectionManager, or "not connected" when
        // it has none.
        Diagnostics.logInfo("Login window: username = " + getController().getTrimmedUsername() + ", peer = "
                + getSession().getEndpoint().toSettingsValue() + ", logon state = "
                + (connection != null ? connection.getLogonState() : "not connected") + ", cancelled = " + isCancelled());
    }

    @Override
    public boolean isVerbose() {
        return verbose;
    }

    @Override
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public void resetStatus() {
        resetErrors();
        // Errors are cleared first; re-enabling the controls also recomputes the store checkbox
        // and focuses the input.
        setLoginControlsEnabled(true);
    }

    @Override
    public obtator.jconnection.ConnectionListener getConnectionPanel() {
        return loginPresenter;
    }

    /**
     * The lost session's Reconnect: the window is shown again and logs in as its Log In does.
     */
    @Override
    public void restartLogin() {
        setVisible(true);
        submitLogin();
    }

    /**
     * The steps run in order: errors cleared, host settings finished, fields saved, settings
     * choice handed on, authentication started, host saved, status updated. A cancel stops it
     * before welcome and validation.
     */
    private void finishLogin(final LoginRequest loginInfo) {

        resetErrors();
        applyHostSettingsFinish();
        saveFields();
        handOnSettingsChoice();
        setLoggedIn(false);

        startAuthentication();

        // Save the host
        Settings.saveHost(getSession().getEndpoint().toSettingsValue());

        updateStatus();
        if (isCancelled()) {
            return;
        }
        // Remember is turned on only when the session allows it and the request carries a session
        // token.
        if (getSession().isRememberEnabled() && loginInfo != null && loginInfo.hasSessionToken()) {
            getSession().setRemember(true);
        }
        WelcomeFlow.show(this, getSession().getWelcomeInfo(), loginInfo);
        //Keep UI blocked here until connection is validated!
        setLoginControlsEnabled(false);
        startValidation(loginInfo);
    }

    /**
     * The settings options go with the login (the login model's options); the store choice, where
     * the user could make it, also goes to the settings file for the next start.
     */
    private void handOnSettingsChoice() {
        getSession().getLoginModel().setOption(Settings.USE_REMOTE_SETTINGS, Boolean.toString(isStoreSettingsChecked()));
        getSession().getLoginModel().setOption("migrateSettings", Boolean.toString(isMigrateSettingsChecked()));
        // The cloud flag is written only while the checkbox was enabled, that is, when the user
        // could make the choice.
        if (storeSettingsCheckBox.isEnabled()) {
            getSession().setCloudStoreSettings(isStoreSettingsChecked());
        }
    }

    private void startValidation(LoginRequest loginInfo) {
        //Close previous login validator
        if (loginValidator != null) {
            // Any earlier validator is destroyed first, so at most one runs at a time.
            loginValidator.destroy();
        }
        loginValidator = null;

        final ConnectionManager loginManager = loginPresenter.selectSession(loginInfo);
        // A validator is created only when the login model requires one; the presenter gets the
        // result either way, which may be null.
        if (ConnectionValidator.isRequired(loginSession.getLoginModel())) {
            loginValidator = new ConnectionValidator(loginManager);
        }

        loginPresenter.setValidator(loginValidator);
        if (loginValidator != null) {
            loginValidator.start();
        }
    }


    @Override
    public void exitSession(Runnable callback) {
        // The callback is only stored here; it runs in onWindowClosed.
        this.exitCallback = callback;
        Diagnostics.logInfo("LoginWindow.exitSession()");
        dispose();
    }

    /**
     * Written through setConnecting; while it is true, setStoreSettingsSelected does nothing.
     */
    private boolean connecting;

    private ConnectionValidator loginValidator;

    final WindowAdapter windowFocusAdapter = new WindowFocusHandler(this);

    @Override
    public void onWindowClosed() {
        Diagnostics.logInfo("Application exit");
        try {
            // A throwing callback is logged and the exit still happens.
            if (exitCallback != null) {
                exitCallback.run();
            }
        } catch (Throwable t) {
            Diagnostics.logThrowable(t);
        }
        // Ends the JVM with status 0 whether or not a callback ran or failed.
        System.exit(0);
    }

    @Override
    protected void onCancel() {
        Diagnostics.logInfo("Cancel login");
        dispose();
    }

    @Override
    public void dispose() {
        try {
            super.dispose();
        } catch (Exception e) {
        }
    }

    @Override
    public void showErrorAndExit(String errMsg) {
        toFront();
        // After the dialog, the process exits when there is no current connection; otherwise only
        // the connection is closed, with false.
        LauncherMessageDialog dlg = LauncherMessageDialog.showMessage(
                null,
                errMsg,
                1,
                -1,
                null,
                false,
                true);
        dlg.show();
        final ConnectionHandle connection = Connections.current();
        if (connection == null) {
            System.exit(0);
            return;
        }
        connection.close(false);
    }

    @Override
    public void setLoginControlsEnabled(boolean enable) {
        super.setLoginControlsEnabled(enable);
        // The migrate box follows the enable flag directly; the store box is recomputed when
        // enabling and forced off when disabling.
        migrateSettingsCheckBox.setEnabled(enable);
        if (enable) {
            updateStoreSettings();
        } else {
            storeSettingsCheckBox.setEnabled(false);
        }
        if (enable) {
            getController().focusInput();
        }
    }

    private void updateDemoCaption() {
        // Example: a scale factor of 2.0 passes "22" into the localized caption format.
        String captionText = String.format(I18n.getString("Demo_caption"), Integer.toString((int) (LauncherUtils.getScaleFactor() * FONT_SIZE_LARGE)));
        if (isAllFieldsShown()) {
            // With all fields shown, the caption's line breaks are removed.
            captionText = captionText.replace("<br>", "");
        }
        demoCaptionLabel.setText(captionText);
    }

    @Override
    protected void updateTexts() {
        super.updateTexts();
        updateDemoCaption();
        setTitle(I18n.getString("Login"));
        getCancelButton().setText(I18n.getString("Cancel"));
        migrateSettingsCheckBox.setText(I18n.getString("Attempt_to_migrate_settings"));
        storeSettingsCheckBox.setText(I18n.getString("Store_settings_on_server"));
        storeSettingsTipLabel.setToolTipText(I18n.getString("Store_settings_on_server_Tip"));
        migrateSettingsTipLabel.setToolTipText(I18n.getString("Migrate_settings_tip"));
        loginController.updateLabels();
        // New label texts change the form, so it is marked for validation again.
        getValidationState().setChanged(true);
    }

    private void scheduleTask() {
        AppUtils.invokeLater(new DeferredTask(this));
    }

    private void checkSettingsDir() {
        final String userKey = AppFlags.toKey(getController().getTrimmedUsername());
        // The trimmed username becomes a key and then a file name; an empty result leaves the
        // settings directory unchanged.
        final String username = AppUtils.toFileName(userKey);
        if (!AppUtils.isNotEmpty(username)) {
            return;
        }
        final String defaultFolder = LoginEnvironment.DATA_LOCATIONS.resolve(null)[0].getPath();
        final File dataDir = new File(getSession().getDataDir());
        final File userDataDir = new File(dataDir, username);
        // The session's data directory is used only if it already holds a readable and writable
        // folder for this user; otherwise the first default data location is used.
        File targetDir = userDataDir.isDirectory()
                && userDataDir.canRead()
                && userDataDir.canWrite()? dataDir: new File(defaultFolder);
        useSettingsDir(targetDir);
    }

    /**
     * These static methods are the way package helper classes reach this window's private methods
     * and fields.
     */
    static void triggerRefresh(LoginWindow wnd) {
        wnd.refreshFields();
    }

    static void triggerScheduleTask(LoginWindow wnd) {
        wnd.scheduleTask();
    }

    static void triggerUpdateStore(LoginWindow wnd) {
        wnd.updateStoreSettings();
    }

    static void setStoreSettings(LoginWindow wnd, boolean selected) {
        wnd.setStoreSettingsSelected(selected);
    }

    static boolean isSuppressed(LoginWindow wnd) {
        return wnd.suppressStoreUpdates;
    }

    static boolean setConnecting(
            LoginWindow loginWindow, boolean connecting) {
        loginWindow.connecting = connecting;
        // Returns the value it was given, so a caller can use it directly.
        return connecting;
    }

    static JLabel getStatusLabel(LoginWindow loginWindow) {
        // The label handed out is the caps lock warning label.
        return loginWindow.capsLockWarningLabel;
    }

    static void triggerFinishLogin(LoginWindow loginWindow1, LoginRequest loginInfo) {
        loginWindow1.finishLogin(loginInfo);
    }

    static void triggerCheckSettingsDir(LoginWindow loginWindow) {
        loginWindow.checkSettingsDir();
    }

    /**
     * Which rows the fields panel shows: the demo sign-up by email, or the regular login with or
     * without the trading mode row.
     */
    enum ShownFields {
        /**
         * Demo sign-up by email: caption rows and no password row.
         */
        DEMO_EMAIL,
        /**
         * Regular login that includes the trading mode row.
         */
        REGULAR_LOGIN,
        REGULAR_LOGIN_WITHOUT_TRDING_MODE;

        boolean addDemoCaptionFields() {
            // Only DEMO_EMAIL shows the demo caption and its spacer rows.
            return this == DEMO_EMAIL;
        }

        boolean addLoginSwitchToDemoCaptionRowFields(boolean allFieldsShown) {
            // allFieldsShown has no effect; the result is true only for DEMO_EMAIL.
            return this == DEMO_EMAIL;
        }

        boolean showHorizontallyStretchedLoginFields(boolean allFieldsShown) {
            // Only DEMO_EMAIL with the compact view, where the stretched block replaces the grid
            // rows.
            return this == DEMO_EMAIL && !allFieldsShown;
        }

        boolean addPasswordField() {
            return this != DEMO_EMAIL;
        }

        boolean addTradingModeFields() {
            // Only REGULAR_LOGIN, which buildLayout picks when there is a primary account link.
            return this == REGULAR_LOGIN;
        }

        boolean addRemoteSettings(boolean allFieldsShown) {
            // The regular layouts always allow the store row; DEMO_EMAIL allows it only with all
            // fields shown.
            return this != DEMO_EMAIL || allFieldsShown;
        }
    }
}
