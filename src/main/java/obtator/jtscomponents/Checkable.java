/*
 * Declares one query, isChecked, for types that report a checked state.
 */
package obtator.jtscomponents;

public interface Checkable {
    public abstract boolean isChecked();
}
