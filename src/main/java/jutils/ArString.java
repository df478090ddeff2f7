/*
 * An ArrayList of strings whose static isSuppressed always answers false, so reports are never
 * suppressed.
 */
package jutils;

import java.util.ArrayList;

/**
 * A list of strings.
 */
public class ArString extends ArrayList<String> {

  /** @return whether uncaught-exception reports are switched off; never in a normal run */
  public static boolean isSuppressed() {
    return false;
  }
}
