/*
 * Supplies a light gray classic palette built around the control gray (214, 214, 214), with a pale
 * blue accent and a blue tooltip background. The four shades are computed once from that gray by
 * the base class's clamped adjustColor. The fill, panel and highlight getters pick among those
 * shades or the background rather than holding colors of their own. ClassicContrastPallet extends
 * it and changes only the foreground and the panel color.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

public class ClassicAccentPallet extends ClassicThemeBase
{
	private static final Color blackColor = Color.BLACK;
	private static final Color controlColor = new Color(214, 214 ,214);
	private static final Color textColor = new Color(51, 51, 51);
	private static final Color accentColor = new Color(0xB8CFE5);
	private static final Color controlTextColor = blackColor;
	private static final Color panelColor = controlColor;
	private static final Color darkGrayColor = Color.DARK_GRAY;
	private static final Color lightGrayColor = Color.LIGHT_GRAY;
	private static final Color shadowColor = Color.BLACK;
	private static final Color whiteColor = Color.WHITE;
	private static final Color darkerGrayColor = Color.DARK_GRAY;
	private static final Color disabledColor = lightGrayColor;

	/**
	 * Each channel of 214 moves by the delta and is clamped to 0..255: +20 gives 234 and +41 gives
	 * exactly 255, so the lighter shade is pure white.
	 */
	private static final Color lightShade = adjustColor(controlColor, 20);
	private static final Color lighterShade = adjustColor(controlColor, 41);
	/**
	 * -20 gives 194 and -40 gives 174, both inside the range, so no clamping applies.
	 */
	private static final Color darkShade = adjustColor(controlColor, -20);
	private static final Color darkerShade = adjustColor(controlColor, -40);

	protected static final Color selectionColor = Color.GRAY;
	private static final Color focusColor = new Color(102, 153, 204);

	public ClassicAccentPallet()
	{
		super();
	}

	@Override
	public Color getForeground() {
		return blackColor;
	}

	@Override
	public Color getBackground() {
		return controlColor;
	}

	@Override
	public Color getTextColor() {
		return textColor;
	}

	@Override
	public Color getAccentColor() {
		return accentColor;
	}

	@Override
	public Color getControlTextColor() {
		return controlTextColor;
	}

	@Override
	public Color getControlColor() {
		return panelColor;
	}

	@Override
	public Color getGrayColor() {
		return darkGrayColor;
	}

	@Override
	public Color getLightGrayColor() {
		return lightGrayColor;
	}

	@Override
	public Color getShadowColor() {
		return shadowColor;
	}

	@Override
	public Color getWhiteColor() {
		return whiteColor;
	}

	@Override
	public Color getDarkGrayColor() {
		return darkerGrayColor;
	}

	@Override
	public Color getDisabledColor() {
		return disabledColor;
	}

	@Override
	public Color getLighterShade()
	{
		return lighterShade;
	}

	@Override
	public Color getLightShade()
	{
		return lightShade;
	}

	@Override
	public Color getDarkShade()
	{
		return darkShade;
	}

	@Override
	public Color getDarkerShade()
	{
		return darkerShade;
	}

	@Override
	public Color getFillColor()
	{
		return getDarkShade();
	}

	@Override
	public Color getDarkFillColor()
	{
		return getLightShade();
	}

	@Override
	public Color getOutlineColor()
	{
		return blackColor;
	}

	@Override
	public Color getPanelColor()
	{
		return getLightShade();
	}

	/**
	 * The highlight is the unshaded control gray (214), so highlighted panels come out darker than
	 * panels drawn in the light shade (234).
	 */
	@Override
	public Color getPanelHighlightColor()
	{
		return getBackground();
	}

	@Override
	public Color getSelectionColor()
	{
		return selectionColor;
	}

	@Override
	public Color getToolTipBackground()
	{
		return focusColor;
	}

}
