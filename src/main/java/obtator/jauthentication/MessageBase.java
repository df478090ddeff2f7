package obtator.jauthentication;

/**
 * Base class of the XYZ auth messages; the header writing and the shared lookup live in Flags.
 */
public abstract class MessageBase extends Flags
{
}
