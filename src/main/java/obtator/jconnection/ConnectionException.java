/*
 * IOException subtype carrying only a message, for connection failures.
 */
package obtator.jconnection;

import java.io.IOException;

public
class ConnectionException extends IOException
{
   public
   ConnectionException(String msg)
   {
      super(msg);
   }
}
