/*
 * Runnable for the splash download thread; run passes its stored URL to
 * PrivateSplash.runSplashDownload and ignores the result.
 */
package obtator.feature.welcome;

/**
 * Task for background download.
 */
final class SplashDownloadTask implements Runnable {
   final String splashUrl;

   SplashDownloadTask(String splashUrl) {
      super();
      this.splashUrl = splashUrl;
   }
   
   @Override
   public void run() {
      PrivateSplash.runSplashDownload(splashUrl);
   }
}
