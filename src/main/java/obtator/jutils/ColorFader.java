package obtator.jutils;

import java.awt.Color;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import javax.swing.JComponent;

import obtator.jutils.thread.ScheduledTask;

/**
 * Allows you to fade a colour.
 * 
 */
public class ColorFader {
	private static final int DEFAULT_DELAY = 20; // 20ms.
	private static final int DEFAULT_STEPS = 16; // Number of fade steps.
	/**
	 * Grey (128) to white (255) over 16 steps uses a whole-number interval of (255 - 128) / 15 = 8
	 * per channel. Entries 1 to 14 run 136 to 240, and the last entry is exactly 255.
	 */
	private static final Color[] DEFAULT_COLORS = createGradient(Color.GRAY,
			Color.WHITE, DEFAULT_STEPS);
	/**
	 * Weak keys let a component's entry drop out once the component is unreachable; the timer
	 * reaches the component through its fade, so it is held weakly too. At most one fade is
	 * registered per component.
	 */
	private static final WeakHashMap<JComponent, WeakReference<ScheduledTask>> timers = new WeakHashMap<JComponent, WeakReference<ScheduledTask>>();

	private final JComponent component;
	private final Color[] colors;
	private final int delay;
	private final int steps;
	private final ScheduledTask timer;
	private int step;

	/**
	 * Fades a JLabel or JPanel (or any component that takes a background
	 * colour) from grey to white.
	 * 
	 * @param component
	 *            The component to fade.
	 */
	public ColorFader(JComponent component) {
		this(component, DEFAULT_COLORS, DEFAULT_DELAY, DEFAULT_STEPS);
	}

	/**
	 * Fades a JLabel or JPanel (or any component that takes a background
	 * colour). Any fade already running on the component is stopped.
	 * 
	 * @param component
	 *            The component to fade.
	 * @param delay
	 *            The number of milliseconds between each step in the fade.
	 * @param colors
	 *            The colours to step through.
	 * @param steps
	 *            The number of steps to take before the fade stops.
	 */
	public ColorFader(JComponent component, Color[] colors, int delay, int steps) {
		// The task reads colors[step] for step 0 to steps - 1, so steps must not exceed
		// colors.length.
		this.component = component;
		this.colors = colors;
		this.delay = delay;
		this.steps = steps;
		this.timer = ScheduledTask.create(0, this.delay,
				new FadeTask(this));
		// The old fade is stopped before the new one is registered and started, so two timers
		// never write the same background.
		WeakReference<ScheduledTask> oldRef = timers.get(this.component);
		ScheduledTask oldTimer = oldRef == null ? null : oldRef.get();
		ScheduledTask newTimer = oldTimer;
		if (oldTimer != null) {
			newTimer.stop();
		}
		timers.put(this.component, new WeakReference<ScheduledTask>(this.timer));
		this.timer.start();
	}

	/**
	 * Generate a range of colors for use in a fading scale.
	 * 
	 * @param pBegin
	 *            what color does your scale begin at.
	 * @param pEnd
	 *            what color does your scale end at.
	 * @param pNumSteps
	 *            how many colors the scale has in total.
	 * @return <b>pNumSteps</b> colors (two if <b>pNumSteps</b> is below 3)
	 *         showing an even transition from <b>pBegin</b> to <b>pEnd</b>,
	 *         inclusive.
	 */
	public static Color[] createGradient(Color pBegin, Color pEnd,
			int pNumSteps) {
		// Below three steps there are no intermediate colours, so the ends alone are returned.
		if (pNumSteps < 3) {
			return new Color[] { pBegin, pEnd };
		}

		// The subtraction and division are both on ints, so each interval is truncated toward zero
		// before it becomes a float.
		float intervalBlue = (pEnd.getBlue() - pBegin.getBlue())
				/ (pNumSteps - 1);
		float intervalGreen = (pEnd.getGreen() - pBegin.getGreen())
				/ (pNumSteps - 1);
		float intervalRed = (pEnd.getRed() - pBegin.getRed()) / (pNumSteps - 1);
		float intervalAlpha = (pEnd.getAlpha() - pBegin.getAlpha())
				/ (pNumSteps - 1);

		Color[] colorRange = new Color[pNumSteps];

		colorRange[0] = pBegin;

		Color currentColor = pBegin;

		// Only the inner entries are computed. Both ends are set directly, so the end colour is
		// exact despite the truncated intervals.
		for (int assetIndex = 1; assetIndex < pNumSteps - 1; assetIndex++) {
			currentColor = new Color((int) (currentColor.getRed() + intervalRed),
					(int) (currentColor.getGreen() + intervalGreen), (int) (currentColor
							.getBlue() + intervalBlue), (int) (currentColor
							.getAlpha() + intervalAlpha));

			colorRange[assetIndex] = currentColor;
		}

		colorRange[pNumSteps - 1] = pEnd;

		return colorRange;
	}

	/**
	 * These package-level accessors give FadeTask access to the private state.
	 */
	static JComponent getComponent(ColorFader fader) {
		return fader.component;
	}

	static Color[] getColors(ColorFader fader) {
		return fader.colors;
	}

	static int getStep(ColorFader fader) {
		return fader.step;
	}

	static int incrementStep(ColorFader fader) {
		return ++fader.step;
	}

	static int getSteps(ColorFader fader) {
		return fader.steps;
	}

	static ScheduledTask getTimer(ColorFader fader) {
		return fader.timer;
	}
}
