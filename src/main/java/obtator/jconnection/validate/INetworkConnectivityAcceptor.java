/*
 * Declares the three connectivity statuses. The enum also carries one static int for the whole
 * program, set and read through static methods.
 */
package obtator.jconnection.validate;

/**
 * Accepts the result of a network connectivity check.
 */
public interface INetworkConnectivityAcceptor {

	public enum NetworkConnectivityStatus {
		CONNECTION_LIVE, CONNECTION_DOWN, NONE;

	    // flag consulted by the connectivity classes to pick their code paths
	    private static int flag = 84;

	    /**
	     * Static, so a change affects every later getFlag and getCheckMode call.
	     */
	    public static void setFlag(int i) {
	        flag = i;
	    }

	    public static int getFlag() {
	        return flag;
	    }

	    /**
	     * Returns 0 while the flag is non-zero and 3 once it is zero, so the starting value takes the
	     * 0 path.
	     */
	    public static int getCheckMode() {
	        return getFlag() == 0 ? 3 : 0;
	    }
	}
}
