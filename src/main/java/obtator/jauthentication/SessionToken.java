/*
 * A session token value with its token type. It can derive a permanent token from a temporary one.
 * It prints its value in hexadecimal for logs.
 */
package obtator.jauthentication;

import java.math.BigInteger;

import obtator.jclient.login.LoginLauncher;
import obtator.jclient.readonly.ReadOnlyLaunchController;
import obtator.jutils.Reporter;

public class SessionToken extends XYZSessionToken
{
    private final BigInteger value;
    private final XYZSessionToken.TokenType type;

    public BigInteger getValue() {
        return value;
    }

    public XYZSessionToken.TokenType getType() {
        return type;
    }

    public SessionToken(BigInteger aValue, XYZSessionToken.TokenType type) {
        this.value = aValue;
        this.type = type;
    }

    public SessionToken toPermanentToken()
    {
        // With Flags.getLookup() null, a token that is already permanent logs a warning and
        // returns itself instead of deriving again.
        if (Flags.getLookup() == null) {
            if (type == XYZSessionToken.TokenType.PERM_TOKEN) {
                Reporter.logWarningFormatted("Unable to create permanent token: %s", this);
                return this;
            }
        }
        // The permanent value comes from ReadOnlyLaunchController.computeSha1Token, given this
        // token's value and the account of the current login connection.
        BigInteger permanentValue = ReadOnlyLaunchController.computeSha1Token(value, LoginLauncher.getConnection().getAccount().toString());

        return new SessionToken(permanentValue, XYZSessionToken.TokenType.PERM_TOKEN);
    }

    @Override
    public String toString() {
        // A null value prints as NULL; any other value prints in base 16.
        return String.format("XYZSessionToken:%s type=%s", new Object[]{(this.value == null ? "NULL" : this.value.toString(16)), this.type});
    }
}
