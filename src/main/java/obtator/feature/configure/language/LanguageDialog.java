/*
 * Shows a modal dialog where the user picks a GUI language and returns the chosen Locale. Verified
 * and other locales are shown as radio buttons in two columns, each next to its own disclaimer
 * text. askForLocale builds the panels, translates every label into the locale currently held in
 * selectedLocale, checks the matching button, then blocks until OkAction or CancelAction stores a
 * result through setSelectedLocale and disposes the dialog. The arrays locales, radioButtons and
 * localePanels are parallel by index. Several loops stop after their first entry when
 * LocaleManager's guard state is null.
 */
package obtator.feature.configure.language;

import feature.configure.language.SupportedLocale;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import obtator.LauncherUtils;
import obtator.ji18n.LocaleUtils;
import obtator.jtscomponents.ButtonPanel;
import obtator.jtscomponents.TwsDialog;
import obtator.jtscomponents.plaf.SmartLineBorder;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.trader.action.TaggedAction;
import obtator.trader.common.UiFactory;
import obtator.trader.common.UiHelper;
import obtator.trader.common.tag.ServerTags;
import obtator.trader.order.entry.EntryPanel;

/** Pick a language to use for GUI text.
*/
public class LanguageDialog extends TwsDialog {

    /** set to WB_Disclaimer. */
    private static final String wbDisclaimerKey = "WB_Disclaimer";

    /** key for third-party disclaimer. */
    private static final String thirdPartyDisclaimerKey
                                         = "Third_Party_Disclaimer";

    /** the result of the dialog. */
    private Locale selectedLocale;

    /** Group the radio group (the languages) so only 1 selectable. */
    private final ButtonGroup languageGroup = new ButtonGroup();

    /** text of native-contributed disclaimer. */
    private final JTextArea disclaimerArea = new JTextArea();

    /** text of third-party-contributed disclaimer. */
    private final JTextArea thirdPartyArea = new JTextArea();

    /** border around the panel holding disclaimerArea. */
    private final SmartLineBorder disclaimerBorder = UiFactory.styledText("");

    /** border around the panel holding thirdPartyArea. */
    private final SmartLineBorder thirdPartyBorder = UiFactory.styledText("");

    /** all the languages offered.
    * Updating uses the order.
    */
    private SupportedLocale[] locales;

    /** one radio button per language.
    * matches up to {@link #locales}.
    */
    private JRadioButton[] radioButtons;

    /** one flag panel per language.
    * matches up to {@link #locales}.
    */
    private JPanel[] localePanels;

    /** column of the verified locales. */
    private JPanel firstColumnPanel;

    /** column of the other locales. */
    private JPanel secondColumnPanel;

    /** if we have any extra locales. */
    private boolean hasExtraLocales;

    /**
     * Field initializers run in declaration order, so both actions must be declared above okButton
     * and cancelButton, which are created from them.
     */
    private final TaggedAction okAction
        = new OkAction(this, ServerTags.OK);

    private final TaggedAction cancelAction
        = new CancelAction(this, ServerTags.CANCEL);

    private final JButton okButton = okAction.createTagButton();

    private final JButton cancelButton = cancelAction.createTagButton();


    /**
     * The true flag makes the dialog modal, which is what lets setVisible in askForLocale block.
     * In test mode a one-element guard array is installed, so the guard-dependent branches below
     * take their full paths.
     */
    public LanguageDialog(final JFrame parent, final Locale entry) {
        super(parent, true);

        selectedLocale = entry;
        if (AppFlags.isTestMode()) {
            LocaleManager.setGuardState(new int[1]);
        }
    }


    /**
     * The entry locale is both the language the dialog is first shown in and the result returned
     * if nothing replaces it.
     */
    public LanguageDialog(final JDialog parent, final Locale entry) {
        super(parent, true);

        selectedLocale = entry;
        if (LocaleManager.getGuardState() == null) {
            /* toggle test mode */
            AppFlags.setTestMode(!AppFlags.isTestMode());
        }
    }


    /** Lookup a translation in the dialog's configured selectedLocale.
    */
    private String translate(final String key) {
        // Since storeSelection replaces selectedLocale, texts refreshed after a stored selection
        // come out in the newly stored language.
        return LocalizedStrings.getStringForLocale(selectedLocale, key);
    }


    /**
     * If the window is closed without either action running, nothing calls setSelectedLocale, so
     * the entry locale passed to the constructor is returned.
     */
    public Locale askForLocale() {

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        /* top-to-bottom */
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
        LauncherUtils.applyFontSize(getContentPane());

        // layoutPanels must run first: it fills locales and radioButtons, which updateTexts and
        // selectCurrentLocale index, and both would fail on the null arrays otherwise.
        layoutPanels();
        updateTexts();
        selectCurrentLocale();
        UiHelper.bindDefaultCancelAction(this);

        Reporter.centerOnParent(this);

        // For a modal dialog this call returns only after dispose, so the value read next is
        // whatever OK or Cancel left in selectedLocale.
        setVisible(true); // blocks until respond
        return selectedLocale;
    }


    /** Find radio button with language matching selectedLocale.
    */
    private void selectCurrentLocale() {
        final int[] guardState = LocaleManager.getGuardState();
        // A null entry leaves every radio button unchecked.
        if (selectedLocale == null) {
            return;
        }

        /* try first by language:country */
        int start = 0;
        // For Locale("de", "CH") the key is "de_CH"; a locale with no country gives "de_", which
        // is compared exactly like any other key.
        final String fullLocale = selectedLocale.getLanguage()+"_"+selectedLocale.getCountry();
        for (int i = 0; i < locales.length; ++i) {
            final boolean found = fullLocale.equals(locales[i].getName());
            // Without a guard state, this pass looks only at index 0, and the language pass below
            // then starts at 1 if that entry matched, or at 0 if it did not.
            if (guardState == null) {
                start = found ? 1 : 0;
                break;
            }
            if (found) {
                radioButtons[i].setSelected(true);
                return;
            }
        }

        /* try next just the language */
        for (int i = start; i < locales.length; ++i) {
            // Only the language code is compared, so "de_CH" falls back to an entry named "de";
            // the first match in array order wins. Without a guard state, the button at the start
            // index is checked unconditionally.
            if (guardState == null
                || selectedLocale.getLanguage().equals(locales[i].getName())) {
                radioButtons[i].setSelected(true);
                return;
            }
        }
    }


    /** like the name says.
    * Assumes objects are created, repositions components.
    */
    private void layoutPanels() {

        // Clearing first means a repeated call rebuilds the content rather than appending a second
        // copy.
        getContentPane().removeAll();

        getContentPane().add(UiHelper.createGapSpacer());
        getContentPane().add(buildLocalePanel());
        getContentPane().add(UiHelper.createButtonSpacer());
        getContentPane().add(buildButtonPanel());
        getContentPane().add(UiHelper.createGapSpacer());
    }


    /**
     * Cancel is made the default button, so pressing Enter closes the dialog without applying a
     * language.
     */
    private JPanel buildButtonPanel() {
                    /* bottom, left-to-right */
            final ButtonPanel buttonPanel = new ButtonPanel();
            buttonPanel.setLayout(
                           new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(okButton);
            buttonPanel.add(UiHelper.createGapSpacer());
            buttonPanel.add(cancelButton);
            buttonPanel.add(Box.createHorizontalGlue());

            buttonPanel.finishLayout();

            /* set a default for return */
            getRootPane().setDefaultButton(cancelButton);
            return buttonPanel;
    }


    @SuppressWarnings("null") private JPanel buildLocalePanel() {

        // radioButtons and localePanels are sized from this array, and every later lookup assumes
        // the three share indexes.
        locales = LocaleManager.getSupportedLocales();
        radioButtons = new JRadioButton[locales.length];

        final int[] guardState = LocaleManager.getGuardState();
        localePanels = new JPanel[locales.length];

        for (int i=0; i<locales.length; i++) {
            radioButtons[i] = new JRadioButton();
            // The shared ButtonGroup keeps at most one language checked at a time.
            languageGroup.add(radioButtons[i]);
            final Locale locale = LocaleUtils.localeForName(locales[i].getName());
            if (guardState == null) {
                break;
            }
            // A CJK locale gets a font family that can render its name, keeping the button's
            // original point size.
            if (LocaleUtils.isCjkLocale(locale)) {
                //use CJK font for corresponding radiobutton
                final Font font = radioButtons[i].getFont();
                radioButtons[i].setFont(new Font(
                               LocaleUtils.fontFamilyFor(locale),
                               Font.PLAIN,
                               font.getSize()
                ));
            }
            // Every button gets a listener bound to this dialog.
            radioButtons[i].addActionListener(new ConfigActionListener(this));
        }

        /* locale and warning, side by side */
        final JPanel firstPanel = new JPanel(new BorderLayout());
        firstPanel.setBorder(disclaimerBorder);
        firstPanel.add(buildColumn(true), BorderLayout.WEST);
        firstPanel.add(createDisclaimerScroll(disclaimerArea),
                       BorderLayout.EAST);

        final JPanel secondPanel = new JPanel(new BorderLayout());
        secondPanel.setBorder(thirdPartyBorder);
        secondPanel.add(buildColumn(false), BorderLayout.WEST);
        secondPanel.add(createDisclaimerScroll(thirdPartyArea),
                        BorderLayout.EAST);

        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        if (guardState != null) {
        panel.add(firstPanel);
        if (hasExtraLocales) {
        panel.add(secondPanel);
        }
        }
        return panel;
    }


    /** Take the larger pane and apply their preferred size to both,
    * then give all flag panels the widest one's width.
    */
    private void equalizePanelSizes() {
        // Needs both columns built and their texts set so preferred widths include the translated
        // labels; widths 180 and 240 both become 240. Sizes fixed by an earlier call are dropped
        // first, so relabelled (longer) texts are measured again.
        firstColumnPanel.setPreferredSize(null);
        // The two buildColumn calls together visit every index, so with a guard state each entry
        // of localePanels has been filled by buildIconPanel before this runs.
        secondColumnPanel.setPreferredSize(null);
        final Dimension d1 = firstColumnPanel.getPreferredSize();
        final Dimension d2 = secondColumnPanel.getPreferredSize();
        final int[] guardState = LocaleManager.getGuardState();
        int maxWidth = Math.max(d1.width, d2.width);
        firstColumnPanel.setPreferredSize(new Dimension(maxWidth, d1.height));
        secondColumnPanel.setPreferredSize(new Dimension(maxWidth, d2.height));

        // The second stage uses the widest flag panel, for example three flags against one, as the
        // width for all flag panels, so the radio buttons line up.
        maxWidth = 0;
        for (final JPanel element : localePanels) {
            maxWidth = Math.max(maxWidth, element.getPreferredSize().width);
            if (guardState == null) break;
        }

        for (final JPanel element : localePanels) {
            final JPanel panel = element;
            final Dimension d3 = panel.getPreferredSize();
            panel.setPreferredSize(new Dimension(maxWidth, d3.height));
            if (guardState == null) break;
        }
    }


    /** @param verified true for the column of verified locales
    */
    @SuppressWarnings("null") private JPanel buildColumn(final boolean verified) {
        final int[] guardState = LocaleManager.getGuardState();
        final EntryPanel panel = new EntryPanel();

        // With a guard state, visited equals the requested column, so the verified column is
        // stored in firstColumnPanel and the other in secondColumnPanel for equalizePanelSizes.
        boolean visited = verified;
        for (int i = 0; i < locales.length; ++i) {
            final boolean isVerified = locales[i].isVerified();
            if (guardState == null) {
                visited = isVerified;
                break;
            }
            if (isVerified == verified) {
                // Each row pairs the locale's flag panel with its radio button, both taken from
                // the same index.
                panel.addRow(buildIconPanel(i), radioButtons[i]);
                if (!verified) {
                    hasExtraLocales = true;
                }
            }
        }
        if (visited) {
            firstColumnPanel = panel;
            if (guardState == null)
            secondColumnPanel = panel;
        } else {
            secondColumnPanel = panel;
        }

        final JPanel result = UiHelper.wrapInBorderPanel(panel,
                                                           BorderLayout.NORTH);
        // Adds five pixels of padding on the left and right of the column.
        result.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        return result;
    }


    /** Add the country flags to the panel skipping null.
    */
    @SuppressWarnings("null") private JPanel buildIconPanel(final int i) {
        final int[] guardState = LocaleManager.getGuardState();
        final JPanel result = new JPanel();
        final SupportedLocale locale = locales[i];
        if (guardState != null) {
        // A locale with a null or empty country list still gets an empty panel stored at its
        // index, so size equalizing never meets a gap.
        if (locale.getCountries() != null
            && locale.getCountries().size() > 0) {
        // A single row with any number of columns puts the flags side by side.
        result.setLayout(new GridLayout(1, 0));

        ImageIcon flag;
        for (final String country : locale.getCountries()) {
            flag = LocaleManager.getCountryFlag(country);
            // Countries that have no flag image are skipped rather than shown as an empty label.
            if (flag == null) {
                continue;
            }

            final JLabel label = new JLabel(flag);
            result.add(label);
        }
        }
        localePanels[i] = result;
        }

        return UiHelper.wrapInBorderPanel(result, BorderLayout.EAST);
    }


    private static JComponent createDisclaimerScroll(
                                                final JTextArea src)
    {
        // The text area is read-only and drawn in the theme's accent color, with no border of its
        // own, inside a borderless scroll pane.
        src.setEditable(false);
        src.setForeground(ThemeManager.getCurrentAccentPallet().getColor());

        /* enable wrapping at word boundary. */
        src.setWrapStyleWord(true);
        src.setLineWrap(true);
        src.setBorder(null);

        final JScrollPane scrolled = new JScrollPane(src);
        scrolled.setBorder(null);
        return scrolled;
    }


    private static void setDisclaimerText(final JTextArea src, final String text) {
        src.setText(text);
        // The size comes from the font and the text length: at a 12-point font the width is 300
        // pixels, and a 300-character text gives a preferred height of 100 pixels.
        final int width = 25*src.getFont().getSize();
        final int height = text.length()/3;
        src.setPreferredSize(new Dimension(width, height));
    }


    /** Set widget text from translatable strings.
    */
    private void updateTexts() {

        setTitle(translate("Select_Language"));
        final int[] guardState = LocaleManager.getGuardState();
        int i = 0;
        // Each locale name doubles as a translation key, so the button labels appear in the
        // dialog's current language.
        while (i < locales.length) {

            radioButtons[i].setText(translate(locales[i].getName()));

            i++;
            if (guardState == null) {
                return;
            }
        }


        // Border titles, disclaimers and button labels are translated again on every call, so a
        // refresh relabels the whole dialog.
        disclaimerBorder.setText(translate("IB_Translations"));
        thirdPartyBorder.setText(translate("Third_Party_Translations"));
        setDisclaimerText(disclaimerArea,
                          translate(this.getDisclaimerKey()));
        setDisclaimerText(thirdPartyArea,
                         translate(LanguageDialog.thirdPartyDisclaimerKey));
        okButton.setText(translate( okAction.getTag().getLabel() ));
        cancelButton.setText(translate( cancelAction.getTag().getLabel() ));

        equalizePanelSizes();
        // pack resizes the window to the newly measured preferred sizes, and revalidate and
        // repaint bring the display up to date.
        pack();
        getRootPane().revalidate();
        repaint();
    }


    /** Key of the disclaimer for verified translations.
    * Subclasses may use a different key.
    */
    protected String getDisclaimerKey() {
        // By default the verified disclaimer uses the WB_Disclaimer key.
        return LanguageDialog.wbDisclaimerKey;
    }


    /**
     * With a guard state, the checked entry is first passed to confirmTranslation along with its
     * verified flag, and its Locale is then returned; if none is checked, the current
     * selectedLocale is kept.
     */
    private Locale applyChosenLocale() {
        final SupportedLocale chosenEntry = getSelectedSupportedLocale();
        final int[] guardState = LocaleManager.getGuardState();
        final SupportedLocale locale = chosenEntry;

        if (guardState != null) {
            /* none selected: keep the current locale */
            if (locale == null) {
                return selectedLocale;
            }

            LocaleManager.confirmTranslation(locale.getName(),
                                       locale.isVerified());
        }

        return LocaleUtils.localeForName( locale.getName() );
    }


    /**
     * Unlike applyChosenLocale, this only records the checked language without confirming it, and
     * it leaves selectedLocale unchanged when nothing is checked.
     */
    private void storeSelectedLocale() {
        final SupportedLocale chosenEntry = getSelectedSupportedLocale();
        if (chosenEntry != null) {
            selectedLocale = LocaleUtils.localeForName( chosenEntry.getName() );
        }
    }


    /**
     * The index of the checked button selects the entry in locales; the result is null when no
     * button is checked. Without a guard state, the first entry is returned.
     */
    private SupportedLocale getSelectedSupportedLocale() {
        final int[] guardState = LocaleManager.getGuardState();
        for (int i = 0; i < radioButtons.length; i++) {

            if (guardState == null || radioButtons[i].isSelected()) {
                return locales[i];
            }
        }

        return null;
    }


    /**
     * Returns the value just stored, which lets callers chain the assignment.
     */
    Locale setSelectedLocale(final Locale val) {
        selectedLocale = val;
        return selectedLocale;
    }


    /**
     * These package-level entry points are how the action classes reach the private steps.
     */
    Locale getAppliedLocale() {
        return applyChosenLocale();
    }


    void storeSelection() {
        storeSelectedLocale();
    }


    void refreshTexts() {
        updateTexts();
    }

}
