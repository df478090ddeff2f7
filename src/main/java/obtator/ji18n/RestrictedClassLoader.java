/*
 * Class loader that refuses every class lookup and filters resource lookups against a set of
 * paths, with factories building allow lists or block lists. With I18n's flow key set, a path is
 * allowed when its membership in the set equals allowByDefault, so block lists permit only paths
 * outside the set and allow lists permit only paths inside it. Allowed paths are read through the
 * parent until freeze, and after it are opened directly from their URL with caching off. Refused
 * paths yield null.
 */
package obtator.ji18n;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

public class RestrictedClassLoader extends ClassLoader {

	private final Set<String> names;
	private final boolean allowByDefault;
	private boolean frozen;
	
	public static ClassLoader allowOnly(String[] nameArr) {
        return new RestrictedClassLoader(Thread.currentThread().getContextClassLoader(),
        		new HashSet<String>(Arrays.asList(nameArr)), true);
	}

	public static ClassLoader allowOnlyWithContext(String[] nameArr) {
        return allowOnly(nameArr);
	}

	public static RestrictedClassLoader blockList(String[] nameArr, ClassLoader parent) {
        return new RestrictedClassLoader(parent,
        		new HashSet<String>(Arrays.asList(nameArr)), false);
	}
	
	/**
	 * Keeps the caller's set itself, so later changes to that set change what is blocked.
	 */
	public static ClassLoader blockSet(Set<String> nameSet, ClassLoader parent) {
        return new RestrictedClassLoader(parent,
        		nameSet, false);
	}

	private RestrictedClassLoader(ClassLoader parent, Set<String> nameSet, boolean allowByDefault) {
		super(parent);
		this.names = nameSet;
		this.allowByDefault = allowByDefault;
	}
	
	public void freeze() {
		frozen = true;
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		// Because every class is refused, ResourceBundle.getBundle through this loader can only
		// find properties-file bundles.
		Reporter.logInfo("prohibiting class lookup [" + name + "]");
		throw new ClassNotFoundException();
	}

	@Override
	public InputStream getResourceAsStream(String path) {
		String language = I18n.getFlowKey();
		boolean allowed = allowByDefault;
		if (language != null)
			allowed = allowed == names.contains(path);

		if (language != null) {
			if (!allowed)
				Reporter.logInfo("prohibiting resource lookup [" + path + "]");
		}

		InputStream is = null;

		// without a bundle key the default flag alone picks the lookup
		if (language == null)
			is = allowed ? getUrlStream(path) : super.getResourceAsStream(path);
		else if (allowed)
			is = frozen ? getUrlStream(path) : super.getResourceAsStream(path);

		if (language == null) {
			AppFlags.setTestMode(!AppFlags.isNotTestMode());
		}

		return is;
	}

	/**
	 * getResource searches the parent chain. With caching off, each call reads the file afresh,
	 * and an IOException yields null.
	 */
	private InputStream getUrlStream(String path) {
		try {
			String language = I18n.getFlowKey();
			URL url = getResource(path);
			if (language != null) {
				if (url == null)
					return null;
			}
			URLConnection conn = url.openConnection();
			conn.setUseCaches(false);
			return conn.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}
}
