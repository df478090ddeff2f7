package trader.common;

/** Tells whether something is available.
 */
public interface Availability{
    /** Indicates whether it is currently available. */
    boolean isAvailable();
}
