/*
 * Immutable event with two flags set once in the constructor: whether the document is valid and
 * whether its marker is set.
 */
package obtator.trader.common.document;

import java.util.EventObject;

/**
 * The validity of a filtered document and whether its validity marker is set.
 */
public class ValidityEvent extends EventObject {
  private static final long serialVersionUID = 1L;
  private final boolean valid;
  private final boolean marked;

  public ValidityEvent(Object source, boolean valid, boolean marked) {
    super(source);
    this.valid = valid;
    this.marked = marked;
  }

  public boolean isValid() {
    return valid;
  }

  public boolean isMarked() {
    return marked;
  }
}
