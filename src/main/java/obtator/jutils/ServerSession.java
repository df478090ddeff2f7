package obtator.jutils;

/** A session opened through the server bridge. */
public interface ServerSession
{
}
