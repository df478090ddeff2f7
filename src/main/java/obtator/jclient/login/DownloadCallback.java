/*
 * Wakes a thread waiting on this callback's monitor once a download ends. On success it first
 * writes the entries into the builder for the file name. On error it only notifies.
 */
package obtator.jclient.login;

import java.util.List;

import obtator.jconnection.DownloadListener;

final class DownloadCallback extends DownloadListener {
	final List entries;
	final StringBuilder builder;
	final String fileName;

	DownloadCallback(List entries, StringBuilder builder, String fileName) {
		this.entries = entries;
		this.builder = builder;
		this.fileName = fileName;
	}

	@Override
	public void onDownloadError() {
		synchronized (this) {
			notify();
		}
	}

	@Override
	public void onDownloadComplete() {
		DownloadResults.writeEntries(entries, builder, fileName);
		synchronized (this) {
			notify();
		}
	}
}
