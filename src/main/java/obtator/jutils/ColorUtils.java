/*
 * Stateless colour arithmetic on java.awt.Color. Contrast tests build on brightness, which weights
 * red, green and blue through getLuminance, and isReadable and isLowContrast are thin wrappers
 * around isDistinct. The channel builders (blend, scale, mix) round and clamp into 0..255 through
 * clamp, while adjust and withAlpha pass the alpha to the Color constructor unchecked.
 */
package obtator.jutils;

import java.awt.Color;

/** Colour arithmetic of the look and feel. Brightness is the perceived one, 0 to 255. */
public final class ColorUtils
{
	/** Brightness difference from which two colours read well on each other. */
	private static final int MIN_CONTRAST = 125;

	private ColorUtils()
	{
	}

	/** @return the colour with alpha set to the given fraction of opaque */
	public static Color adjust(Color color, float alpha)
	{
		// Example: alpha 0.5 gives round(127.5) = 128; a fraction above 1 gives a value over 255,
		// which the Color constructor rejects with IllegalArgumentException.
		return withAlpha(color, Math.round(alpha * 255));
	}

	/** @return the mix of a and b, with the share of b given by ratio */
	public static Color blend(Color a, Color b, float ratio)
	{
		// Ratio 0 gives a and 1 gives b; black and white at 0.5 mix to 128 per channel, alpha
		// included.
		return new Color(mix(a.getRed(), b.getRed(), ratio), mix(a.getGreen(), b.getGreen(), ratio),
				mix(a.getBlue(), b.getBlue(), ratio), mix(a.getAlpha(), b.getAlpha(), ratio));
	}

	public static int brightness(Color color)
	{
		// The cast truncates: pure red is 0.299 * 255 = 76.245, so 76; white is 255 since the
		// weights sum to 1.
		return (int) getLuminance(new int[] { color.getRed(), color.getGreen(), color.getBlue() });
	}

	/** @param rgb red, green and blue in its first three slots */
	public static double getLuminance(int[] rgb)
	{
		// Only the first three slots are read; an array shorter than three throws
		// ArrayIndexOutOfBoundsException.
		return 0.299 * rgb[0] + 0.587 * rgb[1] + 0.114 * rgb[2];
	}

	public static Color invert(Color color)
	{
		// Alpha is kept as it was.
		return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), color.getAlpha());
	}

	public static boolean isDistinct(Color a, Color b)
	{
		// Order of arguments does not matter; white against black differs by 255 and passes,
		// brightness 130 against 255 differs by exactly 125 and also passes.
		return Math.abs(brightness(a) - brightness(b)) >= MIN_CONTRAST;
	}

	public static boolean isReadable(Color background, Color foreground)
	{
		return isDistinct(foreground, background);
	}

	public static boolean isLowContrast(Color foreground, Color background)
	{
		return !isDistinct(foreground, background);
	}

	/** @return each colour channel multiplied by factor, kept within 0..255 */
	public static Color scale(Color color, float factor)
	{
		// Example: factor 1.5 on a channel of 200 gives 300, clamped to 255.
		return new Color(clamp(color.getRed() * factor), clamp(color.getGreen() * factor),
				clamp(color.getBlue() * factor), color.getAlpha());
	}

	/** @return the colour multiplied channel by channel with the tint */
	public static Color tint(Color color, Color tint)
	{
		// Integer division truncates: 200 * 128 / 255 is 100 after dropping the fraction.
		return new Color(color.getRed() * tint.getRed() / 255, color.getGreen() * tint.getGreen() / 255,
				color.getBlue() * tint.getBlue() / 255, color.getAlpha());
	}

	public static Color withAlpha(Color color, int alpha)
	{
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	private static int mix(int a, int b, float ratio)
	{
		// A ratio outside 0..1 extrapolates, and clamp keeps the result within 0..255.
		return clamp(a + (b - a) * ratio);
	}

	private static int clamp(float value)
	{
		// Rounds first, then bounds, so -0.4 becomes 0 and 255.6 becomes 255.
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
