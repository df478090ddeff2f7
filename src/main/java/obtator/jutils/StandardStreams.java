package obtator.jutils;

import java.io.PrintStream;

/**
 * Simple class for access to the original {@link System#out} and
 * {@link System#err} streams.
 * 
 */
public class StandardStreams {
   /**
    * Saves a copy of what would otherwise be the default value.
    */
   private static final PrintStream stdout = System.out;
   
   /**
    * Saves a copy of what would otherwise be the default value.
    */
   private static final PrintStream stderr = System.err;

   /**
    * @return the standard output stream as it was when this class was loaded
    */
   public static PrintStream getStdout() {
      // Captured during class initialisation, so a later System.setOut does not affect it; a
      // replacement made before first use is captured instead.
      return stdout;
   }

   /**
    * @return the standard error stream as it was when this class was loaded
    */
   public static PrintStream getStderr() {
      return stderr;
   }

}
