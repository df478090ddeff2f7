/*
 * An ActionListener that is told each command string before the matching events arrive.
 */
package obtator.jutils;

import java.awt.event.ActionListener;

/** Listener for menu commands, told in advance which commands it will get. */
public interface ActionRegistry extends ActionListener
{
	void registerCommand(String command);
}
