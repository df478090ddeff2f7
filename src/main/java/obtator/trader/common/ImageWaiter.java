/*
 * Blocks the caller until a single image finishes loading. It uses one MediaTracker per waiter and
 * a fresh id for each request.
 */
package obtator.trader.common;

import java.awt.Image;
import java.awt.MediaTracker;

import obtator.jutils.Reporter;

public class ImageWaiter {
	private final MediaTracker tracker = new MediaTracker(new FlagGuard(this));

	private static int nextId;

	private int allocateId() {
		synchronized (this.tracker) {
			return ++nextId;
		}
	}

	public synchronized void awaitImage(Image img) {
		int id = allocateId();
		int lockState = UiHelper.getLockState();
		tracker.addImage(img, id);
		try {
			// A timeout of 0 waits without limit; the image is removed from the tracker afterwards
			// so the tracker holds no reference to it.
			this.tracker.waitForID(id, 0);
		} catch (InterruptedException e) {
			Reporter.logCaught(e);
		}
		// Status 4 is MediaTracker.ERRORED; the failure is logged only when
		// UiHelper.getLockState() was nonzero at the start of the call.
		if (lockState != 0)
			if (this.tracker.statusID(id, false) == 4)
				Reporter.logInfoText("failed to load last image...");
		this.tracker.removeImage(img, id);
	}

}
