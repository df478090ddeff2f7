package obtator.jutils;

import java.util.concurrent.atomic.AtomicInteger;

import obtator.jutils.thread.OutOfMemoryHandler;

/**
 * Base class for named threads: the name gets a common prefix and a running
 * number, and the waiting calls handle interruption.
 */
public class NamedThread extends Thread
{

	/** Prefix of all thread names made by this class. */
	public static final String PREFIX = "JTS";
	/**
	 * Shared by every NamedThread and starting at 1. Each name built takes the next number.
	 */
	private static final AtomicInteger counter = new AtomicInteger(1);
	
	private static String[] args = null;

	// * -- constructors --
	/** Constructor with name
	 * @param name No name causes problems
	 */
	public NamedThread(String name)
	{
		// Resolves to the Runnable form with no target, so a subclass's run() does the work.
		this(null, name);
	}
	
	/** Optionally use a thread group.
	 * @param name No name causes problems
	 * @param whichGroup The thread group (this can be null)
	 */
	public NamedThread(String name, ThreadGroup whichGroup)
	{
		this(null, name, whichGroup);
	}
	
	/** Thread with a Runnable
	 * @param target The runnable
	 * @param name No name causes problems
	 */
	public NamedThread(Runnable target, String name)
	{
		this(target, name, null);
	}
	
	public NamedThread(Runnable target, String name, ThreadGroup whichGroup)
	{
		// With a null group, Thread uses the group of the creating thread.
		super(whichGroup, target, withPrefix(name));
	}
	
	/**
	 * Adds the prefix, unless the name already starts with it, and a running number.
	 * @param name Name of the thread
	 * @return The full thread name, or null for a null name
	 * */
	public static String withPrefix(String name)
	{
		// Thread's constructor throws NullPointerException for this null name.
		if (name == null) return null;
		if (AppFlags.isNullOrEmpty(name))
		{
			Reporter.logWarning("Unnamed thread");
		}
		// For example, "Worker" gives "JTS-Worker-7" and "JTSPool" gives "JTSPool-8". A name of
		// exactly "JTS" is not longer than the prefix, so it gives "JTS-JTS-9".
		return (
			((name.length() > PREFIX.length())
			&& (PREFIX.equals(name.substring(0, PREFIX.length()))))
			? name + '-' + counter.getAndIncrement()
			: PREFIX + '-' + name + '-' + counter.getAndIncrement());
	}

	// * -- thread operations --
	
	@Override
	public synchronized void start()
	{
		try
		{
			super.start();
		}
		catch (OutOfMemoryError e)
		{
			// After the handler runs, the error is rethrown so the caller still sees the failed
			// start.
			OutOfMemoryHandler.handle(e);
			throw e;
		}
	}

	// * -- suspend/wait states --

	/**
	 * Calls {@link Object#wait()} on this thread object; if interrupted, this
	 * thread is interrupted again.
	 * <p>The caller must hold the monitor of this thread object.
	 *
	 * @return {@code true} if wait was successful, {@code false} if wait was
	 * interrupted.
	 */
	public boolean waitForNotify()
	{
		try
		{
			// The caller must hold this object's monitor, or wait throws
			// IllegalMonitorStateException.
			wait();
		}
		catch (InterruptedException pIgnore)
		{
			// Sets the interrupt flag again on this thread object.
			this.interrupt();
			return (false);
		}
		return (true);
	}
	
	/**
	 * Sleeps; if interrupted, this thread is interrupted again.
	 *
	 * @param aMillis The number of milliseconds to sleep.
	 * @return {@code true} if the sleep was successful, {@code false} if the sleep
	 * was interrupted.
	 * @see #sleep(long)
	 */
	public boolean sleepFor(long aMillis)
	{
		try
		{
			// sleep is static, so the calling thread is the one that sleeps.
			this.sleep(aMillis);
		}
		catch (InterruptedException pIgnore)
		{
			this.interrupt();
			return (false);
		}
		return (true);
	}
	
	/**
	 * Convenient just to have this method so we don't have to catch interrupted
	 * everywhere.
	 * @param pMillis Number of milliseconds to wait.  If zero, then wait forever.
	 * @return {@code true} if the join was successful, {@code false} if the join was interrupted.
	 * @see #join(long)
	 */
	public boolean joinFor(final int pMillis)
	{
		try
		{
			// Zero waits forever, and a negative value throws IllegalArgumentException.
			this.join(pMillis);
		}
		catch (InterruptedException pIgnore)
		{
			// Restores the calling thread's interrupt flag so code further up can still see it.
			Thread.currentThread().interrupt();
			return (false);
		}
		return (true);
	}
	
	/**
	 * This is just to save us the bother to deal with InteruptedException elsewhere.
	 *
	 * @return {@code true} if join succeeded, {@code false} otherwise.
	 * @see #joinFor(int)
	 * @see #join()
	 */
	public boolean joinForever()
	{
		try
		{
			this.join();
		}
		catch (InterruptedException pIgnore)
		{
			Thread.currentThread().interrupt();
			return (false);
		}
		return (true);
	}
	
	//--------------------------------------------------------------------------------------
	public static void setArgs(String[] strArgs)
	{
		// Stores the array itself, shared by all threads.
		args  = strArgs;
	}

	//--------------------------------------------------------------------------------------
	/**
	 * @return The stored args
	 */
	public static String[] getArgs()
	{
		return (args);
	}
	//--------------------------------------------------------------------------------------
}
