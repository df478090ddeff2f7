/*
 * Declares one no-argument update method that returns nothing.
 */
package obtator.jtscomponents;

public interface Updatable {

    public abstract void update();

}
