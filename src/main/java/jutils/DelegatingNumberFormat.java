/*
 * Forwards formatting and parsing to a wrapped NumberFormat, so it can be used anywhere a
 * NumberFormat is expected.
 */
package jutils;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Wraps a NumberFormat and supplies the necessary but superfluous FieldPosition parameter
 * so clients don't have to.
 */
public class DelegatingNumberFormat extends NumberFormat {

  private final NumberFormat wrapped;
  private final FieldPosition position;

  public DelegatingNumberFormat(final NumberFormat _fmt) {
    this.position = new FieldPosition(0);
    wrapped = _fmt;
  }

  @Override
  public StringBuffer format(double arg0, StringBuffer arg1, FieldPosition arg2) {
    // The caller's FieldPosition is ignored: the wrapped format always receives this instance's
    // own position for field 0, so arg2 is never updated.
    return wrapped.format(arg0, arg1, this.position);
  }

  @Override
  public StringBuffer format(long arg0, StringBuffer arg1, FieldPosition arg2) {
    return wrapped.format(arg0, arg1, this.position);
  }

  @Override
  public Number parse(String arg0, ParsePosition arg1) {
    return wrapped.parse(arg0, arg1);
  }

}
