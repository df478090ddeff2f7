/*
 * Finds image URLs by resource name in the images/ directory that sits beside TraderIcons on the
 * classpath, trying a .jpg file first.
 */
package obtator.trader.common;

import java.net.URL;

import trader.common.TraderIcons;
import obtator.jutils.AppFlags;

public class ClasspathImageLoader extends ImageLoader {

	public ClasspathImageLoader(boolean wait, boolean direct) {
		super(wait, direct);
	}

	public ClasspathImageLoader(boolean wait) {
		super(wait);
	}
	
	@Override
	public URL findUrl(String resourceName) {
		URL result = AppFlags.getResourceUrl(TraderIcons.class, "images/" + resourceName + ".jpg");
		// The .gif and .png fallbacks are tried only when UiHelper.getLockMask() returns 0, and
		// each one only if the previous file was not found, so "logo" checks logo.jpg, then
		// logo.gif, then logo.png.
		if(UiHelper.getLockMask() == 0) {
		if(result == null)
		result = AppFlags.getResourceUrl(TraderIcons.class, "images/" + resourceName + ".gif");
		if(UiHelper.getLockMask() == 0)
		if(result == null)
		result = AppFlags.getResourceUrl(TraderIcons.class, "images/" + resourceName + ".png");
		}
		return result;
	}
	
	@Override
	public String toString() {
		return "common images, waits ["+this.isWaitImages()+"] classLoader: ["+AppFlags.getClassLoaderOf(TraderIcons.class)+"]";
	}
}
