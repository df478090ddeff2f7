/*
 * Helpers here answer the modal security-code prompt from a background thread and find Swing
 * components by type and button text. ReadOnlyLoginTest reuses them. The parameterized test runs
 * once per second-factor user. A prompt answered with "13" must give "incorrect security code",
 * then a fresh Handler with the same model and the right code must log on with nothing in its
 * results.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import obtator.jclient.login.LoginRequest;
import obtator.jconnection.ConnectionManager;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.LogonState;

public class SecondFactorStandInTest {

    /** Types the code (null: what the card, device or SMS told) into the prompt the login opens and submits it. */
    public static void answerPrompt(String code) {
        // Takes the first showing Dialog of any kind within about 10 s. On the event thread, it
        // fills the first enabled text field and clicks an enabled OK or Submit button.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) {
                        try {
                            SwingUtilities.invokeAndWait(() -> {
                                find(w, JTextField.class).setText(code != null ? code : SecondFactor.delivered);
                                find(w, AbstractButton.class, "OK", "Submit").doClick();
                            });
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                        return;
                    }
                }
                sleep(50);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Searches depth-first in component order and returns the first enabled match, or null. With
     * no texts, type alone decides. With texts, the match is cast to AbstractButton, so texts may
     * only be passed for button types.
     */
    public static <T> T find(Container c, Class<T> type, String... texts) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && child.isEnabled()
                    && (texts.length == 0 || java.util.Arrays.asList(texts).contains(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, texts) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * An interrupt is not thrown on; the interrupt flag is set again and the caller's loop carries
     * on.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @ParameterizedTest
    @CsvSource({ "carl,cardpw1,", "dana,codepw1,246810", "erin,chalpw1,", "fred,smspw1,", "gina,temppw1,T3MP42" })
    void theTypedCodeDecidesTheLogin(String user, String password, String secret) throws Exception {
        try (LoginServer server = new LoginServer(0, Paths.get("stubs/users.txt"))) {
            LoginStandInTest.Handler refused = LifecycleStandInTest.handler(server, user, password);
            // Registered before selectSession, because the prompt opens during the login.
            answerPrompt("13");
            refused.selectSession(refused.getConnectionConfig());
            assertEquals("incorrect security code", refused.results.poll(10, TimeUnit.SECONDS));

            // Reuses the refused handler's model, so only the typed code differs between the two
            // logins.
            LoginStandInTest.Handler accepted = new LoginStandInTest.Handler(new LoginRequest(user, password), refused.model);
            answerPrompt(secret);
            ConnectionManager manager = accepted.selectSession(accepted.getConnectionConfig());
            LifecycleStandInTest.await(() -> manager.getLogonState() == LogonState.LOGGEDON);
            assertEquals(LogonState.LOGGEDON, manager.getLogonState());
            assertTrue(accepted.results.isEmpty(), accepted.results::toString);
            manager.disconnect(manager.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
        }
    }
}
