/*
 * Exposes SimpleDateFormat's three constructors unchanged and adds no behavior of its own.
 */
package jutils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Thin subclass of SimpleDateFormat.
 */
public class PatternDateFormat extends SimpleDateFormat {

  /**
   * Uses the default pattern and locale.
   */
  public PatternDateFormat() {
  }

  public PatternDateFormat(String pattern) {
    super(pattern);
  }

  public PatternDateFormat(String pattern, Locale loc) {
    super(pattern, loc);
  }

}
