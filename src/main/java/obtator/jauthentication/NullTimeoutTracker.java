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
	public void setTimeoutListener(TimeoutListener handler) {}
	@Override
	public void setTimeoutMillis(long timeout) {}
	@Override
	public void start() {  }
	@Override
	public void stop() {  }
	@Override
	public void restart() {  }
	@Override
	public void cancel() {  }
	@Override
	public long getTimeoutMillis() { return 0; } 
	
	@Override
	public String describe() { return name + "(null timeout tracker)";	}
	 
}
