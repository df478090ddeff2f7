/*
 * Runnable that runs LoginFrame.initialize on the frame and then refreshes its layout.
 */
package obtator.jclient;

class PostInitTask implements Runnable {
	final LoginFrame frame;

	PostInitTask(LoginFrame theParent) {
		this.frame = theParent;
	}

	@Override
	public void run() {
		LoginFrame.initialize(this.frame);
		this.frame.refreshLayout();
	}
}
