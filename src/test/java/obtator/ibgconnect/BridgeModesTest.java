package obtator.ibgconnect;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import obtator.iserver.IServerStatus;
import obtator.iserver.ServerRegistry;
import obtator.jtscomponents.effect.FloatingFocusManager;

class BridgeModesTest {

    @Test
    void normalModeHasTheNullServerBridgeAndFollowsTheGatewayBridgeMode() {
        IServerStatus server = ServerRegistry.getServerBridge();
        assertEquals("NullServerBridge", server.getClass().getSimpleName());
        assertSame(server, ServerRegistry.getInstance());
        assertFalse(server.isServerMode() || server.isReady() || server.isConnected() || server.isActive());
        assertTrue(server.isConsoleLoggingEnabled());

        assertFalse(GatewayConnection.isConnected());
        assertFalse(GatewayConnection.isGatewayMode());
        assertNotNull(FloatingFocusManager.getInstance());
        try {
            GatewayConnection.bridge = bridge(BaseGatewayBridge.GatewayMode.NORMAL);
            assertTrue(GatewayConnection.isConnected());
            assertFalse(GatewayConnection.isGatewayMode());
            assertNotNull(FloatingFocusManager.getInstance());
            GatewayConnection.bridge = bridge(BaseGatewayBridge.GatewayMode.INPROCESS);
            assertTrue(GatewayConnection.isGatewayMode());
            assertNull(FloatingFocusManager.getInstance(), "no focus effects in process");
        } finally {
            GatewayConnection.bridge = null;
        }
    }

    private static GatewayBridge bridge(BaseGatewayBridge.GatewayMode mode) {
        return new BaseGatewayBridge() {
            public GatewayMode getMode() { return mode; }
            public JFrame getFrame() { return null; }
            public void stop() { }
        };
    }
}
