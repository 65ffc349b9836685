/*
 * Downloads one URL over HttpURLConnection into a private file in the app's internal storage,
 * under a name fixed by the constructor. startDownload hands the object to a DownloadTask on a new
 * thread. That task calls download, sets state to 2 or 3 from the outcome, and then calls
 * onDownloaded. Subclasses override onDownloaded to act on the result; the base version only logs
 * the saved file's length.
 */
package com.evletra.template;

import android.content.Context;

import com.evletra.app.AppContext;
import com.evletra.router.RouterManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * FileDownloader.java - 文件下载
 */

public class FileDownloader {
	private final int stateIdle = 0;
	private final int stateDownloading = 1;
	private final int  stateDone = 2;
	private final int stateFailed = 3;
	String url;
	String saveDir;
	int state;
	String fileName;

	public FileDownloader(String url, String saveDir, String fileName) {
		this.url = url;
		this.saveDir = saveDir;
		this.state = stateIdle;
		if (fileName != null && fileName.contains("TL-ZTE-Common-Initialization")) {
			this.fileName = fileName;
		} else if (fileName != null && fileName.contains("apk")) {
			this.fileName = fileName;
		} else {
			// Other names get the router's type and version as a prefix, so "x-v3.xml" with type T
			// and version R becomes "T-R-x-v3.xml"; initialization files and names containing
			// "apk" keep their own name.
			this.fileName = RouterManager.getNeType() + "-" + RouterManager.getNerVersion() + "-" + fileName;
		}
	}

	/**
	 * Downloads url into the app's files, returning the number of bytes written.
	 */
	long download() throws Exception {
		url = URLEncoder.encode(url, "utf-8");
		url = url.replaceAll("\\+", "%20");
		url = url.replaceAll("%3A", ":").replaceAll("%2F", "/");
		URL url1 = new URL(url);

		HttpURLConnection urlConnection = (HttpURLConnection) url1
				.openConnection();
		urlConnection.setConnectTimeout(10 * 1000);
		urlConnection.setReadTimeout(10 * 1000);

		urlConnection.getContentLength();

		// A 404 throws, and DownloadTask then reports the download as failed.
		if (urlConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}

		InputStream iStream = null;
		FileOutputStream  fileOutputStream = null;
		int readCount = 0;
		try {
		iStream = new BufferedInputStream(
				urlConnection.getInputStream());
		/* if the folder does not exist, create it */
		File tempfile = new File(saveDir);

		if (tempfile.exists() == false) {
			tempfile.mkdirs();
		}
		// Writes under fileName in the app's private files directory and replaces any earlier file
		// of that name.
		fileOutputStream = AppContext.
				getInstance().getApplication().openFileOutput(fileName,Context.MODE_PRIVATE);
		final int bufferSize = 1024;
		byte[] bufferBytes = new byte[bufferSize];
		int rawReadCount = 0;
		while ((rawReadCount = iStream.read(bufferBytes)) != -1) {
			fileOutputStream.write(bufferBytes, 0, rawReadCount);
			readCount += rawReadCount; // Add up the size so far
		}
		} finally {
			// Closes the output, then the input, then disconnects; each step still runs if an
			// earlier close throws.
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} finally {
				try {
					if (iStream != null) {
						iStream.close();
					}
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		}
		return readCount;
	}

	public final String getFileName() {
		return fileName;
	}

	public void onDownloaded(boolean success) {
		File file = new File(saveDir, fileName);
		System.out.println("-YW-: " + saveDir + "/" + fileName + " downloaded, length is " + file.length());
	}

	public final void startDownload() {
		new Thread(new DownloadTask(this)).start();
	}
}
