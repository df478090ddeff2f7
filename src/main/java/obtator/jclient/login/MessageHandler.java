package obtator.jclient.login;

/**
 * Handler the launcher hands to the client context for the messages of the session.
 */
public class MessageHandler {
}
