/*
 * Reports whether an option key is present. A null map means no options, and the option's value is
 * never read.
 */
package obtator.jauthentication;

import java.util.Map;

/**
 * Reads the connection options (such as "nosec").
 */
public class AuthOptions
{
    public static boolean has(Map<String, String> options, String name)
    {
        return options != null && options.containsKey(name);
    }
}
