/*
 * Defines a timer that login code drives through many step names. Each default method forwards to
 * one of three primitives: steps that wait for the user call pause, steps that finish input call
 * resume, and success calls stop. Implementers supply only the abstract methods, and isExpired and
 * isConnected report false unless overridden.
 */
package obtator.jauthentication;

/**
 * Times out an authentication attempt. The clock is paused while the user answers a prompt and
 * resumed once the answer is sent; the other names callers use map onto pause and resume.
 */
public interface Responder
{
    void setListener(TimeoutListener listener);

    void setTimeout(long timeoutMillis);

    void start();

    void stop();

    void pause();

    void resume();

    long getRemainingTime();

    String getConnectionName();

    default boolean isExpired() { return false; }

    default boolean isConnected() { return false; }

    default void beforeSecurityCodePrompt() { pause(); }

    default void beginChallenge() { pause(); }

    default void prepare() { pause(); }

    default void markPending() { pause(); }

    /**
     * The default reset only calls pause. It neither restarts the clock nor clears the remaining
     * time by itself.
     */
    default void reset() { pause(); }

    default void afterSecurityCodeEntered() { resume(); }

    default void complete() { resume(); }

    default void flush() { resume(); }

    /**
     * Success ends timing through stop, unlike the steps above that only pause or resume.
     */
    default void notifyAuthenticated() { stop(); }
}
