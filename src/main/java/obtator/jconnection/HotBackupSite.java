/*
 * Immutable holder for the URL of one hot-backup site.
 */
package obtator.jconnection;

/**
 * One site of a hot-backup list, given by its URL.
 */
public class HotBackupSite {
    private final String url;

    public HotBackupSite(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
