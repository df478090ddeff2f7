/*
 * Defers a fix that, via reflection, replaces the classLoader field of the system event queue with
 * the loader that loaded Launcher, logging success, while any exception is logged rather than
 * thrown.
 */
package obtator.security;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.lang.reflect.Field;

import jclient.Launcher;

import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;

final class EventQueueFix implements Runnable {
	public void run() {
		AppFlags[] appFlags= LinkState.getState();
		try {
			EventQueue evtq = Toolkit.getDefaultToolkit().getSystemEventQueue();

			if ( (appFlags!=null)|| evtq!=null ) {
				// getDeclaredField looks only at the runtime class, so a replaced system queue of
				// an EventQueue subclass throws NoSuchFieldException, caught below.
				Field f = evtq.getClass().getDeclaredField("classLoader");
				f.setAccessible(true);
				f.set(evtq, Launcher.class.getClassLoader());
				Reporter.logInfo("j7u25Workaround applied");
			}

		} catch (Exception ex) {
			Reporter.logCaught(ex);
		}
	}

}
