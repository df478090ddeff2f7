/*
 * Responder that never expires and always reports zero remaining time. Its timer and listener
 * calls do nothing, and it keeps only a name for getConnectionName.
 */
package obtator.jauthentication;

/** no-op {@link Responder} */ 
public class NullTimeoutTracker implements Responder {
	
	private final String name;
	
	public NullTimeoutTracker(String name) { 
		this.name = name; 
	}

	@Override
	public boolean isExpired() { return false; }
	@Override
	public void setListener(TimeoutListener handler) {}
	@Override
	public void setTimeout(long timeout) {}
	@Override
	public void start() {  }
	@Override
	public void stop() {  }
	@Override
	public void resume() {  }
	@Override
	public void pause() {  }
	@Override
	public long getRemainingTime() { return 0; } 
	
	@Override
	public String getConnectionName() { return name + "(null timeout tracker)";	}
	 
}
