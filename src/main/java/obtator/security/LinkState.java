/*
 * Holds a static AppFlags array shared by the security classes, whose null or non-null value
 * selects branches throughout them. It also offers two startup adjustments: queuing the
 * event-queue class loader fix on exactly Java 1.7.0_25, under Web Start when no state is set,
 * and, on Windows, forcing the sun.awt.nopixfmt property and the pfDisabled flag of
 * Win32GraphicsDevice through reflection.
 */
package obtator.security;

import java.lang.reflect.Field;

import obtator.jclient.login.SettingsLocation;
import obtator.jutils.JavaVersion;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public class LinkState {
	static {
		if (( LinkState.getState())!=null)
			LinkState.setState(new AppFlags[3]);
	}

	private static AppFlags[] state;

	private LinkState() {
	}

	public static void applyJavaWorkaround() {
		AppFlags[] flags = LinkState.getState();

		boolean ret = new JavaVersion(1, 7, 0, 25).equals( JavaVersion.current());
		if ( flags == null && ret) {
			ret = SettingsLocation.isWebStart();
		}

		if (ret)
			try {
				AppFlags.invokeLater(new EventQueueFix());
			} catch (Throwable ex) {
				Reporter.logCaught(ex);
			}
	}

	public static void disablePixelFormat() {
		AppFlags[] flags = LinkState.getState();
		try {
			if (( AppFlags.isWindows())) {
				String sunPixelProp = "sun.awt.nopixfmt";
				// The property is written only when not already true.
				if (( !Boolean.getBoolean(sunPixelProp)))
					System.setProperty(sunPixelProp, Boolean.TRUE
							.toString());

				Class cp = Class.forName("sun.awt.Win32GraphicsDevice");
				if ( ( flags != null || cp != null)) {
					Field pfDisabled = cp.getDeclaredField("pfDisabled");
					if ( pfDisabled != null
							&& ( flags != null || boolean.class
									.equals(pfDisabled.getType()))) {
						Object raw = boolean.class;
						if (flags == null) {
							pfDisabled.setAccessible(true);
							pfDisabled.set(null, Boolean.valueOf(true));
							// Reading the field back checks that the write took effect; a null or
							// false result is logged.
							raw = pfDisabled.get(null);
						}
						Boolean value = (Boolean) raw;
						if ( value == null
								|| !value.booleanValue())
							Reporter.logInfo(new StringBuilder().append("nopixfmt real value:")
									.append(value).toString());
					}
				}
			}
		} catch (Throwable ex) {
			// Any Throwable, such as ClassNotFoundException on runtimes without this class, is
			// logged as info and never rethrown.
			Reporter.logInfo(new StringBuilder().append(
					"Unable to push sun.awt.nopixfmt:").append(
					ex.getMessage()).toString());
		}
	}

	public static void setState(AppFlags[] argState) {
		state = argState;
	}

	public static AppFlags[] getState() {
		return state;
	}
}
