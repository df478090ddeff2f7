/*
 * Maps DisconnectReason ordinals to case numbers 1 to 4 for four reasons; every other ordinal
 * stays 0. Each assignment has its own try, so a constant missing at runtime (NoSuchFieldError)
 * skips only its own entry.
 */
package obtator.jconnection;

class DisconnectReasonMap {
	static final int[] reasonOrdinals = new int[DisconnectReason.values().length];
	
	static {
		try {
			reasonOrdinals[DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET
					.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}

		try {
			reasonOrdinals[DisconnectReason.DISCONNECT_ON_CONNECTION_FAILURE
					.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}

		try {
			reasonOrdinals[DisconnectReason.DISCONNECT_AUTHORIZATION_FAILED
					.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}

		try {
			reasonOrdinals[DisconnectReason.DISCONNECT_CCP_CONNECTION_REQUIRED
					.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
	}
}
