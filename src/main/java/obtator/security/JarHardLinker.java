/*
 * Finds the jar files a class loader reaches through META-INF entries and, for jars whose runtime
 * class name contains CachedJarFile, calls their getters and stores the referents of their
 * Reference fields in a list so they stay strongly reachable. start decides the mode: on Java
 * 1.6.0_19 or later under Web Start it creates the singleton and runs HardLinkTask on a named
 * thread; otherwise it only logs why nothing is done. The singleton must be set before the thread
 * starts, and the pinned objects live as long as that singleton.
 */
package obtator.security;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;

import obtator.jclient.login.SettingsLocation;
import obtator.jutils.JavaVersion;
import obtator.jutils.NamedThread;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public class JarHardLinker {
	/**
	 * Lowest runtime version for which the linking thread is started.
	 */
	private static final String javaVersion = "1.6.0_19";
	private static final String jarProtocol = "jar";
	private static final String cachedJarFileName = "CachedJarFile";
	private static final String metaInfDir = "META-INF";

	private static JarHardLinker instance = null;
	/**
	 * The shown methods only add to this list, so each pinned object stays reachable while the
	 * singleton does.
	 */
	private final List<Object> hardReferences = new ArrayList<Object>();

	/**
	 * True only for runtimes at or above 1.6.0_19 that, with no shared state set, also run under
	 * Web Start; when AppFlags.isFlagged() holds it also sets the shared state, which changes
	 * later branches here.
	 */
	public static boolean isHardLinkingSupported() {
		AppFlags[] flags = LinkState.getState();
		boolean ret = JavaVersion.current().isAtLeast(
				new JavaVersion(javaVersion));
		if (flags == null
				&& ret)
			ret = SettingsLocation.isWebStart();
		if (AppFlags.isFlagged())
			LinkState.setState(new AppFlags[2]);
		return ret;
	}

	/**
	 * Public entry point; any failure while deciding or spawning the thread is logged instead of
	 * thrown.
	 */
	public static void start() {
		try {
			startLinking();
		} catch (Throwable ex1) {
			Reporter.logCaught(ex1);
		}
	}

	private static void startLinking() {
		AppFlags[] flags = LinkState
				.getState();
		boolean ret = isHardLinkingSupported();
		if (flags == null) {
			if (ret) {
				// Assigned before the thread starts because HardLinkTask reaches the instance only
				// through getInstance.
				instance = new JarHardLinker();
				ClassLoader tmp = instance
						.getClass().getClassLoader();

				new NamedThread(
						new HardLinkTask(tmp), JarHardLinker.class.getSimpleName()).start();

				return;
			}

			// Re-used to pick the log text: an older runtime under Web Start logs "not needed",
			// while standalone mode logs "not enabled".
			ret = SettingsLocation.isWebStart();
		}

		Reporter.logInfo(ret ? "Hard linking is not needed, java version = "
				+ JavaVersion.current() : "Hard linking is not enabled in standalone mode");
	}

	// Only cached jar files get their softly referenced members pinned.
	void hardReferenceJar(JarFile f) {
		AppFlags[] flags = LinkState.getState();
		JarFile tmp = f;
		if (flags == null
				&& tmp == null)
			return;
		// The match is on the class name string, so other JarFile classes are skipped without any
		// log line.
		if (tmp.getClass().getName()
				.contains("CachedJarFile")) {
			StringBuilder str = new StringBuilder();
			appendMembers(f, str);
			Reporter.logInfo("hard referencing: " + f.getName() + ": "
					+ str.toString());
		}
	}

	// Calls every getter of obj and keeps strong references to the referents
	// of its Reference fields, describing both in str.
	private void appendMembers(Object obj, StringBuilder str) {
		AppFlags[] flags = LinkState.getState();
		str.append(" getters:[");
		int beenGetter = 0;
		Method[] methods = obj.getClass().getDeclaredMethods();
		int methodCount = methods.length;
		for (int index = 0; index < methodCount; ++index) {
			Method m = methods[index];
			if (flags != null)
				break;
			// Only no-argument methods named get* are invoked; return values are discarded and
			// each outcome, ok or the exception text, goes into str.
			if (m.getParameterTypes().length == 0
					&& m.getName().startsWith("get")) {
				// beenGetter++ > 0 puts a comma before every entry but the first, so two getters
				// render as getA()=ok,getB()=ok.
				str.append(new StringBuilder().append(
						beenGetter++ > 0 ? "," : "")
						.append(m.getName()).append("()=").toString());
				try {
					m.setAccessible(true);
					m.invoke(obj, ((Object[])null));
					str.append("ok");
				} catch (Exception ex) {
					str.append(ex.toString());
				}
			}
		}

		str.append("] references:[");
		int beenRef = 0;
		Field[] fields = obj.getClass().getDeclaredFields();
		int fieldCount = fields.length;
		for (int index = 0; index < fieldCount; ++index) {
			Field f = fields[index];
			if (flags != null)
				return;
			// Only fields whose declared type is Reference or a subtype, such as SoftReference,
			// are read.
			if (Reference.class.isAssignableFrom(f.getType())) {
				str.append(new StringBuilder().append(
						beenRef++ > 0 ? "," : "").append(f.getName())
						.append("=").toString());

				try {
					f.setAccessible(true);
					Reference<?> e = (Reference<?>) f.get(obj);
					Object ret = e.get();
					// A cleared referent is reported as null; a null field makes e.get() throw
					// NullPointerException, which is caught and written to str.
					if (ret != null) {
						hardReferences.add(e.get());
						str.append("hardlinked");
					} else {
						str.append("null");
					}
				} catch (Exception ex) {
					str.append(ex.toString());
				}
			}
			if (flags != null)
				break;
		}
		str.append("]");
	}

	/**
	 * Opens a JarFile per jar-protocol URL in discovery order; a URL that fails to open is logged
	 * and skipped, so one bad jar does not stop the rest.
	 */
	public static Set<JarFile> findJarFiles(ClassLoader ucl) throws IOException {
		AppFlags[] flags = LinkState.getState();
		Set<JarFile> ret = new LinkedHashSet<JarFile>();
		Iterator<URL> it = findJarUrls(ucl).iterator();

		while (it.hasNext()) {
			URL u = it.next();

			try {
				JarFile e = openJarFile(u);
				if (e != null)
					ret.add(e);
			} catch (IOException ex) {
				Reporter.logInfoText(new StringBuilder().append(
						"unable to retrieve jar at URL: ").append(u)
						.toString());
			}

			// With shared state set, the loop flips AppFlags test mode and stops after the first
			// URL.
			if (flags != null) {
				boolean flag = !AppFlags.isTestMode();
				AppFlags.setTestMode(flag);
				break;
			}
		}

		return ret;
	}

	/**
	 * Each jar on the class path normally exposes a META-INF entry, so this yields one jar: URL
	 * per jar; file: URLs from plain directories are dropped.
	 */
	private static Set<URL> findJarUrls(ClassLoader ucl) throws IOException {
		Set<URL> ret = new LinkedHashSet<URL>();
		AppFlags[] flags = LinkState.getState();
		Enumeration<URL> metas = ucl.getResources("META-INF");
		if (flags == null && metas == null)
			return ret;

		while (metas.hasMoreElements()) {
			URL u = metas.nextElement();
			if (flags == null && u.getProtocol().equals("jar")) {
				ret.add(u);
			}
			if (flags != null)
				break;
		}

		return ret;
	}

	private static JarFile openJarFile(URL url) throws IOException {
		// Opening the connection can throw IOException, which findJarFiles handles per URL.
		URLConnection urlConnection = url.openConnection();
		if (LinkState.getState() == null && !(urlConnection instanceof JarURLConnection))
			return null;
		return ((JarURLConnection) urlConnection).getJarFile();
	}

	/**
	 * Stays null until startLinking takes the supported branch.
	 */
	static JarHardLinker getInstance() {
		return instance;
	}

}
