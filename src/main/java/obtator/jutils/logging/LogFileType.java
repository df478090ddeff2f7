/*
 * Enumerates log file kinds and gives each its file name prefix and extension.
 */
package obtator.jutils.logging;

/**
 * Kinds of log file, each with its file name prefix and extension.
 */
public enum LogFileType {
    LAUNCHER("launcher", ".log"),
    /**
     * Its extension differs from LAUNCHER's ".log".
     */
    TWS_ENCRYPTED("tws", ".enc");

    /**
     * Start of the log file name for this kind, for example "launcher".
     */
    private final String prefix;
    private final String extension;

    /**
     * Both values are fixed per constant and never change afterwards.
     */
    LogFileType(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public String logPrefix() {
        return prefix;
    }

    /** @return the extension, with its leading dot */
    public String logExtension() {
        return extension;
    }
}
