/*
 * Background thread that calls ping on its target once per interval until stopped. Each pass waits
 * through sleepFor first, so the first ping comes one interval after start. The loop ends when the
 * thread is interrupted or sleepFor returns false.
 */
package obtator.jconnection;

import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;

public
class PingThread extends NamedThread
{
   // * data members
   
   
   private PingTarget   connection;
   private int          pingIntervalMs;
   

   public
   PingThread(PingTarget connection, int connectionId, int pingIntervalMs, String ownerName)
   {
      super(ownerName + "S" + connectionId);
         
      this.connection = connection;
      this.pingIntervalMs = pingIntervalMs;
   }
   
   
   @Override
   public 
   void run()
   {
      Reporter.logDebug("Starting ping thread");

      while (
         !isInterrupted() 
         && sleepFor(pingIntervalMs))
         connection.ping();

      Reporter.logInfo("Terminating ping thread");
   }
}
