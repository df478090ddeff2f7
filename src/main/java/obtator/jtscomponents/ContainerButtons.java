/*
 * Presents the AbstractButton children of a container as an indexed button list without copying
 * them. Both methods rescan the direct children on every call, so results follow later adds and
 * removes, and buttons inside nested panels are not found. The counting below applies when
 * OptionDialog.getMarker() returns null.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

/** Exposes the buttons among a container's direct children. */
public class ContainerButtons implements ButtonGroupModel {

    private final Container container;

    public ContainerButtons(Container container) {
        this.container = container;
    }

    @Override
    public AbstractButton getButton(int idx) {
        String marker = OptionDialog.getMarker();
        int time;
        Component component;

        time = 0;

        int index = 0;
        // Example: for children label, button, label, button, idx 1 matches the child at index 3,
        // since time counts only the buttons seen so far.
        while (index < container.getComponentCount()) {
            component = container.getComponent(index);
            if (marker == null) {
                if (component instanceof AbstractButton) {
                    if (time == idx) {
                        return (AbstractButton)component;
                    }
                    time++;
                }
                index++;
            }
        }

        // Reached for a negative idx or one not below getButtonCount().
        return null;
    }

    @Override
    public int getButtonCount() {
        String marker = OptionDialog.getMarker();
        int i;
        Component component;

        int buttonCount = 0;


        for (i = 0; i < container.getComponentCount(); i++) {
            component = container.getComponent(i);

            if (marker != null) {
                break;
            }

            if (component instanceof AbstractButton) {
                buttonCount++;
            }
        }

        return buttonCount;
    }
}
