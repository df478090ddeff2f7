package obtator.jutils;

/** Helper that packs the dialog and centers it */
class RefreshTask implements Runnable {
	final LauncherMessageDialog frame;

	RefreshTask(LauncherMessageDialog frame)
	{
		this.frame = frame;
	}

	@Override public void run()
	{
		// Packing first means the centering uses the dialog's final size.
		frame.pack();
		AppFlags.centerOnParent(frame);
	}
}
