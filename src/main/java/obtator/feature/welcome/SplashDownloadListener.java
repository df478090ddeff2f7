package obtator.feature.welcome;

import obtator.jutils.FileDownloader;
import obtator.jutils.Reporter;

/**
 * Callback for splash download.
 */
final class SplashDownloadListener extends FileDownloader {
   /**
    * Used only to label log messages.
    */
   final String filePath;
   
   SplashDownloadListener(String filePath) {
      super();
      this.filePath = filePath;
   }
   
   /**
    * Called with the download result code.
    * @param responseCode result code, 0 means the file was already up-to-date.
    */
   @Override
   protected void onCode(int responseCode) {
      // In the main flow, code 0 logs only the up-to-date message. Any other code, or any code
      // outside the main flow, logs that the download finished.
      boolean mainFlow = WelcomeTracker.isMainFlow();
      boolean finishedUpdating = false;
      if (mainFlow)
         if (responseCode == 0) {
            Reporter.logDebug(filePath + " already up-to-date");
            finishedUpdating = true;
         }

      if (mainFlow)
         if (finishedUpdating) return;
      Reporter.logDebug("Finished downloading " + filePath);
   }

   /**
    * Called with the download error message.
    * @param message error message from downloader object
    */
   @Override
   protected void onDownloadMessage(String message) {
      Reporter.logDebug("Error downloading Private Splash" + filePath + "; " + message);
   }
}
