/*
 * Receives ValidityEvents through validityChanged when a filtered document's validity changes.
 */
package obtator.trader.common.document;

import java.util.EventListener;

public interface ValidityListener extends EventListener {
  void validityChanged(ValidityEvent event);
}
