/*
 * Callback that receives a Labeled item; RemovalListener calls it after taking that item out of
 * its list.
 */
package obtator.jtscomponents;

public interface Handler
{
	void handle(final Labeled item);
}
