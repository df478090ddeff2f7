/*
 * Runs a per-connection reader thread that copies bytes from the session socket's input stream
 * into the connection's shared MessageBuffer. The constructor takes the buffer and stream from the
 * connection. run reads in a loop only while the buffer has room. A peer close ends the thread
 * through removeListener, and a read failure ends it through reportError. Another thread stops it
 * with interrupt or closeStream, which close the stream so a blocked read returns, set closing and
 * only then flag the thread.
 */
package obtator.jconnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

import obtator.iserver.ServerRegistry;
import obtator.jutils.AppFlags;
import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;

public
class SocketListener extends NamedThread
{
   // * data members

   
   private ConnectionBase     connection;
   
   /**
    * Shared with the connection: each read is appended here after connection.flushBuffer, and its
    * remaining count limits each read.
    */
   private MessageBuffer      buffer;
   private InputStream        input;
   private final int          connectionId;
   /**
    * Volatile because closeStream may set it on one thread while interrupt reads it on another, so
    * an expected shutdown is not logged as unexpected.
    */
   private volatile boolean   closing;

   /**
    * Sleep between checks while the shared buffer has no room.
    */
   private static final int   POLL_DELAY_MS = 500;
   /**
    * Upper bound on the read array: a connection buffer size of 100000 gives a 65536-byte array.
    */
   private static final int   MAX_BUFFER_SIZE = 65536;
   

   public int getConnectionId() {
      return connectionId;
   }
   
   public
   SocketListener(int connectionId, String ownerName, ConnectionBase connection) throws IOException
   {
      // With owner name "Srv" and id 3 the thread is named "SrvListenerS3".
      super(ownerName + "ListenerS" + connectionId);

      this.connectionId = connectionId;
      this.connection = connection;
      this.buffer = connection.getDataBuffer();

      // Taking the stream here means a socket that is already closed fails the constructor with an
      // IOException rather than failing later in run.
      this.input = connection.getSessionSocket().getSocket().getInputStream();
   }
   
   
   @Override
   public
   void interrupt()
   {
      // The warning is logged only when no close was requested and the server bridge reports
      // inactive; the stream is closed in every case.
      if (!this.closing && !ServerRegistry.getServerBridge().isActive())
         Reporter.logWarning("Unexpected Interrupted:" + this.connectionId);
      closeStream(true);
   }

   
   public final
   void closeStream(boolean guardCloseInput)
   {
      try
      {
         // Closing the input makes a read blocked in run return or throw, since the interrupt flag
         // alone does not wake a blocking socket read.
         if (guardCloseInput && input != null)
         {
            input.close();
         }
      }
      catch (Exception e)
      {
         Reporter.logInfo("Could not close input stream:" + e.getMessage());
      }
      // Set even when closing the stream failed, so later calls count as a requested close.
      this.closing = true;
      super.interrupt();
   }


   // * methods
   
   protected
   MessageBuffer createBuffer()
   {
      // Returning null makes run skip the step that preloads data into the shared buffer.
      return null;
   }
   
   
   @Override
   public 
   void run()
   {
      try {
         Reporter.logInfo("Starting Listener thread");
         
         int bufferSize = connection.getBufferSize();
            
         Reporter.logInfo("Initial listener buffer size is " + bufferSize);

         int maxBufferSize = MAX_BUFFER_SIZE;
            
         if (bufferSize > maxBufferSize)
         {
            Reporter.logInfo("Capping listener buffer size at " + maxBufferSize);
            bufferSize = maxBufferSize;
         }
         
         // A size of zero is taken as a connection already closed, so the thread ends before
         // allocating the read array.
         if (bufferSize == 0)
         {
            Reporter.logInfoText("Connection is already closed");
            Reporter.logInfoText("Terminating Listener thread");
            return;
         }
         
         // This local shadows the field: any data it holds is appended to the shared field buffer,
         // after a flush, before the first socket read.
         MessageBuffer buffer = createBuffer();
         if (!isInterrupted() && buffer != null) {
            if (buffer.getCount() > 0) {
               Reporter.logInfo("Received transfer-join data:" + buffer.getCount());
               
               if (this.buffer != null) {
                  connection.flushBuffer();
                  this.buffer.append(buffer.getBuffer(), buffer.getCount());
               }
            }
         }
         
         byte[] data = new byte[bufferSize];

         while (!isInterrupted())
         {
            int readLength = 0;
            try         // read length from socket and handle errors
            {
               // poll until the buffer has room, then read
               while (true) {
                  // The reading flag is true only around the poll sleep and is cleared before each
                  // read attempt.
                  this.buffer.setReading(false);
                  if (this.buffer.getRemaining() > 0) {
                     // Reads at most what the buffer can take: with a 65536-byte array and 1000
                     // bytes remaining, up to 1000 bytes are read; setAvailable then records what
                     // is still queued in the stream.
                     readLength = input.read(data, 0, Math.min(data.length, this.buffer.getRemaining()));
                     this.buffer.setAvailable(input.available());
                     break;
                  }
                  else {
                     this.buffer.setAvailable(input.available());
                     this.buffer.setReading(true);
                     Thread.sleep(POLL_DELAY_MS);
                     this.buffer.setReading(false);
                  }
               }
           
               // A result of -1 means end of stream, so the listener unregisters itself and stops
               // without reporting an error.
               if (readLength < 0)
               {
                  Reporter.logInfo("Socket for connection " + connection.getName() +
                                   " was closed by peer");
                  connection.removeListener(connectionId);
                  break;
               }
            }
            catch (InterruptedIOException | InterruptedException e)
            {
               // SocketTimeoutException is an InterruptedIOException, so a read timeout also ends
               // the loop here, as does an interrupt during the poll sleep.
               String msg = "Interrupted";
               Reporter.logInfo(msg);
               break;
            }
            catch (SocketException e)
            {
               // handleSocketError only logs; the disconnect is still reported below, even for a
               // socket closed by another thread.
               handleSocketError(e);
               
               DisconnectDetails dev = new DisconnectDetails(this.connectionId,
                                                         connection.getSettings(),
                                                         DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET,
                                                         "recv: " + e, e);
               connection.reportError(dev);
               break;
            }
            catch (SSLException e)
            {
               // If we get a certificate problem - print it to the log.
               CertificateException ce = AppFlags.findCause(e, CertificateException.class);

               // When findCause returns a CertificateException only its message is logged; any
               // other SSL failure is logged with the full exception.
               if (ce != null)
               {
                  Reporter.logInfo("SSL certificate verification problem: " + ce.getMessage());
               }
               else
               {
                  Reporter.logErrorMarker("SSL Error reading from socket " + connection.getName(), e);
               }
               
               DisconnectDetails dev = new DisconnectDetails(this.connectionId,
                       connection.getSettings(),
                       DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET,
                       "recv: " + e, e);
               connection.reportError(dev);
               break;
            }
            catch (Exception e)
            {
               // Any other failure is treated as a broken socket and reported the same way.
               Reporter.logError("Error reading from socket " + connection.getName(), e);
               DisconnectDetails dev = new DisconnectDetails(this.connectionId,
                                                         connection.getSettings(),
                                                         DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET,
                                                         "recv: " + e, e);
               connection.reportError(dev);
               break;
            }
               
               // out of try - catch block

            if (this.buffer != null) {
               // Flush comes before append, the same order used for the preloaded data.
               connection.flushBuffer();
               this.buffer.append(data, readLength);
            }
         }
      }
      catch (Exception e) {  // non-recoverable error
         // Only the exception itself and its direct cause are checked for InterruptedException;
         // such errors get a marker log instead of a plain error log.
         boolean interrupt =
               e instanceof InterruptedException ||
               e.getCause() != null && e.getCause() instanceof InterruptedException;
         if (interrupt) {
            Reporter.logErrorMarker("Error", e);
         }
         else {
            Reporter.logError("Error", e);
         }
      }

      Reporter.logInfo("Terminating Listener thread");
   }
   
   
   protected
   void handleSocketError(SocketException e)
   {
      String message = e.getLocalizedMessage();
      // A "socket closed" message, in any letter case, is logged as a close by another thread, the
      // result closeStream produces by closing the input.
      if (message != null &&
          message.equalsIgnoreCase("socket closed"))
      {
         message = "Socket for connection " + connection.getName() +
                   " was closed by another thread";
         
         Reporter.logInfo(message);
         return;
      }
      
      message = "Error reading from socket " + connection.getName() +
                " - " + e;
                
      // When the server bridge is inactive the error is logged as plain text and not examined
      // further.
      if (!ServerRegistry.getServerBridge().isActive())
      {
         Reporter.logInfoText(message);
         return;
      }
      
      // case-insensitive match on the reset message
      if (message.toLowerCase().indexOf("connection reset") != -1)
      {
         // Messages containing "connection reset" go through logInfo; all other socket errors go
         // through logInfoText.
         Reporter.logInfo(message);
      }
      else
      {
         Reporter.logInfoText(message);
      }
   }
}
