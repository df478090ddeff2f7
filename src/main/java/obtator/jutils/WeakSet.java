package obtator.jutils;

import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set with weakly held items, backed by a {@link WeakHashMap}.
 */
public class WeakSet<T>
implements 
	Iterable<T> {
	
	// -- fields --
	private final WeakHashMap<T,Object> map = new WeakHashMap<>();

	// -- set behavior --

	/** Empty the set */
	public void clear()
	{
		map.clear();
	}
	
	/** @param o element in question
	 * @return true if contained */
	public boolean contains(T o)
	{
		// An element disappears once nothing else holds it strongly, so contents can shrink
		// without any call.
		return map.containsKey(o);
	}

	/** Iterate over elements */
	@Override public Iterator<T> iterator()
	{
		return map.keySet().iterator();
	}
	
	/** Add an element to the set 
	 * @see Set#add(Object)
	 * @param o Element to add */
	public void add(T o)
	{
		// only the keys are used, the value stays null
		map.put(o, null);		
	}
	
	/** Remove an element */
	public void remove(T o)
	{
		map.remove(o);
	}

	// -- field accessor --
	
	/** @return the key set of the backing map */
	public Set<T> elements()
	{
		// This is the live key set of the backing map, not a copy. Changes made through it change
		// this set.
		return map.keySet();
	}
}
