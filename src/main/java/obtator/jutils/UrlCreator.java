/*
 * Builds the ordered list of sites a download link is tried on. The CheckHbSitesToken chosen by
 * the caller decides: CLOUD_FALLBACK_TO_REGION first resolves to one of the other two through
 * hbTokenForCloudEndpoints, and makeHbList then gives the link alone or the link followed by the
 * same path on every other download host. The host list is read again from the setting on each
 * call through hosts.
 */
package obtator.jutils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import obtator.jconnection.HotBackupSite;

/**
 * Builds the list of sites a download link is fetched from. The download hosts come from the
 * setting {@value #HOSTS_SETTING} (comma-separated, main host first, then the hot backups).
 */
public final class UrlCreator {

    public static final String HOSTS_SETTING = "downloadHosts";

    private UrlCreator() {
    }

    /** Whether a link is also tried on the hot-backup hosts. */
    public enum CheckHbSitesToken {
        CHECK_HB_SITES,
        /** Hot backups only when the link points at one of the download hosts. */
        CLOUD_FALLBACK_TO_REGION,
        DO_NOT_CHECK_HB_SITES;

        /** @return the token to use for this link */
        public CheckHbSitesToken hbTokenForCloudEndpoints(String link) {
            // Only the cloud token depends on the link; the other two return themselves.
            if (this != CLOUD_FALLBACK_TO_REGION) {
                return this;
            }
            // contains compares exactly; a relative or malformed link gives a null host and
            // normally resolves to DO_NOT_CHECK_HB_SITES.
            return hosts().contains(hostOf(link)) ? CHECK_HB_SITES : DO_NOT_CHECK_HB_SITES;
        }

        /**
         * @return the sites for the link, first the link itself (a relative link goes to the main
         *         host), then with CHECK_HB_SITES the same path on every other download host
         */
        public List<HotBackupSite> makeHbList(String link) {
            List<String> hosts = hosts();
            List<HotBackupSite> sites = new ArrayList<HotBackupSite>();
            boolean relative = !HotBackupUrl.isWebUrl(link);
            // With no hosts configured a relative link is returned as it is, as the only site,
            // whatever the token.
            if (relative && hosts.isEmpty()) {
                sites.add(new HotBackupSite(link));
                return sites;
            }
            // Example: hosts host1,host2 and link "files/x.zip" give HTTPS_PREFIX, then host1, "/"
            // and the link.
            String first = relative ? HotBackupUrl.HTTPS_PREFIX + hosts.get(0) + "/" + link : link;
            sites.add(new HotBackupSite(first));
            // Here URI.create throws IllegalArgumentException for a link it cannot parse.
            if (this == CHECK_HB_SITES) {
                URI uri = URI.create(first);
                for (String host : hosts) {
                    // Skips the first site's own host, case-insensitively, so the example above
                    // adds only host2.
                    if (!host.equalsIgnoreCase(uri.getHost())) {
                        // Raw path and query keep their encoding; the port and fragment of the
                        // first site are not carried over.
                        sites.add(new HotBackupSite(uri.getScheme() + "://" + host + uri.getRawPath()
                                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())));
                    }
                }
            }
            return sites;
        }
    }

    /** The download hosts of the setting {@link #HOSTS_SETTING}, in their order. */
    public static List<String> hosts() {
        // Read from the setting on every call, so a changed setting applies to the next link.
        return AppFlags.splitByComma(AppFlags.getSetting(HOSTS_SETTING));
    }

    private static String hostOf(String link) {
        try {
            // Both non-web links and links URI.create rejects give null.
            return HotBackupUrl.isWebUrl(link) ? URI.create(link).getHost() : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
