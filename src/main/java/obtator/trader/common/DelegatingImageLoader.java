/*
 * Takes its URLs from another loader but keeps its own wait and direct flags and its own image
 * cache.
 */
package obtator.trader.common;

import java.net.URL;

class DelegatingImageLoader extends ImageLoader {

	final ImageLoader delegate;

	DelegatingImageLoader(ImageLoader owner, boolean wait, boolean direct) {
		super(wait, direct);
		delegate = owner;
	}
	
	@Override
	public URL findUrl(String resourceName) {
		return delegate.findUrl(resourceName);
	}
}
