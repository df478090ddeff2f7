/*
 * Checks that routed server messages reach the expected AuthSessionHandler callbacks, and that a
 * site-down message on a live loopback connection ends the session with its reason. Both tests
 * build interface implementations with record, which appends every invocation to a shared list, so
 * the order of entries is the order of calls. The second test opens a real ServerSocket so that
 * ConnectionManager.connect can succeed. It then feeds the router through the manager's own
 * request tracker.
 */
package obtator.jconnection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import jfix.Tokenizer;
import obtator.jauthentication.AuthSessionHandler;
import obtator.jauthentication.NsErrorText;
import obtator.jclient.login.LoginMessage;

class DisconnectReasonTest {

    /**
     * Builds a dynamic proxy that logs each call as the method name followed by its argument list,
     * or the bare name when there are no arguments. It returns the first entry of answers whose
     * type fits the method's return type. Failing that, it returns false, 0L or 0 for those
     * primitive types and null otherwise, so primitive-returning methods never get a null that
     * would fail unboxing.
     */
    @SuppressWarnings("unchecked")
    private static <T> T record(Class<T> type, List<String> calls, Object... answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
            for (Object answer : answers) {
                if (method.getReturnType().isInstance(answer)) {
                    return answer;
                }
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : r == int.class ? (Object) 0 : null;
        });
    }

    /**
     * Wraps the semicolon-separated field string in a Tokenizer with ';' as its delimiter before
     * handing it to the router.
     */
    private static boolean route(AuthSessionHandler handler, int session, int type, String fields) {
        return NsMessageRouter.route(handler, session, type, new Tokenizer(fields, ";"));
    }

    @Test
    void serverMessagesReachTheirCallbacks() {
        List<String> calls = new ArrayList<>();
        AuthSessionHandler handler = record(AuthSessionHandler.class, calls);
        // Each type 519 message starts with a code that picks the callback. Matched in order
        // against the expected list: 1 goes to setStep, 4 to setProgress, 5 to setAttempt, 10 to
        // setRetries, 11 to setTimeout, 15 to notifyAuth with NsErrorText.FIELD_15, and 99 to
        // showError with its trailing text.
        assertTrue(route(handler, 7, 519, "1;no such user"));
        assertTrue(route(handler, 7, 519, "4;"));
        assertTrue(route(handler, 7, 519, "5;"));
        assertTrue(route(handler, 7, 519, "10;down"));
        assertTrue(route(handler, 7, 519, "11;"));
        assertTrue(route(handler, 7, 519, "15;"));
        assertTrue(route(handler, 7, 519, "99;Try later"));
        // Type 524 passes its two fields to onMessage as separate arguments after the session.
        // Type 530 is not routed: it returns false and adds nothing to the list.
        assertTrue(route(handler, 7, 524, "gw2.test;4001"));
        assertFalse(route(handler, 7, 530, ""));
        assertEquals(List.of("setStep[7]", "setProgress[7]", "setAttempt[7]", "setRetries[7]", "setTimeout[7]",
                "notifyAuth[7, " + NsErrorText.FIELD_15 + "]", "showError[7, Try later]", "onMessage[7, gw2.test, 4001]"), calls);
    }

    @Test
    void siteDownFromTheServerDisconnectsWithItsReason() throws Exception {
        List<String> calls = new ArrayList<>();
        // The message proxy answers any ConnectionSettings-returning call with a loopback address.
        // The listener answers with that message and with HotBackupStrategy.OFF.
        LoginMessage message = record(LoginMessage.class, calls, new ConnectionSettings("127.0.0.1", 0));
        ConnectionListener listener = record(ConnectionListener.class, calls, message, HotBackupStrategy.OFF);
        List<DisconnectDetails> events = new ArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The anonymous manager ignores incoming messages and collects each disconnect event
            // into events for the assertions.
            ConnectionManager manager = new ConnectionManager(listener) {
                @Override
                public void handleMessage(int sessionId, LoginMessage msg) {
                }

                @Override
                public synchronized void onDisconnected(DisconnectDetails event) {
                    events.add(event);
                }
            };
            // Points the manager at the port the server socket actually bound, since the socket
            // was opened on port 0.
            manager.setPort(server.getLocalPort());
            manager.connect(message);
            int session = manager.getSessionId();
            assertTrue(manager.isConnected());

            // Code 10 routed through the manager's request tracker must produce exactly one
            // DISCONNECT_ON_SITE_DOWN event for this session. It must also set the host to SITE
            // DOWN and leave the manager disconnected.
            route(manager.getRequestTracker(), session, 519, "10;down");
            assertEquals(1, events.size());
            assertEquals(DisconnectReason.DISCONNECT_ON_SITE_DOWN, events.get(0).getReason());
            assertEquals(session, events.get(0).getSessionId());
            assertEquals("SITE DOWN", manager.getHost());
            assertFalse(manager.isConnected());
            // Closing the already closed connection again returns null.
            assertNull(manager.closeConnection(new DisconnectDetails(session, manager.getSettings(), DisconnectReason.NO_PING_RESPONSE)));
        }
    }
}
