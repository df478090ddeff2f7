/*
 * Map-backed store of certificate values, filled inside this package and read by key.
 */
package obtator.jconnection.ssl;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values read from a certificate; an absent key gives null.
 */
public class CertificateDetails<K, V> 
{
	private final Map<K, V> values = new HashMap<>();
	
	void put(K key, V value) 
	{
		values.put(key, value);
	}
	
	public V getValue(Object key) 
	{
		// Null both for an absent key and for a key stored with null, as HashMap gives; callers
		// cannot tell the two apart.
		return values.get(key);
	}
}
