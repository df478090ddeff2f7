/*
 * Static checks that classify a login message string by comparing it by reference, not with
 * equals, against constants declared on ConnectionListener.
 */
package obtator.jconnection;

public class LoginMessages {
    private LoginMessages() {

    }

    public static boolean isMessageSuppressed(String str) {

        return (ConnectionSettings.getConfigKey() != null && str == ConnectionListener.LOGIN_CANCELLED_MESSAGE) || str == ConnectionListener.SUPPRESS_MESSAGE_BOX_FLAG;
    }

    public static boolean isLoginCancelled(String str) {

        return str == ConnectionListener.LOGIN_CANCELLED_MESSAGE;
    }

}
