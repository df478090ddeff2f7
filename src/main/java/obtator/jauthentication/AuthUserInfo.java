package obtator.jauthentication;

import obtator.jutils.StringUtils;

public class AuthUserInfo {
	
	public static final AuthUserInfo ANONYMOUS = new AuthUserInfo(null, false);
	
	private final String name;
	private final boolean demo;
	public boolean isDemo() { return demo; }
	
	public AuthUserInfo(final String name, boolean demo) {
		this.name = name;
		this.demo = demo;
	}

	@Override
	public String toString() {
		return StringUtils.nullToEmpty(name);
	}
	
}
