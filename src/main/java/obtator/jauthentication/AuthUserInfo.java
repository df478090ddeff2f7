/*
 * Immutable pairing of a user name with a demo flag; ANONYMOUS has a null name and no demo flag.
 */
package obtator.jauthentication;

import obtator.jutils.AppFlags;

public class AuthUserInfo {
	
	public static final AuthUserInfo ANONYMOUS = new AuthUserInfo(null, false);
	
	private final String name;
	private final boolean demo;
	public boolean isDemo() { return demo; }
	
	public AuthUserInfo(final String name, boolean demo) {
		this.name = name;
		this.demo = demo;
	}

	/**
	 * A user of the "demo" settings section.
	 */
	public static AuthUserInfo parse(String name) {
		// Every parsed name is marked demo, whatever its content.
		return new AuthUserInfo(name, true);
	}

	@Override
	public String toString() {
		return AppFlags.nullToEmpty(name);
	}
	
}
