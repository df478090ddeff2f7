/*
 * Extends SizeGroup so that registered containers share one size. For a registered target,
 * groupMaxSize returns the largest value the base class computes across all registered containers.
 * Any other target gets its own base value.
 */
package obtator.jclient;

import java.awt.Container;

import obtator.jtscomponents.SizeGroup;
import obtator.jutils.WeakSet;

public class ContainerGroup extends SizeGroup {
    private WeakSet<Container> containers = new WeakSet<>();

    public ContainerGroup(int maxPadding) {
        super(maxPadding);
    }

    public void addContainer(Container container) {
        this.containers.add(container);
    }

    @Override
    protected int groupMaxSize(Container target, int maxPadding) {
        // For example, with two registered containers whose base sizes are 40 and 55, either one
        // gets 55.
        int padding = 0;
        // A registered container takes the largest size found in the whole group
        if (this.containers.contains(target)) {
            for (Container container : this.containers) {
                padding = Math.max(padding, super.groupMaxSize(container, maxPadding));
            }
            return padding;
        }
        return super.groupMaxSize(target, maxPadding);
    }
}
