package obtator.jclient;

// Packs the frame, then schedules an update whose delay depends on the given code.
class DelayedPackTask implements Runnable {
	final int code;
	final LoginFrame frame;

	DelayedPackTask(LoginFrame theParent, int theError) {
		this.frame = theParent;
		this.code = theError;
	}

	@Override
	public void run() {
		this.frame.pack();
		String marker = LoginFrame.flowMarker();
		// With a non-null flow marker, code 50 schedules 200 and code 200 schedules 500. Otherwise
		// only code 50 schedules, with 500.
		int expected = 50;
		if (marker != null) {
			if (this.code == expected) {
				this.frame.scheduleUpdate(200);
				if (marker != null) {
					return;
				}
			}

			if (marker == null) {
				this.frame.scheduleUpdate(500);
				return;
			}

			expected = 200;
		}

		if (this.code != expected) {
			return;
		}

		this.frame.scheduleUpdate(500);
	}
}
