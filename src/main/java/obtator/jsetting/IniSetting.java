/*
 * Binds a Settings object, a section and a key once, so callers can read and write one entry
 * without repeating them. Reads always go through text; writes use Settings' own setters.
 */
package obtator.jsetting;

/**
 * One entry of a Settings object, named by section and key, with the default given as a String,
 * int, boolean or null. Reads go through Settings.getRawValue; writes change only the object in
 * memory, and the caller saves it.
 */
public class IniSetting {
  private final Settings settings;
  private final String section;
  private final String key;
  private final Object defaultValue;

  public IniSetting(Settings settings, String section, String key, Object defaultValue) {
    this.settings = settings;
    this.section = section;
    this.key = key;
    this.defaultValue = defaultValue;
  }

  // the stored value, else the default as text (null for a null default)
  public String getValue() {
    String value = settings.getRawValue(section, key);
    // The default becomes text only when nothing is stored: a default of 5 gives "5", and
    // Boolean.TRUE gives "true".
    return value != null ? value : defaultValue == null ? null : defaultValue.toString();
  }

  // true only for "1" or "true" in any case, like Settings.getBoolean
  public boolean getBoolean() {
    return Settings.isTrue(getValue());
  }

  public void setValue(String value) {
    // Nothing is checked here; Settings.setString receives the value as given.
    settings.setString(section, key, value);
  }

  public void setBoolean(boolean value) {
    // The stored text is whatever Settings.setBoolean writes for a boolean.
    settings.setBoolean(section, key, value);
  }
}
