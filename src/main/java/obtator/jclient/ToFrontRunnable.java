/*
 * Runnable that calls internalToFront on its GroupWindowFrame, so raising the frame can be queued
 * as a task.
 */
package obtator.jclient;

/**
 * Brings the group window itself to the front.
 */
class ToFrontRunnable implements Runnable {
	final GroupWindowFrame frame;

	ToFrontRunnable(GroupWindowFrame theFrame) {
		this.frame = theFrame;
	}

	@Override
	public void run() {
		this.frame.internalToFront();
	}
}
