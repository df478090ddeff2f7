package obtator.jconnection.ssl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the logins that wait for the user's decision on an untrusted certificate, by request id.
 */
public final class LoginController 
{
	private static final LoginController INSTANCE = new LoginController();
	
	private final Map<Integer, Runnable> pending = new ConcurrentHashMap<>();
	
	public static LoginController getInstance() 
	{
		return INSTANCE;
	}
	
	/**
	 * Keeps the action that continues the login with the given request id.
	 */
	public void pauseLogin(int id, Runnable resume) 
	{
		pending.put(id, resume);
	}
	
	/**
	 * Runs, once, the action kept for the request id; nothing if none is kept.
	 */
	public void resumeLogin(int id) 
	{
		Runnable resume = pending.remove(id);
		if (resume != null) 
			resume.run();
	}
}
