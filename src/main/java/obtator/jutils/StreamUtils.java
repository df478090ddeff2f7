/*
 * Groups null-tolerant file checks, name splitting, quiet closing, XML factory hardening and HTTP
 * downloads. download is the core: it walks the HotBackupUrl's sites, streams each attempt through
 * the private copy loop into a temporary file and moves that file over the target with replace.
 * The static failedPaths set is shared by every caller and thread: download clears a path's entry
 * when it starts and adds it on final failure, and downloadFailed reads it. The listener gets
 * onStart first, onProgress while copying, and on a normal return ends with onPercent(0),
 * onPercent(1) or onError.
 */
package obtator.jutils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import obtator.jutils.FileUtilities.DownloadCondition;

/**
 * File, stream and download helpers.
 */
public final class StreamUtils {

	public static final String FILE_SEPARATOR = File.separator;

	/** Download only when the remote file is newer than the local one. */
	public static final DownloadCondition DEFAULT_DOWNLOAD_MODE = DownloadCondition.NEWER_REMOTE;

	/**
	 * Each read moves at most this many bytes, and progress is reported after every read.
	 */
	private static final int BUFFER_SIZE = 8192;

	/** Paths whose last download failed. */
	private static final Set<String> failedPaths = ConcurrentHashMap.newKeySet();

	private StreamUtils() {
	}

	/** Closes without throwing; null is ignored. */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				// Only IOException from close is dropped; other exceptions still propagate.
				closeable.close();
			} catch (IOException ignore) {
				// nothing to do
			}
		}
	}

	/** Turns off DTDs, external entities and XInclude, so parsed files cannot reach other files or hosts. */
	public static void configureFactory(DocumentBuilderFactory factory) throws ParserConfigurationException {
		// The DOCTYPE ban comes first; a parser without this feature makes setFeature throw
		// ParserConfigurationException, and the later settings are then not applied.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
	}

	public static boolean exists(String path) {
		// Null gives false instead of the NullPointerException new File would throw.
		return path != null && new File(path).exists();
	}

	public static boolean fileExists(String path) {
		// Unlike exists, a directory gives false here.
		return path != null && new File(path).isFile();
	}

	/** @return true when the file is gone afterwards */
	public static boolean delete(String path) {
		File file = new File(path);
		// A missing file makes delete fail, but exists is then false, so the result is still true.
		return file.delete() || !file.exists();
	}

	public static boolean deleteFile(String path) {
		return delete(path);
	}

	/** @return the text after the last dot of the file name, or "" */
	public static String getExtension(String fileName) {
		// The directory is dropped first so dots in folder names do not count; "a.b/readme" gives
		// "", and "archive.tar.gz" gives "gz".
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** @return the file name without its directory and extension */
	public static String getBaseName(String fileName) {
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		// "archive.tar.gz" gives "archive.tar"; ".profile" has its dot at 0 and gives "".
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static String getNameWithoutExtension(File file) {
		return getBaseName(file.getName());
	}

	/** @return true for an existing directory this process may write to */
	public static boolean isAccessible(String folder) {
		File dir = folder == null ? null : new File(folder);
		// Null, missing, plain-file and read-only folders all give false.
		return dir != null && dir.isDirectory() && dir.canWrite();
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With a null listener nothing is reported or cancelled; the input stream is left open for
		// the caller.
		copy(in, out, null);
		return out.toByteArray();
	}

	/** @return the file's URL, or null if it cannot be built */
	public static URL toUrl(File file) {
		try {
			return file.toURI().toURL();
		} catch (MalformedURLException e) {
			// The failure is logged through Reporter and the caller receives null.
			Reporter.logThrowable(e);
			return null;
		}
	}

	/** @return true when the last download to this path failed */
	public static boolean downloadFailed(String path) {
		return failedPaths.contains(path);
	}

	public static void downloadToFile(String url, String path, FileDownloader listener) {
		// Uses the default mode, so an existing file is only replaced by a newer remote copy.
		download(new HotBackupUrl(url), path, listener, DEFAULT_DOWNLOAD_MODE);
	}

	/**
	 * Downloads to a temporary file next to path, then replaces path. The hot-backup sites are tried
	 * in turn while the retry policy allows. The listener gets percent 1 when a new file was stored, 0
	 * when the local file is already current, and the message of a failure.
	 */
	public static void download(HotBackupUrl source, String path, FileDownloader listener, DownloadCondition mode) {
		File target = new File(path);
		File temp = new File(path + Reporter.TEMP_SUFFIX);
		// A new policy per call, so retry state is never shared between downloads; onStarted runs
		// before the first attempt.
		BackoffRetryPolicy policy = new BackoffRetryPolicy(HotBackupUrl.DEFAULT_TIMEOUT_MS);
		policy.onStarted();
		// Cleared up front so downloadFailed reflects only this run's outcome.
		failedPaths.remove(path);
		listener.onStart();
		long received = 0;
		// Cycles through sites without end until a return: with three hot-backup sites the order
		// is 0, 1, 2, 0, and so on; a count of 0 keeps site 0.
		for (int site = 0;; site = (site + 1) % Math.max(1, source.getHotBackupCount())) {
			HttpURLConnection con = null;
			try {
				con = source.openConnection(site);
				if (mode == DownloadCondition.NEWER_REMOTE && target.isFile()) {
					// Sends the local file's time so the server can answer 304 instead of
					// resending an unchanged file.
					con.setIfModifiedSince(target.lastModified());
				}
				int status = con.getResponseCode();
				if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
					// Not modified: the local file stays and the listener gets 0.
					listener.onPercent(0);
					return;
				}
				if (status != HttpURLConnection.HTTP_OK) {
					// Any other status becomes an IOException so it goes through the same retry
					// path as network errors.
					throw new IOException("HTTP " + status + " for " + source);
				}
				received = 0;
				try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
					// received changes only when copy returns, so a failure in the middle of
					// copying leaves it at 0 for the retry decision.
					received = copy(in, out, listener);
				}
				// The try-with-resources block has already closed the temp file, so every byte is
				// written before it is moved.
				replace(temp, target);
				if (con.getLastModified() > 0) {
					// Takes the server's time stamp so the next If-Modified-Since compares like
					// with like.
					target.setLastModified(con.getLastModified());
				}
				listener.onPercent(1);
				return;
			} catch (IOException e) {
				// A partial temp file is removed after each failed attempt.
				temp.delete();
				// A cancelled download is never retried; otherwise the policy decides, and on
				// giving up the path is marked failed.
				if (listener.isCancelled() || !policy.shouldRetry(received)) {
					failedPaths.add(path);
					listener.onError(e, e.toString());
					return;
				}
			} finally {
				if (con != null) {
					// Runs for every attempt, including the one that returns early.
					con.disconnect();
				}
			}
		}
	}

	/**
	 * Puts the downloaded temp file in the target's place.
	 */
	public static void replace(File temp, File target) throws IOException {
		// && binds tighter than ||, so this throws when an existing target cannot be deleted,
		// without trying the rename, or when the rename fails.
		if (target.exists() && !target.delete() || !temp.renameTo(target)) {
			throw new IOException("cannot replace " + target);
		}
	}

	private static long copy(InputStream in, OutputStream out, ProgressListener listener) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long total = 0;
		// Reads until read signals the end with -1.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
			total += n;
			if (listener != null) {
				// The second argument is always -1 here.
				listener.onProgress(total, -1);
				if (listener.isCancelled()) {
					// Cancellation surfaces as an IOException, which download handles like any
					// failure, but without retrying.
					throw new IOException("Cancelled by user");
				}
			}
		}
		return total;
	}
}
