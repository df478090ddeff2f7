/*
 * Central table of the application's named images. Each entry is a ThemedImage bound to a resource
 * base name, an optional pixel size and one of several classpath loaders. The loaders differ only
 * in their wait and direct flags and all read from the same images directory. Each loader keeps
 * its own cache, so a name used through two loaders is loaded twice.
 */
package obtator.trader.common;

import trader.common.TraderIcons;

public class ResourceKeys {

	/**
	 * Neither waits nor loads directly; with this loader, a sized image that has no secondary name
	 * gets its ThemedImage.getIcon rendered at DIM_SCALE, a quarter of full saturation.
	 */
	public static final ImageLoader PLAIN_LOADER =  new ClasspathImageLoader(false, false);
	/**
	 * Blocks until each image has finished loading before returning it, and is its own parent
	 * loader.
	 */
	private static final ImageLoader CACHED_LOADER =  new ClasspathImageLoader(true);
	/**
	 * Same flags as ThemedImage.DEFAULT_LOADER, but a separate instance with its own cache.
	 */
	private static final ImageLoader LAZY_LOADER =  new ClasspathImageLoader(false, true);
	/**
	 * A null resource name makes ThemedImage use its EMPTY_IMAGE and EMPTY_ICON placeholders
	 * instead of calling the loader.
	 */
	public static final TraderIcons NULL_IMAGE = new ThemedImage(null);


	/**
	 * A single size sets both width and height, so this is rendered at 16 by 16 pixels through the
	 * default loader.
	 */
	public static final ThemedImage LOGIN = new ThemedImage("login", 16);
	/**
	 * No size (-1) keeps the image's own dimensions, and the waiting loader makes sure the image
	 * is complete before it is used.
	 */
	public static final ThemedImage LOAD_SCREEN = new ThemedImage("load_screen", CACHED_LOADER);	
	public static final ThemedImage LOADSCREEN_IBIS = new ThemedImage("loadscreen_ibis", CACHED_LOADER);


	public static final TraderIcons PIN = new ThemedImage("pin", PLAIN_LOADER, 19);	
	public static final TraderIcons PIN_UP = new ThemedImage("pin_up", PLAIN_LOADER, 19);	
	public static final TraderIcons HELP = new ThemedImage("help", PLAIN_LOADER, 19);	
	public static final TraderIcons OPEN_KEYBOARD = new ThemedImage("open_keyboard", 20);
	public static final TraderIcons CLOSE_KEYBOARD = new ThemedImage("close_keyboard", 20);

	/**
	 * Width and height are given separately here: 29 pixels wide and 19 high, matching the suffix
	 * of the resource name.
	 */
	public static final TraderIcons SHIFT_KEY_GRAY = new ThemedImage("shift_key_gray_29x19", 29, 19);
	public static final TraderIcons SHIFT_KEY_BLACK = new ThemedImage("shift_key_black_29x19", 29, 19);
	public static final TraderIcons SHIFT_KEY_WHITE = new ThemedImage("shift_key_white_29x19", 29, 19);
	public static final TraderIcons SYMBOLS_KEY_GRAY = new ThemedImage("symbols_key_gray_29x19", 29, 19);
	public static final TraderIcons SYMBOLS_KEY_BLACK = new ThemedImage("symbols_key_black_29x19", 29, 19);
	public static final TraderIcons SYMBOLS_KEY_WHITE = new ThemedImage("symbols_key_white_29x19", 29, 19);

	public static final TraderIcons WARNING = new ThemedImage("warning_16x16", 16);

	public static final TraderIcons CONCURRENT_SESSION = new ThemedImage("concurrent_session", CACHED_LOADER);
	public static final TraderIcons SMS_PHONE = new ThemedImage("sms_phone", 184, 116);
	public static final TraderIcons DSA_PHONE = new ThemedImage("dsa_phone", 146, 146);

	public static final ThemedImage FAIL = new ThemedImage("fail_16x16", 16);	
	public static final TraderIcons INFO = new ThemedImage("info", 48);
	public static final TraderIcons QUESTION = new ThemedImage("question", 48);
	public static final ThemedImage PAPER_DROP = new ThemedImage("paper-drop", CACHED_LOADER);

	public static final TraderIcons LOADSCREEN_CLOSE = new ThemedImage("loadscreen_close", PLAIN_LOADER, 16);
	public static final TraderIcons LOADSCREEN_MINIMIZE  = new ThemedImage("loadscreen_minimize", PLAIN_LOADER, 16);
	
	/**
	 * Same resource as FAIL but loaded through LAZY_LOADER, so it is cached separately from FAIL.
	 */
	public static final TraderIcons FAIL_16X16_ALT = new ThemedImage("fail_16x16", LAZY_LOADER,  16);
	public static final TraderIcons CLOSE_12X12 = new ThemedImage("close_12x12", PLAIN_LOADER,  12);
	public static final TraderIcons CLOSE_LITE_12X12 = new ThemedImage("close_lite_12x12", PLAIN_LOADER,  12);
	
	public static final TraderIcons NO_USER_24X19 = new ThemedImage("no_user_24x19", PLAIN_LOADER, 24, 19);
	
	public static final TraderIcons RED_CLOSE_UP = new ThemedImage("red_close_up", PLAIN_LOADER, 9);
}
