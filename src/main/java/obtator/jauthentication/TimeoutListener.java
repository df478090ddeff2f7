/*
 * Single callback that a Responder can be given through setListener to report timeouts.
 */
package obtator.jauthentication;

/** listens for timeout events */
public interface TimeoutListener {
	
	void onTimeout();
	
}
