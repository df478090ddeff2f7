/*
 * Thread that reads and discards a child process's error output one byte at a time until end of
 * stream, then closes the stream. An IOException is logged and ends the thread.
 */
package obtator.jclient.login;

import java.io.IOException;
import java.io.InputStream;

import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;

/** Keeps reading a child process's error stream until it ends. */
final class ProcessErrorDrainer extends NamedThread {
   
   final Process process;
      
   ProcessErrorDrainer(String name, Process process) {
      super(name);
      this.process = process;
   }

   @Override
   public void run() {
      try {
         final InputStream stream = process.getErrorStream();
         // Draining keeps the child from blocking once its error pipe buffer fills.
         while(true) {
            int value = stream.read();
            if(value == -1)
               break;
         }
         stream.close();
      } catch (IOException e) {
         Reporter.logThrowable(e);
      }
   }

}
