/*
 * Writes message log lines to files through streams held by LogFileManager, and prepares the
 * inbound and outbound log file paths. setupMessageFiles, or setupDefaultFiles with no application
 * prefix, deletes old files and stores the paths in the static msgInPath and msgOutPath, which
 * callers can then pass to writeLog. writeLog is synchronized on the class, so lines from
 * different threads don't interleave. Both methods behave differently depending on whether
 * ConnectionSettings returns a config key.
 */
package obtator.jconnection;

import java.io.FileOutputStream;
import java.io.IOException;

import obtator.jutils.FileUtils;
import obtator.jutils.LogFileManager;
import obtator.jutils.TimeUtils;
import obtator.jutils.Util;

public class MessageLog {

    public static String msgOutPath;
    public static String msgInPath;
    public static final String MSG_IN_FILE_NAME = "msgIn.t";
    public static final String MSG_OUT_FILE_NAME = "msgOut.t";

    public static synchronized void writeLog(String path, String logFileName, String label, String subLabel, String message, boolean printTimestamp) {
        String marker = ConnectionSettings.getConfigKey();
        if (logFileName == null) {
            return;
        }
        try {
            // The stream belongs to LogFileManager and is reused across calls, so it must stay
            // open here.
            FileOutputStream out = LogFileManager.getInstance().getOutputStream(path, logFileName); // don't close this
            // With a config key, the label and a separator byte are written only when a label is
            // given; without one, only the separator byte is written.
            if (marker != null) {
                if (label != null) {
                    out.write(label.getBytes());
                    out.write((char) 32);
                }
            } else {
                out.write((char) 32);
            }

            if (printTimestamp) {
                out.write(TimeUtils.getTimestamp().getBytes());
                out.write((char) 32);
            }

            if (subLabel != null) {
                out.write(subLabel.getBytes());
            }

            // Line layout: [label sep] [timestamp sep] subLabel message lineSeparator; subLabel is
            // written directly before the message with nothing between them.
            out.write(message.getBytes());
            out.write(LogFileManager.getInstance().getLineSeparator().getBytes());
            out.flush();
        } catch (IOException ex) {
            Util.logError("Error: couldn't write log file", ex);           
            // Drops the manager's stream for this path after a write failure instead of keeping a
            // broken one.
            LogFileManager.getInstance().closeStream(path);
        }
    }

    /**
     * Sets up the message log files with the default names, deleting
     * existing ones.
     *
     * @param path
     */
    public static void setupDefaultFiles(String path) {
        setupMessageFiles(path, null);
    }

    public static void setupMessageFiles(String path, String appName) {
        String marker = ConnectionSettings.getConfigKey();
        String msgInFileName = appName;
        // With a config key and appName null, the name becomes "" + "msgIn.t", so path "logs"
        // gives joinPath("logs", "msgIn.t").
        if (marker!=null) {
            if (appName == null) {
                appName = "";
            }
            msgInFileName = Util.joinPath(path, appName + MSG_IN_FILE_NAME);
        }
        String msgOutFileName = Util.joinPath(path, appName + MSG_OUT_FILE_NAME);

        boolean isExist = FileUtils.exists(msgInFileName);

        // With a config key, each file is checked and deleted on its own, so a new run starts with
        // empty logs.
        if (marker!=null) {
            if (isExist) {
                FileUtils.delete(msgInFileName);
            }
            isExist = FileUtils.exists(msgOutFileName);
        }

        if (isExist) {
            FileUtils.delete(msgOutFileName);
        }

        msgInPath = msgInFileName;
        msgOutPath = msgOutFileName;

    }
}
