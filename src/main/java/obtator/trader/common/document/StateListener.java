/*
 * Receives StateEvents: stateChanged is called with the dirty and valid flags.
 */
package obtator.trader.common.document;

import java.util.EventListener;

public interface StateListener extends EventListener {
  void stateChanged(StateEvent event);
}
