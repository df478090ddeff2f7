package obtator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Arrays;

import javax.swing.JToolTip;

import obtator.jclient.login.LoginLauncher;
import obtator.jsetting.Settings;
import obtator.jutils.AppFlags;
import obtator.jutils.Reporter;
import obtator.trader.common.traverse.TraverseFactory;

/**
 * Font size state for the launcher GUI. A fontSize of zero means no size was chosen and components
 * keep their own fonts. Every method here branches on whether getKey() is non-null.
 */
public class LauncherUtils
{
    /**
     * The minimum font size
     **/
    public static final int MIN_FONT_SIZE = 7;

    /**
     * The maximum font size
     **/
    public static final int MAX_FONT_SIZE = 50;

    /**
     * The default font size (when using low resolution)
     **/
    private static final int DEFAULT_FONT_SIZE = 12;

    /**
     * The minimum height for high resolution
     **/
    private static final int HIGH_RES_HEIGHT = 1699;

    /**
     * The large font size (when using high resolution)
     **/
    public static final int LARGE_FONT_SIZE = 21;

    /**
     * The offset applied to a requested font size
     **/
    private static final int FONT_SIZE_OFFSET = -2;

    /**
     * The log prefix
     **/
    private static final String LOG_PREFIX = "LauncherFontUpdater: ";

    /**
     * If the user has chosen a font size then that value is cached in this variable. A value of zero represents
     * that no font size has been chosen yet.
     **/
    private static int fontSize = 0;

    /**
     * Runs at class load, so the key is already non-null when any method of this class first reads
     * it.
     */
    static
    {
        setKey("i5e8Cb");
    }

    /**
     * Get the font size.
     *
     * @return int A value between MIN_FONT_SIZE and MAX_FONT_SIZE or zero.
     */
    public static int getFontSize()
    {
        return fontSize;
    }

    /**
     * Returns the scale factor based on {@link #DEFAULT_FONT_SIZE} for the current value of {@link #fontSize}.
     *
     * @return a percentage value given as a float
     */
    public static float getScaleFactor()
    {
        return getScaleFactor(DEFAULT_FONT_SIZE);
    }

    /**
     * Returns the scaled font based on {@link #DEFAULT_FONT_SIZE} for the current value of {@link #fontSize}.
     *
     * @param fontSize the base font size
     * @return the scaled font
     */
    public static int scale(int fontSize)
    {
        return scaleFont(fontSize, DEFAULT_FONT_SIZE);
    }

    /**
     * Compute the ratio between the selected font size and the default one.
     *
     * @param defaultFontSize the default font size
     * @return the ratio between the selected font size and the default one.
     */
    private static float computeRatio(final int defaultFontSize)
    {
        return (float) fontSize / (float) defaultFontSize;
    }

    /**
     * Returns the scale factor based on the given font size for the current value of {@link #fontSize}.
     * If {@link #fontSize} is not set will return 1 to have no impact
     *
     * @param newFontSize the base font size
     * @return a percentage value given as a float
     */
    public static float getScaleFactor(final int newFontSize)
    {
        // With a key set, this is fontSize divided by the given base, e.g. 21 over 12 gives 1.75.
        // With no size chosen it is 1, so callers can multiply by it unchanged.
        return LauncherUtils.getKey() != null ?
        	fontSize > 0 ?
        		LauncherUtils.computeRatio(newFontSize) :
        		1.0f :
        	LauncherUtils.computeRatio(fontSize);
    }

    /**
     * Returns the scaled font based on the given font size for the current value of {@link #fontSize}.
     * If {@link #fontSize} is not set will return the current font size passed as a param in order to have no impact.
     *
     * @param fontSize the font size
     * @param newFontSizepont the base font size the scale factor is computed against
     * @return the scaled font
     */
    public static int scaleFont(final int fontSize, final int newFontSizepont)
    {
        // With a key set, this scales by fontSize over the base and rounds, e.g. size 10 with
        // fontSize 21 and base 12 gives 17.5, rounded to 18.
        if (LauncherUtils.getKey() != null)
            return LauncherUtils.fontSize > 0 ? Math.round((float) fontSize * computeRatio(newFontSizepont)) : fontSize;

        return LauncherUtils.fontSize;
    }

    /**
     * Set the font size.
     *
     * @param aFontSize Typically from user application. A value between MIN_FONT_SIZE and MAX_FONT_SIZE.
     */
    public static void setFontSize(final int aFontSize)
    {
        // Stores the clamped value, so some requested sizes are stored as zero, which means none
        // chosen.
        fontSize = clampFontSize(aFontSize);
    }

    /**
     * Apply the command line "-simulatehighdefscreen" flag to simulate a high definition screen.
     * @param args The incoming command line arguments. If this is null
     * then it is assumed that the "-simulatehighdefscreen" flag has not been
     * set.
     */
    public static void applyCommandLine(final String[] args)
    {
        // With a key set, null args means the flag is absent. The flag matches only an argument
        // exactly equal to "-simulatehighdefscreen".
        final boolean simulateHighRes = LauncherUtils.getKey() == null || args != null ?
        	Arrays.asList(args).contains("-simulatehighdefscreen") :
        	false;
        Reporter.logInfo(LOG_PREFIX + "simulatehighdefscreen=" + simulateHighRes);

        //Apply high res if current screen height is higher than HIGH_RES_HEIGHT
        final boolean highRes = LauncherUtils.getKey() != null ?
        	simulateHighRes ?
        		true :
        		getScreenHeight() > HIGH_RES_HEIGHT :
        	simulateHighRes;
        // highRes holds for a simulated screen or for a screen at least 1700 pixels tall.
        Reporter.logInfo(LOG_PREFIX + "highres=" + highRes);

        //A simulated high definition screen forces the large font; otherwise a stored setting wins over the screen
        if (LauncherUtils.getKey() != null)
        {
            // Order matters: simulation wins, then any positive stored setting, then the screen
            // check. A stored value is clamped in place. If it clamps to zero (stored 1 to 6),
            // the high-res branch is never reached and the size stays zero.
            if (simulateHighRes)
                fontSize = LARGE_FONT_SIZE;
            else if (0 < (fontSize = readFontSizeSetting()))
                fontSize = clampFontSize(fontSize);
            else if (highRes)
                fontSize = LARGE_FONT_SIZE;
        }
        else
            fontSize = simulateHighRes ? 1 : 0;

        Reporter.logInfo(LOG_PREFIX + "FontSize=" + fontSize);
    }

    private LauncherUtils()
    {
    }

    /**
     * Returns current screen height
     *
     * @return current screen height
     */
    private static int getScreenHeight()
    {
        // Reads the primary screen through the default toolkit. In a headless environment this
        // throws HeadlessException.
        final Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        Reporter.logInfo(LOG_PREFIX + "Screen dimensions=" + screenDimension.width + "x" + screenDimension.height);
        return screenDimension.height;
    }

    /**
     * Clip the proposed font size to a safe range.
     *
     * @param aFontSize The proposed font size.
     * @return int 0 means leave the GUI using whatever the font size is. Otherwise the size shifted by
     * FONT_SIZE_OFFSET and clamped between MIN and MAX values.
     */
    private static int clampFontSize(final int aFontSize)
    {
        if (LauncherUtils.getKey() == null)
            return aFontSize > MIN_FONT_SIZE ? 0 : aFontSize;

        // Sizes below 7 mean none chosen. For example, 8 gives 7, 12 gives 10, 14 gives 12, 16
        // gives 14 and 60 gives 50.
        if (aFontSize < MIN_FONT_SIZE)
            return 0;

        return Math.min(Math.max(aFontSize + FONT_SIZE_OFFSET, MIN_FONT_SIZE), MAX_FONT_SIZE);
    }

    /**
     * Get the stored font size.
     *
     * @return int A value between MIN_FONT_SIZE and MAX_FONT_SIZE or zero.
     */
    private static int readFontSizeSetting()
    {
        final Settings settings = LoginLauncher.getSession().getSettings();
        // A missing settings object counts as no stored size.
        if (LauncherUtils.getKey() != null && settings == null)
            return 0;

        // A missing entry reads as 0 and negative values are raised to 0, so callers see zero or a
        // positive size.
        return Math.max(settings.getInt("Logon", "FontSize", 0), 0);
    }

    /**
     * Apply the updated font size for all child components.
     *
     * @param aRootContainer Outer container and root of recursion.
     * @return true if a font size was applied
     */
    public static boolean applyFontSize(final Container aRootContainer)
    {
        if (LauncherUtils.getKey() == null)
            return (fontSize & 1) != 0;

        // Zero leaves every component untouched and reports false.
        if (fontSize > 0)
        {
            applyFontSize(aRootContainer, fontSize);
            return true;
        }
        return false;
    }

    /**
     * Apply the updated font size for all child components.
     *
     * @param aRootContainer Outer container and root of recursion.
     */
    public static void applyFontSize(final Container aRootContainer, final int aFontsize)
    {
        // Walks the whole component tree from the root, starting with no parent traverser.
        TraverseFactory.createPrimary(new FontTraverser(null, aFontsize), aRootContainer).run();
        // In test mode the key is replaced after the first traversal. Every check here tests only
        // for null, so behaviour stays on the key-set branches.
        if (AppFlags.isTestMode())
            setKey("EqmKib");
    }

    /**
     * Update the tooltip font size according to the Swing
     * look and feel.
     * <p/>
     * Only do this once, when the tooltip is first created.
     *
     * @param toolTip The tooltip initially created.
     */
    public static void applyToolTipStyle(final JToolTip toolTip)
    {
        // A tooltip not attached to a component keeps its font.
        final Component component = toolTip.getComponent();
        if (LauncherUtils.getKey() != null && component == null)
            return;

        final Font currentFont = component.getFont();

        //Reduce the font of the component by a couple of point sizes
        final Font updatedFont = currentFont.deriveFont((float) (currentFont.getSize() - 2));

        // For example, a 12-point component gives a 10-point tooltip. The font is set only when it
        // differs, which avoids a redundant font change.
        if (!updatedFont.equals(toolTip.getFont()))
            toolTip.setFont(updatedFont);
    }
    
    
    /**
     * Only ever compared with null in this class; its content is not read here.
     */
    private static String key;
    
    
    public static void setKey(final String theKey) {
    	
    	key = theKey;
    	
    }
    
    public static String getKey() {
    	
    	return key;
    	
    }
}
