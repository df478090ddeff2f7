package obtator.ji18n;

public class Preloader {
	/**
	 * Empty; calling it only forces Preloader to be loaded and initialized.
	 */
	public static void init() {
	}
}
