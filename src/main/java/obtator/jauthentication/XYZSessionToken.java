/*
 * Declares nothing of its own apart from the nested TokenType enum.
 */
package obtator.jauthentication;

/**
 * Printed name of SessionToken; holds the kinds of token.
 */
public abstract class XYZSessionToken
{
    public enum TokenType {
        RECEIVED_TOKEN,
        PERM_TOKEN
    }
}
