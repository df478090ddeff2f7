/*
 * Immutable event for StateListeners with the document as source; its dirty and valid flags are
 * fixed at construction.
 */
package obtator.trader.common.document;

import java.util.EventObject;

/**
 * The dirty and valid state of an input document after a change.
 */
public class StateEvent extends EventObject {
  private static final long serialVersionUID = 1L;
  private final boolean dirty;
  private final boolean valid;

  public StateEvent(Object source, boolean dirty, boolean valid) {
    super(source);
    this.dirty = dirty;
    this.valid = valid;
  }

  public boolean isDirty() {
    return dirty;
  }

  public boolean isValid() {
    return valid;
  }
}
