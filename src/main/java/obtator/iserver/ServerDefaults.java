/*
 * Type with no members and one shared DEFAULT instance.
 */
package obtator.iserver;

public interface ServerDefaults {

	public static final ServerDefaults	DEFAULT	       = new ServerDefaultsImpl();
	
}
