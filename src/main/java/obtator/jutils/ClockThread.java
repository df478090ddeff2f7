package obtator.jutils;

/**
 * Thread that runs the {@link ServerClock} monitor.
 */
final class ClockThread extends NamedThread
{
	ClockThread(String desc)
	{
		super(desc);
	}
	
	@Override public void run()
	{
		// This thread lasts as long as runMonitor keeps running.
		ServerClock.runMonitor();
	}
}
