/*
 * Immutable value returned by an authentication prompt. It bundles the entered text, three outcome
 * flags and an optional chosen value.
 */
package obtator.jauthentication;

/**
 * What an authentication prompt returned: the entered text, whether it was left without
 * confirming, whether it was closed by the close-all of a new prompt, whether the read-only
 * button was used, and the chosen option.
 */
public class AuthResult
{
    private final String text;
    private final boolean cancelled;
    private final boolean cancelHandled;
    private final boolean readOnlyRequested;
    private final Object value;

    public AuthResult(String text, boolean cancelled, boolean cancelHandled, boolean readOnlyRequested)
    {
        // The four-argument form leaves the chosen value null, so callers that offer no options
        // need not pass one.
        this(text, cancelled, cancelHandled, readOnlyRequested, null);
    }

    public AuthResult(String text, boolean cancelled, boolean cancelHandled, boolean readOnlyRequested, Object value)
    {
        // Nothing is validated, and the value object is stored by reference.
        this.text = text;
        this.cancelled = cancelled;
        this.cancelHandled = cancelHandled;
        this.readOnlyRequested = readOnlyRequested;
        this.value = value;
    }

    public String getText() { return text; }
    public boolean isCancelled() { return cancelled; }
    public boolean isCancelHandled() { return cancelHandled; }
    public boolean isReadOnlyRequested() { return readOnlyRequested; }
    public Object getValue() { return value; }
}
