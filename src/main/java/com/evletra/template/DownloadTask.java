/*
 * Runs a FileDownloader's download on a worker thread. More than zero bytes written sets state 2
 * and calls onDownloaded(true); zero bytes or any exception sets state 3 and calls
 * onDownloaded(false).
 */
package com.evletra.template;

final class DownloadTask implements Runnable {
	final FileDownloader downloader;

	DownloadTask(FileDownloader downloader) {
		this.downloader = downloader;
	}
	@Override
	public final void run() {			
		try {
			if (downloader.download() > 0L) {
				downloader.state = 2;
				downloader.onDownloaded(true);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		downloader.state = 3;
		downloader.onDownloaded(false);
	}
}
