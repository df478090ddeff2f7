/*
 * Downloads an optional splash image to a file in the user directory and later reads it back for
 * the loading screen, both only while no gateway bridge is set. startSplashDownload takes the URL
 * from the jnlp.splashUrl property, falling back in the main flow to the value given to
 * setCustomSplashUrl, and starts a named thread whose SplashDownloadTask calls back into
 * downloadSplash. loadSplashImage reads the same file and, in the main flow, falls back to a
 * bundled image when the file is missing or too small.
 */
package obtator.feature.welcome;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import obtator.jclient.context.IApplicationContext;
import obtator.jutils.AppFlags;
import obtator.jutils.FileDownloader;
import obtator.jutils.NamedThread;
import obtator.jutils.Reporter;
import obtator.jutils.StreamUtils;
import obtator.trader.common.ResourceKeys;
import obtator.ibgconnect.GatewayConnection;

public class PrivateSplash {
   
   private static final String          SPLASH_URL_KEY = "jnlp.splashUrl";
   private static final String          SPLASH_FILE_NAME = "splash_screen_image";
   
   // A private splash image is only used when it is larger than this
   private static final int             SPLASH_SIZE_LIMIT = 99;
   
   private static String                customSplashUrl;

   /**
    * Call before startSplashDownload; the value is used only in the main flow, and only when the
    * property is null or empty.
    */
   public static void setCustomSplashUrl(String splashUrl) {
      customSplashUrl = splashUrl;
   }
   
   public static void startSplashDownload() {
      boolean altFlow = WelcomeTracker.isAltFlow();
      if (GatewayConnection.isBridgeMissing()) {
         String splashUrl = resolveSplashUrl();
         boolean missingSplashUrl = AppFlags.isNullOrEmpty(splashUrl);
         if (!altFlow) {
            // Outside the alt flow, having no URL removes any file left from an earlier download
            // instead of starting a thread.
            if (missingSplashUrl) {
               deleteStaleSplash();
               return;
            }
         }
         // start returns at once, so the file may not exist yet when loadSplashImage runs.
         NamedThread downloadThread =
            new NamedThread(new SplashDownloadTask(splashUrl), PrivateSplash.class.getSimpleName() + "-Download");
         downloadThread.start();
      }
   }
   
   public static Image loadSplashImage() {
      Image image = null;
      boolean mainFlow = WelcomeTracker.isMainFlow();
      if (GatewayConnection.isBridgeMissing()) {
         String splashFilePath = getSplashFilePath();
         File splashFile = new File(splashFilePath);
         if (!mainFlow || splashFile.exists()) {
            try {
               BufferedImage bufferedImage = ImageIO.read(splashFile);
               if (!mainFlow || bufferedImage != null) {
                  int height = bufferedImage.getHeight();
                  // In the main flow both sides must exceed 99 pixels: a 120x80 image fails on
                  // width, image stays null and the bundled screen is used.
                  if (height > SPLASH_SIZE_LIMIT && (!mainFlow || bufferedImage.getWidth() > SPLASH_SIZE_LIMIT))
                     image = bufferedImage;
               }
            } catch (Exception exception) {
               Reporter.logInfoText("Cannot read Private Splash Image: " + exception.getMessage());
            }
         }
      }
      if (!mainFlow || image != null) return image;
      // The IBIS mode gets its own bundled screen; every other mode gets the generic one.
      image = (AppFlags.getMode() == IApplicationContext.Mode.IBIS) ? ResourceKeys.LOADSCREEN_IBIS.getImage()
         : ResourceKeys.LOAD_SCREEN.getImage();
      return image;
   }

   private static String resolveSplashUrl() {
      boolean mainFlow = WelcomeTracker.isMainFlow();
      String privateSplashUrl = readSplashProperty();
      if (mainFlow)
         if (AppFlags.isNullOrEmpty(privateSplashUrl)) return customSplashUrl;
      return privateSplashUrl;
   }

   private static String readSplashProperty() {
      return System.getProperty(SPLASH_URL_KEY);
   }

   private static String getSplashFilePath() {
      // The directory and file name are joined with no separator, so getUserDirectory must already
      // end with one.
      return WelcomeTracker.getUserDirectory() + SPLASH_FILE_NAME;
   }

   /**
    * In the main flow it deletes an existing file and returns the delete result, else false; other
    * flows only report whether the file exists.
    */
   private static boolean deleteStaleSplash()  {
      boolean mainFlow = WelcomeTracker.isMainFlow();
      File splashFile = new File(getSplashFilePath());
      boolean found = splashFile.isFile();
      if (mainFlow) {
         if (found) {
            Reporter.logInfo("Removing splash_screen_image file from user's directory");
            return splashFile.delete();
         }
         found = false;
      }
      return found;
   }

   private static boolean downloadSplash(String splashUrl) {
      boolean altFlow = WelcomeTracker.isAltFlow();
      boolean downloaded = false;
      try {
         String splashFilePath = getSplashFilePath();
         FileDownloader downloadListener = new SplashDownloadListener(splashFilePath);
         StreamUtils.downloadToFile(splashUrl, splashFilePath, downloadListener);
         boolean successful = downloadListener.isCompleted();
         if (altFlow) return successful;
         // Example: a failed update with an older file present logs "Unable to update ..., using
         // existing file", so the old image stays in use.
         String failMsg = !successful ? ( (new File(splashFilePath)).isFile() ? String.format("Unable to update %s, using existing file", splashFilePath) : String.format("%s is missing, unable to update", splashFilePath)) : null;

         if (failMsg != null) {
            // download failed
            Reporter.logInfoText("Private Splash: " + failMsg);
            return downloaded;
         }

         downloaded = downloadListener.isSuccess();
      } catch (Exception exception) {
         Reporter.logCaught(exception);
      }
      return downloaded;
   }

   static boolean runSplashDownload(String splashUrl) {
      return downloadSplash(splashUrl);
   }
}
