package obtator.jconnection.validate;

import obtator.trader.common.Disposable;

/**
 * Runs a connectivity check and reports its result to a listener.
 */
public interface ConnectivityValidator extends Disposable {
	/**
	 * The listener gets NONE if the check is destroyed or reused before a result.
	 */
	public void validate(obtator.jconnection.validate.ConnectivityStatusListener listener);
	@Override
	public void destroy();
}
