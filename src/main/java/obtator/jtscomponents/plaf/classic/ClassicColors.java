/*
 * Holds named colors as public constants for the classic palettes and theme; paleBlueAlt repeats
 * paleBlue's value and mediumGrayAlt repeats mediumGray's.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

public class ClassicColors
{
	public static final Color slateBlue = new Color(0x6382BF);
	public static final Color sageGreen = new Color(0xA3B8CC);
	public static final Color paleBlue = new Color(0xB8CFE5);
	public static final Color oliveGray = new Color(0x7A8A99);
	public static final Color paleBlueAlt = new Color(0xB8CFE5);
	public static final Color nearWhite = new Color(0xEEEEEE);
	public static final Color mediumGray = new Color(0x999999);
	public static final Color mediumGrayAlt = new Color(0x999999);
}
