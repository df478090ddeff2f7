package obtator.jconnection;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import obtator.jclient.login.LoginHostUtils;
import obtator.jutils.Reporter;
import obtator.jutils.AppFlags;

/**
 * Utility class to perform miscellaneous connectivity checking:
 * - Hot backup host PGL list generation
 * - Hijacked DNS detection
 * - Helping logging
 */
public class ConnectionChecks {

	/**
	 * Prepended to every message written by logError and logWarning.
	 */
	private static final String LOG_PREFIX = "HTBP ";

	/**
	 * Matched case-insensitively anywhere in a host name; backup hosts are built as server name,
	 * then this suffix, then the peer number.
	 */
	private static final String HOT_BACKUP_SUFFIX = "_hb";

	/**
	 * Generates a list of hot standby server hosts.
	 * @param settings current connection settings
	 * @param peersNumber number of desired hot standby servers
	 * @return list starting with the original endpoint followed by the backup endpoints
	 */
	public static List<ConnectionSettings> generateHotBackupPgl(ConnectionSettings settings, int peersNumber) {
		// Logs the generated list by default.
		return generateHotBackupPgl(settings, peersNumber, true);
	}

	/**
	 * Generates a list of hot standby server hosts.
	 * @param settings current connection settings
	 * @param peersNumber number of desired hot standby servers
	 * @param logResult true to log the generated list
	 * @return list starting with the original endpoint followed by the backup endpoints
	 */
	public static List<ConnectionSettings> generateHotBackupPgl(ConnectionSettings settings, int peersNumber,
			boolean logResult) {

		// The original endpoint always stays first, and backups are appended after it.
		List<ConnectionSettings> result = singleEndpointList(settings);

		String host = settings.getHost();
		try {
			// A URL setting yields just its host part; a plain host name throws here and is used
			// as given.
			host = new URL(settings.getHost()).getHost();
		}
		catch (MalformedURLException ignored) {
			// assume the host is simple host and not URL
		}
		try {
			// Single-peer hosts and hosts that already carry the backup suffix get no backups, so
			// a backup never spawns backups of its own.
			if (!LoginHostUtils.isSinglePeerHost(host) && !isHotBackupHost(host)) {
				// For example, "gw1.example.com" gives serverName "gw1" and hostSuffix
				// ".example.com", so peer 2 becomes "gw1_hb2.example.com". A host without dots
				// gives an empty suffix.
				String serverName = host.split("\\.")[0];
				String hostSuffix = host.substring(host.indexOf(serverName) + serverName.length());
				// A peersNumber of zero or less adds no backups.
				for (int peer = 1; peer <= peersNumber; peer++) {
					ConnectionSettings endpoint = settings.copy();
					// Replacing inside the full original setting keeps any URL scheme, port or
					// path around the host.
					endpoint.setHost(endpoint.getHost().replace(host,
							serverName + HOT_BACKUP_SUFFIX + peer + hostSuffix));
					result.add(endpoint);
				}
			} else {
				logInfo("Single peer PGL due to host:" + host);
			}
			if (logResult) {
				// describeEndpoints still runs even though logInfo currently discards the text.
				logInfo("Hot Backup PGL generated:" + describeEndpoints(result));
			}
		}
		catch (Exception ex) {
			logError("Failed to HotBackup PGL!", ex);
			// Any failure drops the backups added so far and falls back to the original endpoint
			// alone.
			result = singleEndpointList(settings);
		}
		return result;
	}

	/**
	 * @return true if the host of this endpoint contains the hot backup suffix
	 */
	public static boolean isHotBackupEndpoint(ConnectionSettings settings) {
		return isHotBackupHost(settings.getHost());
	}

	/**
	 * @return true if this host contains the hot backup suffix, e.g. gw1_hbX
	 */
	public static boolean isHotBackupHost(String host) {
		host = AppFlags.nullToEmpty(host);
		return host.toLowerCase().indexOf(HOT_BACKUP_SUFFIX) >= 0;
	}

	/**
	 * @return primary (non hot backup) endpoint for this settings
	 */
	public static ConnectionSettings resolve(ConnectionSettings settings) {
		ConnectionSettings result = settings;
		String host = settings.getHost();
		// A null host is treated as empty, and the settings come back unchanged.
		String hostCopy = AppFlags.nullToEmpty(settings.getHost());
		int backupIndex = hostCopy.toLowerCase().indexOf(HOT_BACKUP_SUFFIX);
		// Index 0 is excluded, so a host that starts with the suffix is returned as is.
		if (backupIndex > 0) {
			// Cut the host at the hot backup suffix first, e.g. gw12_hb2.<domain> becomes gw12.
			String primaryHost = host.substring(0, backupIndex);
			// And then append the domain part, if any.
			int domainIndex = host.indexOf('.', backupIndex);
			if (domainIndex > 0) {
				primaryHost += host.substring(domainIndex);
			}
			// Works on a copy so the caller's settings stay untouched; without the suffix the same
			// instance is returned.
			result = settings.copy();
			result.setHost(primaryHost);
			logInfo("Hot backup end point " + settings + " has been converted to " + result);
		}
		return result;
	}

	/**
	 * @return new list containing only the provided endpoint
	 */
	private static List<ConnectionSettings> singleEndpointList(ConnectionSettings settings) {
		List<ConnectionSettings> singleEndpointList = new ArrayList<>();
		singleEndpointList.add(settings);
		return singleEndpointList;
	}

	/**
	 * Returns index of the server in peer group list.
	 * @param settings server which index needs to be found
	 * @param peerEndpoints peer group endpoints to search
	 * @return index of this server in peer group list, -1 if not present
	 */
	public static int indexOfEndpoint(ConnectionSettings settings, List<ConnectionSettings> peerEndpoints) {
		return indexOfEndpoint(settings, peerEndpoints, 0);
	}

	/**
	 * Returns index of the closest server from the specified index.
	 * @param settings server which index needs to be found
	 * @param peerEndpoints peer group endpoints to search
	 * @param startFromIndex index from which to start the search
	 * @return index of this server in peer group list, -1 if not present
	 */
	public static int indexOfEndpoint(ConnectionSettings settings,
			List<ConnectionSettings> peerEndpoints, int startFromIndex) {
		return indexOfEndpoint(settings, peerEndpoints, startFromIndex, true);
	}

	/**
	 * Returns index of the closest server from the specified index.
	 * @param settings server which index needs to be found
	 * @param peerEndpoints peer group endpoints to search
	 * @param startFromIndex index from which to start the search
	 * @param lookupDown true to search towards higher indexes, false towards lower ones
	 * @return index of this server in peer group list, -1 if not present
	 */
	public static int indexOfEndpoint(ConnectionSettings settings, List<ConnectionSettings> peerEndpoints,
			int startFromIndex,	boolean lookupDown) {
		int result = -1;
		// A null or empty list gives -1.
		if (peerEndpoints == null || peerEndpoints.size() == 0) {
			return result;
		}
		int dir = lookupDown ? 1 : -1;
		// startFromIndex must lie within 0..size-1, otherwise get throws. The exceptions are size
		// when searching down and -1 when searching up, which wrap at once.
		int i = startFromIndex;
		boolean flipped = false;
		// Loop will stop if we find index or once the search wrapped around a second time.
		while (true) {
			// Being back at the start after a wrap means every index was checked once. For
			// example, size 4 searched down from 2 visits 2, 3, 0, 1.
			if (flipped && i == startFromIndex) {
				return -1;
			}
			boolean matches;
			if (lookupDown && i == peerEndpoints.size()) {
				// wrap from the end to the start of the list
				i = 0;
				// A second wrap also ends the search with -1.
				if (flipped) {
					break;
				}
				flipped = true;
				matches = matchesEndpoint(settings, peerEndpoints.get(i));
			} else if (!lookupDown && i == -1) {
				// wrap from the start to the end of the list
				i = peerEndpoints.size() - 1;
				if (flipped) {
					break;
				}
				flipped = true;
				matches = matchesEndpoint(settings, peerEndpoints.get(i));
			} else {
				matches = matchesEndpoint(settings, peerEndpoints.get(i));
			}
			// The first hit in search order wins, so the nearest match in that direction is
			// returned.
			if (matches) {
				result = i;
				break;
			}
			i += dir;
		}
		return result;
	}

	/**
	 * Builds the list of usable endpoints: every endpoint other than the first two
	 * is preceded by the first or the second endpoint, alternating by its position.
	 * @param localEndpoints available endpoints
	 * @return final list of usable endpoints
	 */
	public static List<ConnectionSettings> buildUsableEndpoints(List<ConnectionSettings> localEndpoints) {
		// Empty input gives an empty list, and a single endpoint gives just that one.
		List<ConnectionSettings> usableEndpoints = new ArrayList<>();
		// A missing first or second endpoint stays null, which no equals call matches.
		ConnectionSettings endpointIB = localEndpoints.size() <= 0 ? null : localEndpoints.get(0);
		ConnectionSettings endpointOldIB = localEndpoints.size() <= 1 ? null : localEndpoints.get(1);
		int num = 0;
		for (ConnectionSettings endpoint : localEndpoints) {
			// Entries equal to either of the first two are added alone, wherever they appear.
			if (endpoint.equals(endpointIB) || endpoint.equals(endpointOldIB)) {
				usableEndpoints.add(endpoint);
			} else {
				// The parity of the position in the input picks which of the first two leads. For
				// example, A,B,C,D,E gives A,B,A,C,B,D,A,E.
				usableEndpoints.add(localEndpoints.get(num % 2));
				usableEndpoints.add(endpoint);
			}
			num++;
		}
		// Consecutive duplicates get removed, e.g. (gw134, gw134 ...)
		ConnectionSettings lastEndpoint = null;
		for (int i = 0; i < usableEndpoints.size(); i++) {
			ConnectionSettings endpoint = usableEndpoints.get(i);
			if (lastEndpoint != null && lastEndpoint.equals(endpoint)) {
				// Step back so the element shifted into index i is checked too.
				usableEndpoints.remove(i);
				i--;
			} else {
				lastEndpoint = endpoint;
			}
		}
		// Embed a copy of the top priority endpoint unless the first two share a host.
		removeTopPriorityDuplicate(usableEndpoints, true);

		logInfo("Usable connections list generated" + describeEndpoints(usableEndpoints));
		return usableEndpoints;
	}

	/**
	 * Embeds or removes the top priority endpoint depending on whether
	 * the first two endpoints share the same host.
	 * @param endpoints list of endpoints whose top priority host is checked
	 * @param isEmbedding true to insert a copy of the top endpoint when the first two hosts differ,
	 * false to remove the top endpoint when the first two hosts are the same
	 * @return true if the list was changed
	 */
	public static boolean removeTopPriorityDuplicate(List<ConnectionSettings> endpoints, boolean isEmbedding) {
		// Lists with fewer than two endpoints are never changed.
		if (endpoints.size() < 2) {
			return false;
		}
		ConnectionSettings prioPegLeg = endpoints.get(0);
		ConnectionSettings backupPegLeg = endpoints.get(1);
		// Host strings are compared exactly, case included.
		boolean isSameHost = isSameEndpoint(prioPegLeg, backupPegLeg);
		boolean isFixed = false;
		if (isEmbedding) {
			if (isSameHost) {
				return isFixed;
			}
			// The copy sits right before the original, so the list starts with the top endpoint
			// twice. This happens even after buildUsableEndpoints removed consecutive duplicates.
			endpoints.add(0, prioPegLeg.copy());
			isFixed = true;
			return isFixed;
		}
		if (isSameHost) {
			// Only the first entry is removed, leaving the former second entry on top.
			prioPegLeg = endpoints.remove(0);
			isFixed = true;
			logInfo("Top priority host duplicate removed:" + prioPegLeg);
		}
		return isFixed;
	}

	/**
	 * Checks if two endpoints share the same host, regardless of other connection parameters.
	 */
	public static boolean isSameEndpoint(ConnectionSettings leftEndpoint, ConnectionSettings rightEndpoint) {
		// If either endpoint is null the result is false.
		return leftEndpoint != null && rightEndpoint != null && leftEndpoint.getHost().equals(rightEndpoint.getHost());
	}

	/**
	 * Compares the candidate endpoint with the searched one using its equals.
	 */
	private static boolean matchesEndpoint(ConnectionSettings settings, ConnectionSettings compareTo) {
		return compareTo.equals(settings);
	}

	/**
	 * Attempts to resolve a host name that should not exist.
	 * @return its address if it resolves (the resolver hijacks unknown names), null otherwise
	 */
	public static InetAddress resolveHijackTestHost() {
		InetAddress address = null;
		try {
			// The test name is built from compile-time constants, so using it before its
			// declaration is fine.
			address = InetAddress.getByName(HIJACK_TEST_HOST);
			logInfo("Hijacked host " + HIJACK_TEST_HOST + " resolved to IP:" + address.getHostAddress());
		}
		catch (UnknownHostException ignored) {
		}
		// Null means the name did not resolve, which is the expected outcome.
		return address;
	}

	// Host name that should not resolve; if it does, unknown names are being hijacked.
	private static final String HIJACK_TEST_HOST = "gw1" + HOT_BACKUP_SUFFIX + "99.gateway.example";

	/**
	 * Validates a resolved address against the address the hijack test host resolved to.
	 * @param resolvedAddr address for properly spelled and valid domain name
	 * @param hijackedAddr address for invalid domain name that might resolve if host is hijacked
	 * @throws UnknownHostException to indicate that address resolution failed validation
	 */
	public static void validateResolvedAddress(InetAddress resolvedAddr, InetAddress hijackedAddr)
			throws UnknownHostException {
		byte[] addressBytes = null;
		// A null resolved address fails just as an unresolved one does.
		if (resolvedAddr == null) {
			throw new UnknownHostException();
		}
		addressBytes = resolvedAddr.getAddress();
		byte[] hijackBytes = null;
		if (hijackedAddr != null) {
			hijackBytes = hijackedAddr.getAddress();
		}
		boolean isAllZeros = true;
		// Without a hijack address only the all-zero check applies.
		boolean isContaminated = hijackBytes != null;
		for (int i = 0; i < addressBytes.length; i++) {
			if (isAllZeros) {
				isAllZeros = addressBytes[i] == 0;
			}
			if (isContaminated && i < 3 && addressBytes[i] != hijackBytes[i]) {
				// Not hijacked if any of the first three bytes differ
				isContaminated = false;
			}
		}
		if (isAllZeros) {
			logInfo("All zeros host detected:" + resolvedAddr);
		}
		if (isContaminated) {
			logInfo("Hijacked host detected:" + resolvedAddr + " hijacked host:" + hijackedAddr);
		}
		// Either condition alone fails validation.
		if (isAllZeros || isContaminated) {
			throw new UnknownHostException(resolvedAddr + " failed validation!");
		}
		logInfo("Host: " + resolvedAddr.getHostName() + " resolved to IP:" + resolvedAddr.getHostAddress());
	}

	/**
	 * Informational logging, currently disabled.
	 */
	public static void logInfo(String log) {
	}

	/**
	 * Dumps to the log.
	 * @param ex exception to report, null for just text
	 */
	public static void logError(String log, Exception ex) {
		// Without an exception the text goes out as info, which is how logWarning reports.
		if (ex == null) {
			Reporter.logInfoText(LOG_PREFIX + log);
			return;
		}
		Reporter.logError(LOG_PREFIX + log, ex);
	}

	/**
	 * Dumps the text to the log without an exception.
	 */
	public static void logWarning(String log) {
		logError(log, null);
	}

	/**
	 * @return list of endpoints converting them to separate lines
	 */
	public static String describeEndpoints(List<ConnectionSettings> endpoints) {
		StringBuilder sb = new StringBuilder();
		// The leading newline puts the first endpoint on its own line after the caller's label.
		sb.append("\n");
		for (ConnectionSettings endpoint : endpoints) {
			sb.append(endpoint).append("\n");
		}
		return sb.toString();
	}

}
