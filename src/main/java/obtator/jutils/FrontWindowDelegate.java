package obtator.jutils;

import java.util.ArrayList;
import java.util.List;

import obtator.jclient.EmptyMarker;
import obtator.jclient.IToFrontAsGroupWindow;

/** Singleton {@link WindowGroup}, use this & set delegate when the program
	 * requires it. */
public class FrontWindowDelegate implements WindowGroup
{
	// * -- singleton pattern --
	
	/** Singleton instance of window delegator */
	public static final FrontWindowDelegate INSTANCE = new FrontWindowDelegate();
	
	// * -- delegate --
	
	private WindowGroup delegate;

	/** @param d The delegate to forward to */
	public void setDelegate(WindowGroup d)
	{
		// Setting null brings back the fallback result of each delegated method below.
		this.delegate = d;
	}
	
	// * -- constructor --
	
	/** no instantiation outside of this class */
	private FrontWindowDelegate()
	{
	}

	// * -- delegated methods --
	
	/** delegate method: an empty list without a delegate */
	@Override 
	public List<? extends EmptyMarker> getItems()
	{
		// A new list is made on every call, so a caller that changes it affects no other caller.
		List<? extends EmptyMarker> empty = new ArrayList<>();
		return (delegate == null) ? empty : delegate.getItems();
	}
	
	/** delegate method: does nothing without a delegate */
	@Override
	public void notifyChanged(boolean immediate, Object... others) 
	{
		if (delegate != null) delegate.notifyChanged(immediate, others);
	}
	
	/** delegate method: false without a delegate */
	@Override 
	public boolean canShow(IToFrontAsGroupWindow front, boolean canToFront)
	{
		// Without a delegate nothing may be shown.
		return (delegate == null ? false : delegate.canShow(front, canToFront));
	}

	/** delegate method: false without a delegate */
	@Override
	public boolean isEmpty()
	{
		// Without a delegate this reports not empty, even though getItems returns an empty list
		// then.
		return (delegate == null ? false : delegate.isEmpty());
	}
}
