/*
 * Wraps one language key. getName, getLabel and getValue all return the key itself, while getText
 * and toString translate it through I18n.
 */
package obtator.trader.common.tag;

import obtator.ji18n.I18n;

/**
 * A language key naming a piece of user-visible text (a caption, title or message).
 */
public class ActionTag {
    private final String key;

    public ActionTag(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** Name given to components built from this tag. */
    public String getName() {
        return key;
    }

    /** The key to translate for a label. */
    public String getLabel() {
        return key;
    }

    public String getValue() {
        return key;
    }

    /** The text in the current language. */
    public String getText() {
        return I18n.getString(key);
    }

    /** The text with its {0}, {1}... placeholders filled from args. */
    public String format(Object... args) {
        // Each argument becomes text through String.valueOf, so a null argument shows as "null".
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        return I18n.format(key, values);
    }

    @Override
    public String toString() {
        // Used in string concatenation, a tag gives the translated text, not the key.
        return getText();
    }
}
