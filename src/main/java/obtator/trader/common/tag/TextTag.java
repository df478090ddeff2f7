/*
 * ActionTag subtype for messages; it adds nothing and passes its key up unchanged.
 */
package obtator.trader.common.tag;

/**
 * A language key for a message text.
 */
public class TextTag extends ActionTag {
    public TextTag(String key) {
        super(key);
    }
}
