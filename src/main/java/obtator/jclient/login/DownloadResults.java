/*
 * Static helper that appends each entry's string form and a line separator to the given builder,
 * then writes the whole builder to the named file.
 */
package obtator.jclient.login;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import obtator.jutils.Reporter;

/**
 * Writes the entries of a finished download, one a line, to the builder and to the named file.
 */
final class DownloadResults {

	static void writeEntries(List entries, StringBuilder builder, String fileName) {
		for (Object entry : entries) {
			builder.append(entry).append(System.lineSeparator());
		}
		try {
			// This writes everything in the builder, including any text it held before, in the
			// platform default charset and replacing the file's content; an IOException is logged,
			// not thrown.
			Files.write(Paths.get(fileName), builder.toString().getBytes());
		} catch (IOException e) {
			Reporter.logError("Could not write " + fileName, e);
		}
	}

	private DownloadResults() {}
}
