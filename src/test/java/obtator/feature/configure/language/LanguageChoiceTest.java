/*
 * Follows a language change end to end. LanguageConfig downloads locales.jar from a local
 * FileServer into the settings directory, and LanguageDialog offers the locales it lists. The
 * chosen locale is saved to jts.ini and picked up when configuration and I18n are initialised
 * again. The client context is installed in the static holders for the test and replaced
 * afterwards.
 */
package obtator.feature.configure.language;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import feature.configure.language.SupportedLocale;
import fileserver.FileServer;
import obtator.ji18n.I18n;
import obtator.ji18n.I18nLoader;
import obtator.ji18n.LocaleUtils;
import obtator.jclient.login.ClientContext;
import obtator.jsetting.LoginModelHolder;
import obtator.jutils.AppFlags;

class LanguageChoiceTest {
    @TempDir
    Path dir;
    private FileServer server;

    @AfterEach
    void restore() {
        server.stop();
        // Puts the locale back to English and reloads the strings, so later tests do not see the
        // German bundle.
        System.setProperty(LocaleUtils.LOCALE_PROPERTY, "en");
        I18nLoader.init();
        AppFlags.setApplicationContext(null);
        LoginModelHolder.setLoginModel(new ClientContext());
    }

    /**
     * Matches on the end of the text because shown labels may carry a prefix, as the '[de] ' of
     * the German titles does; depth-first, and the first match wins.
     */
    static AbstractButton button(Container c, String textEnd) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && ((AbstractButton) child).getText().endsWith(textEnd)) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container ? button((Container) child, textEnd) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void dialogListsTheDownloadedLocalesAndTheChoiceIsUsedAtTheNextStart() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        server = new FileServer(0, Paths.get("src/main/resources"));
        // Written as ISO-8859-1 with CRLF line ends, the same form in which the saved file is read
        // back below.
        Files.write(dir.resolve("jts.ini"), "[Logon]\r\nLocale=en\r\n".getBytes(StandardCharsets.ISO_8859_1));
        ClientContext model = new ClientContext();
        model.setConfigDirectory(dir.toString() + File.separator);
        model.setOption("downloadHosts", "127.0.0.1:" + server.getPort());
        LoginModelHolder.setLoginModel(model);
        AppFlags.setApplicationContext(model);

        LanguageConfig.init();
        assertTrue(Files.isRegularFile(dir.resolve("jars/locales.jar")));
        // The supported locales, in the order the downloaded jar gives them.
        assertEquals("[en, de, fr]", Arrays.toString(Arrays.stream(LocaleManager.getSupportedLocales()).map(SupportedLocale::getName).toArray()));

        Locale[] chosen = new Locale[1];
        // The dialog is built on the event thread and askForLocale returns only after OK, so the
        // clicks are queued with invokeLater and run while it waits.
        SwingUtilities.invokeAndWait(() -> {
            LanguageDialog dialog = new LanguageDialog((JFrame) null, LocaleManager.getCurrentLocale());
            SwingUtilities.invokeLater(() -> {
                button(dialog.getContentPane(), "German").doClick();
                // Choosing German switches the dialog's own title to the German bundle before OK
                // is pressed.
                assertEquals("[de] Select Language", dialog.getTitle());
                button(dialog.getContentPane(), "OK").doClick();
            });
            chosen[0] = dialog.askForLocale();
        });
        assertEquals(Locale.GERMANY, chosen[0]);
        LocaleManager.saveLocale(chosen[0]);
        // An empty task returns only after everything queued before it on the event thread has
        // run, so the save has reached the file.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(new String(Files.readAllBytes(dir.resolve("jts.ini")), StandardCharsets.ISO_8859_1).contains("Locale=de\r\n"));

        // Re-initialising reads the saved Locale=de, as a fresh start would.
        LanguageConfig.init();
        I18nLoader.init();
        assertEquals(Locale.GERMANY, LocaleUtils.getLocaleToUse());
        assertEquals("[de] Log In", I18n.getString("Login"));
    }
}
