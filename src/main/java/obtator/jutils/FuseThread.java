package obtator.jutils;

/**
 A thread that runs an action once a timeout has passed.
 */
public class FuseThread extends NamedThread
{
	private long timeoutMillis;
	private EventCallback action;

	public FuseThread(String name, long timeout, EventCallback action)
	{
		this(null, name, timeout, action);
	}
	
	private FuseThread(ThreadGroup whichGroup, String name, long timeout, EventCallback action)
	{
		// named thread construction
		// internal constructor
		super("Fuse" + '-' + name, whichGroup);

		this.timeoutMillis = timeout;
		this.action = action;
		if (timeout < 0)
		{
			// A negative timeout is only reported and construction goes on. Thread.sleep then
			// throws IllegalArgumentException once run.
			Reporter.reportErrorWithTrace("can't have negative fuse timeout");
		}
	}

	@Override
	public void run()
	{
		// The action runs on this fuse thread, and only after an uninterrupted sleep. Interrupting
		// the thread cancels the fuse.
		if (this.sleepFor(this.timeoutMillis)) this.action.handle(this);
	}

	public static FuseThread startFuse(ThreadGroup whichGroup, String name, long timeout, EventCallback action)
	{
		FuseThread ret = new FuseThread(whichGroup, name, timeout, action);
		// The thread is started before this returns, so the action may fire before the caller uses
		// the result.
		ret.start();
		return ret;
	}

	/**
	 * Start a fuse.
	 *
	 * @param  name Name of thread.
	 * @param  timeout  Time to run action.
	 * @param  action  Action to perform when timeout reached.
	 * @return The newly started FuseThread fuse thread.
	 * @see obtator.jutils.NamedThread#start
	 */
	public static FuseThread startFuse(String name, long timeout, EventCallback action)
	{
		return startFuse(null, name, timeout, action);
	}
}
