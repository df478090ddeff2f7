/*
 * Each timer tick paints the next colour onto the component and stops the timer after the last
 * step.
 */
package obtator.jutils;

class FadeTask implements Runnable {
	final ColorFader fader;

	FadeTask(ColorFader fader) {
		this.fader = fader;
	}

	@Override
	public void run() {
		ColorFader.getComponent(fader).setOpaque(true);
		// The step must stay below the colours array length.
		ColorFader.getComponent(fader).setBackground(
				ColorFader.getColors(fader)[ColorFader.getStep(fader)]);
		ColorFader.getComponent(fader).repaint();
		if (ColorFader.incrementStep(fader) >= ColorFader.getSteps(fader)) {
			// Stop the fade operation.
			ColorFader.getTimer(fader).stop();
		}
	}
}
