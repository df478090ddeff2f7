/*
 * Lets a component expose one command key under either of two names.
 */
package obtator.jutils;

/**
 * A component known by a command key. Implementations override one of the two methods; each
 * defaults to the other.
 */
public interface Named
{
	default String getCommandName() { return getKey(); }

	default String getKey() { return getCommandName(); }
}
