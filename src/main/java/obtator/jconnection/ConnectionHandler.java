/*
 * Callback interface with a single no-argument handle method.
 */
package obtator.jconnection;

public interface ConnectionHandler {
	
	public abstract void handle();
	
}
