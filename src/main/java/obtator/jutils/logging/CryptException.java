package obtator.jutils.logging;

/**
 * Checked exception that carries its own writableStackTrace flag.
 */
public class CryptException extends Exception {
    /**
     * The flag is only reported by getWritableStackTrace. The Throwable constructors used here
     * still capture the stack trace.
     */
    private final boolean writableStackTrace;

    /**
     * Create an exception without message or cause
     */
    public CryptException() {
        super();
        // The no-argument form always sets the flag to false.
        writableStackTrace = false;
    }


    /**
     * Create an exception with a message and cause
     * @param message exception message
     * @param cause   exception cause
     */
    public CryptException(String message, Throwable cause, boolean writableStackTrace) {
        super(message, cause);
        this.writableStackTrace = writableStackTrace;
    }

    /**
     * Create an exception with a message but without a cause
     * @param message exception message
     */
    public CryptException(String message, boolean writableStackTrace) {
        super(message);
        this.writableStackTrace = writableStackTrace;
    }

    /**
     * Create an exception with a specified cause but without an explicit message
     * @param cause exception cause
     */
    public CryptException(Throwable cause, boolean writableStackTrace) {
        super(cause);
        this.writableStackTrace = writableStackTrace;
    }

    public boolean getWritableStackTrace() {
        return writableStackTrace;
    }
}
