/*
 * Downloads one URL into a file on a background thread and reports progress through overridable
 * hooks. Start marks the state as downloading and spawns a thread that runs downloadUpdateFile,
 * then sets success or failure and calls onFinished. onDownload and onUpdate are called from that
 * same thread while the body is streamed to disk.
 */
package com.evletra.svrlib;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evletra.cpelib.FrameEnv;
import com.evletra.app.AppContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SVRDownloader {
	// 超时时间 
	private static final int TIMEOUT = 10 * 1000; 
	
	private final int STATE_INIT = 0;
	private final int STATE_DOWNLOADING = 1;
	private final int STATE_SUCCESS = 2;
	private final int STATE_FAIL = 3;

	private int mState;
	private String mFile;
	private String mDir;
	private String mDownloadURL;

	public SVRDownloader(String downloadUrl, String dir, String file) {
		mDownloadURL = downloadUrl;
		mDir = dir;
		mState = STATE_INIT;
		// Names containing a fixed marker string, or "apk" anywhere, are used as given. Any other
		// name, null included, gets FrameEnv.getNeType() and getNeVersion() prepended with
		// hyphens: type "T" and version "1" turn "a.xml" into "T-1-a.xml" and null into
		// "T-1-null".
		if ((file != null) && file.contains("TL-ZTE-Common-Initialization")){
			mFile = file;
		}else if ((file != null) && (file.contains("apk"))) {
			mFile = file;
		} else {
			mFile = FrameEnv.getNeType() + "-" + FrameEnv.getNeVersion() + "-"
					+ file;
		}
	}

	public String getDir() {
		return mDir;
	}

	public String getFile() {
		return mFile;
	}

	public String getPath() {
		return mDir + "/" + mFile;
	}

	public String getDownloadURL() {
		return mDownloadURL;
	}

	public boolean isDownloading() {
		return mState == STATE_DOWNLOADING;
	}

	public boolean isSuccess() {
		return mState == STATE_SUCCESS;
	}

	public void onDownload() {
	}

	public void onUpdate(int percents) {
		return;
	}

	public void onFinished(boolean success) {
		File file = new File(mDir, mFile);
		System.out.println("-YW-: " + getPath() + " downloaded, length is "
				+ file.length());
	}

	public void Start() {
		mState = STATE_DOWNLOADING;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A zero-byte body counts as failure, since only a positive byte count sets
					// STATE_SUCCESS. Exceptions also fall through to the failure path.
					if (downloadUpdateFile() > 0) {
						mState = STATE_SUCCESS;
						onFinished(true);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mState = STATE_FAIL;
				onFinished(false);
			}
		}).start();
	}

	@SuppressLint("WorldReadableFiles")
	private long downloadUpdateFile() throws Exception {
		int downStep=5;
		long totalSize;// 更新文件总大小
		int downloadCount = 0;// 已经下载好的大小
		int updateCount = 0;// 已上报的下载进度百分比

		mDownloadURL = URLEncoder.encode(mDownloadURL, "utf-8").replaceAll(
				"\\+", "%20");
		mDownloadURL = mDownloadURL.replaceAll("%3A", ":").replaceAll("%2F",
				"/");

		URL url = new URL(mDownloadURL);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setConnectTimeout(10 * 1000);
		httpURLConnection.setReadTimeout(10 * 1000);
		totalSize = httpURLConnection.getContentLength();// 更新文件大小

		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		if (totalSize != 0) {
			onDownload();
		}

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
		inputStream = new BufferedInputStream(
				httpURLConnection.getInputStream());
		
		File updateDir = new File(mDir);
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		outputStream = new FileOutputStream(new File(mDir, mFile));
		// 读写字节对数组
		byte buffer[] = new byte[1024];
		int readsize;

		while (true) {
			readsize = inputStream.read(buffer);
			// -1表示更新文件全部下载完毕
			if (readsize == -1) {
				break;
			}
			outputStream.write(buffer, 0, readsize);
			downloadCount += readsize;
			//进度每增加downStep个百分点才调用一次onUpdate回调
			if (updateCount == 0 || (downloadCount * 100 / totalSize) - downStep >= updateCount) {
				updateCount += downStep;
				onUpdate(updateCount);
			}
		}

		} finally {
		// The nested finally closes the input stream and disconnects even if closing the file
		// throws.
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		}
		
		return downloadCount;
	}

}
