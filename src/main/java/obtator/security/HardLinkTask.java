/*
 * Background task that opens each jar the given loader reaches and hands it to the JarHardLinker
 * singleton to pin; any Throwable, including one from a missing singleton, is only logged.
 */
package obtator.security;

import java.util.Iterator;
import java.util.jar.JarFile;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

final class HardLinkTask implements Runnable {
	final ClassLoader loader;

	HardLinkTask(ClassLoader tmp) {
		loader = tmp;
	}

	public void run() {
		AppFlags[] flags = LinkState.getState();
		try {
			Iterator<JarFile> it = JarHardLinker.findJarFiles(loader).iterator();
			while (it.hasNext()) {
				JarFile f = it.next();
				JarHardLinker.getInstance().hardReferenceJar(f);
				// A non-null shared state ends the task after the first jar.
				if (flags != null)
					return;
			}
		} catch (Throwable ex) {
			Reporter.logCaught(ex);
		}
	}
}
