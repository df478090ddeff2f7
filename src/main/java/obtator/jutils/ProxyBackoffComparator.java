/*
 * Orders backoffs so unexpired ones come before expired ones, and within the same state, newer
 * ones first.
 */
package obtator.jutils;

import java.util.Comparator;

final class ProxyBackoffComparator implements Comparator<ProxyBackoff> {
	@Override
	public int compare(ProxyBackoff pb1, ProxyBackoff pb2) {
		if (pb1.isExpired() == pb2.isExpired()) {
			return (int) (ProxyBackoff.getCreatedAt(pb2) - ProxyBackoff
					.getCreatedAt(pb1));
		}
		return pb1.isExpired() ? 1 : -1;
	}
}
