/*
 * Loads images by name. Subclasses map a name to a URL, and getImage and getIcon turn that URL
 * into a Toolkit image, which is kept in a per-instance cache. A loader can optionally block until
 * the image is fully loaded. A blank name yields null, and a name whose URL is not found logs a
 * warning, returns null and is not cached, so it is looked up again next time.
 */
package obtator.trader.common;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

import obtator.jutils.Reporter;

public abstract class ImageLoader {
	private final boolean waitImages, directLoad;
	private final ImageLoader parent;
	private final HashMap<String, Image> cache = new HashMap<String, Image>();

	boolean isWaitImages() {
		return waitImages;
	}
	
	public boolean isDirectLoad() {
		return directLoad;
	}
	
	ImageLoader getParent() {
		return parent;
	}

	public ImageLoader() {
		this(false, true);
	}
	
	protected ImageLoader(boolean wait) {
		this(wait, true);
	}

	protected ImageLoader(boolean wait, boolean direct) {
		waitImages = wait;
		directLoad = direct;
		// A waiting loader is its own parent; otherwise the parent is a new waiting loader that
		// asks this one for URLs, so ThemedImage can fetch alpha masks fully loaded through it.
		parent = wait ? this : new DelegatingImageLoader(this, true, direct);
	}
	
	public abstract URL findUrl(String resourceName);
	
	public ImageIcon getIcon(String resourceName) {
		Image image = getImage(resourceName);
		return image != null ? new ImageIcon(image) : null;
	}

	public Image getImage(String resourceName) {
		return Reporter.isNullOrBlank(resourceName) ? null : loadImage(resourceName);
	}

	private Image loadImage(String resourceName) {
		Image result = cache.get(resourceName);
		// When UiHelper.getLockState() returns 0, only the cached image (or null) is returned and
		// nothing new is loaded.
		if (UiHelper.getLockState() == 0)
			return result;
		if (result != null)
			return result;
		try {
			URL imgUrl = findUrl(resourceName);
			if (imgUrl != null) {
				result = Toolkit.getDefaultToolkit().getImage(imgUrl);
				// Toolkit loads images asynchronously, so with waitImages set the call blocks on
				// the shared ImageWaiter until the pixels are ready.
				if (waitImages)
					ThemedImage.getWaiter().awaitImage(result);
				cache.put(resourceName, result);
				return result;
			}
			Reporter.logWarning(" can't load image ["+resourceName+"], mapper ["+this+"]");
			return result;
		} catch (Exception e) {
			Reporter.logThrowable(e);
		}
		return result;
	}
	
}
