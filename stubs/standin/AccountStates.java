/*
 * STAND-IN part: the account states of the login server stand-in's users (stubs/users.txt
 * attributes) and the answers they call for (a locked user is Lifecycle's locked=1). state=expired:
 * after the right password the login ends with 519 type 40.
 * expires=N: after the right password 519 type 41 "N" (days), then the login goes on. paper=P is
 * the user's paper user, named in NS_AUTH_START (LoginServer); a paper-trading connect of a user
 * without one gets the empty field and the client's paper-account prompt.
 */
package standin;

import obtator.jconnection.NsMessageRouter;

final class AccountStates {
	private AccountStates() {
	}

	/** The 519 fields sent after the right password, or null. */
	static String[] afterPassword(LoginServer.User user) {
		if ("expired".equals(user.attributes.get("state"))) {
			return new String[] { String.valueOf(NsMessageRouter.PASSWORD_EXPIRED), "Password expired" };
		}
		String days = user.attributes.get("expires");
		return days == null ? null : new String[] { String.valueOf(NsMessageRouter.PASSWORD_EXPIRING), days };
	}

	static boolean endsLogin(String[] notice) {
		return notice[0].equals(String.valueOf(NsMessageRouter.PASSWORD_EXPIRED));
	}
}
