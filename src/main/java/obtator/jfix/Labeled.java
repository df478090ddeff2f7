/*
 * Lets an object supply a text description of itself.
 */
package obtator.jfix;

public interface Labeled {
	public String describe();
}
