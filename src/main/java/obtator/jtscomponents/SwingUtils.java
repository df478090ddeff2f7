/*
 * Static Swing helpers: finding the layer that holds a component, draining pending events on the
 * event dispatch thread, and looking up an open frame by type. Each reads
 * OptionDialog.getMarker(), and the behaviour described applies when it returns null.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public final class SwingUtils {

    private SwingUtils() {
    }

    /**
     * Returns the layer of c's topmost ancestor inside the outermost JLayeredPane, or
     * FRAME_CONTENT_LAYER when no JLayeredPane is above c; c must not be null.
     */
    public static int getComponentLayer(Component c) {
        String marker = OptionDialog.getMarker();
        Component child = c;
        Container parent = child.getParent();
        Container layeredPane;

        // Walk up to the outermost JLayeredPane.
        while (true) {
            if (parent == null) {
                layeredPane = null;
                break;
            }
            // child always trails parent by one level, so at the stop it is the ancestor of c, or
            // c itself, held directly by the pane.
            if (marker == null && parent instanceof JLayeredPane
                    && SwingUtilities.getAncestorOfClass(JLayeredPane.class, parent) == null) {
                layeredPane = parent;
                break;
            }
            child = parent;
            parent = child.getParent();
            if (marker != null) {
                layeredPane = parent;
                break;
            }
        }

        if (marker == null && layeredPane == null) {
            return JLayeredPane.FRAME_CONTENT_LAYER;
        }

        return ((JLayeredPane)layeredPane).getLayer(child);
    }


    /** Dispatches the pending events of the event dispatch thread through reflection. */
    public static void pumpEventsAfterShow() throws Exception {
        String marker = OptionDialog.getMarker();
        Class eventDispatchClass;
        Field eventField;
        EventQueue eventQueue;
        Method pumpMethod;

        try {
            // Returns at once off the event dispatch thread, since the queue is read from the
            // current thread as an EventDispatchThread.
            if (!SwingUtilities.isEventDispatchThread()) {
                return;
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        // Reflection failures, such as a missing member or a refused setAccessible, propagate to
        // the caller.
        eventDispatchClass = Class.forName("java.awt.EventDispatchThread");
        eventField = eventDispatchClass.getDeclaredField("theQueue");
        eventField.setAccessible(true);
        eventQueue = (EventQueue)eventField.get(Thread.currentThread());
        pumpMethod = eventDispatchClass.getDeclaredMethod("pumpOneEventForFilters", Integer.TYPE);
        pumpMethod.setAccessible(true);
        // Pumps one event at a time until peekEvent finds the queue empty, so events posted by
        // handlers are drained as well.
        while (eventQueue.peekEvent() != null) {
            pumpMethod.invoke(Thread.currentThread(), -1);

            if (marker != null) {
                break;
            }
        }
    }

    /**
     * Returns the first entry of Frame.getFrames whose class is frameClass or a subclass, or null
     * when none matches.
     */
    public static <T> T findFrame(Class<T> frameClass) {
        String marker = OptionDialog.getMarker();
        Frame[] frames;

        frames = Frame.getFrames();
        if (marker == null) {
            if (frames == null) {
                return null;
            }
        }
        Frame[] elements = frames;
        int length = elements.length;
        for (int i = 0; i < length; i++) {
            Frame frame = elements[i];
            if (marker != null) {
                break;
            }
            if (frameClass.isAssignableFrom(frame.getClass())) {
                return frameClass.cast(frame);
            }
        }
        return null;
    }



    private static Exception unwrapException(Exception cause) {
        return cause;
    }



}
