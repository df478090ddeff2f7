/*
 * Receives a list of endpoints together with the one that was selected.
 */
package obtator.jconnection;

import java.util.List;

public abstract interface EndpointSelectionListener
{
  public abstract void onEndpointSelected(List<ConnectionSettings> paramList, ConnectionSettings paramConnectionSettings);
}
