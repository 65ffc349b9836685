/*
 * Downloads a file over HTTP to a caller-given full path and builds local names and paths for
 * downloaded templates. download checks its arguments and percent-encodes the URL, then puts ':'
 * and '/' back. It opens an HttpURLConnection with the ParamUtils timeouts and refuses a 404 or a
 * download that would not fit in ParamUtils.downloadDir. It then copies the body in 1 KB chunks
 * and deletes the partial file on an I/O error. The name helpers join a prefix with the text after
 * the last '/' of a URL, and the path helpers put that name under ParamUtils.downloadDir.
 */
package com.evletra.intelligentmatch.utils;

import android.util.Log;

import com.evletra.intelligentmatch.entity.TemplateResponseEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class DownloadUtils {

	/**
	 * volatile lets the double-checked lock in getInstance hand out only a fully built instance.
	 * The constructor is public, so instances made with new are separate from this one.
	 */
	private static volatile DownloadUtils downloadUtils = null;
	private boolean isStop = false;
	private final String Tag = "DownloadUtils";

	public DownloadUtils() {

	}

	public static DownloadUtils getInstance() {
		if (downloadUtils == null) {
			synchronized (DownloadUtils.class) {
				if (downloadUtils == null) {
					downloadUtils = new DownloadUtils();
				}
			}
		}
		return downloadUtils;
	}

	/**
	 * 从下载链接下载文件到指定路径，savePath为下载文件保存的全路径，不仅仅是文件夹
	 * 
	 * @param savePath
	 *            从链接下载下来文件存放的全路径，包含文件名
	 * @param serverUrl
	 *            http 链接地址，读取服务器端文件
	 * @return 下载成功与否
	 */
	public boolean download(String savePath, String serverUrl) {

		if (StringUtils.isEmpty(savePath)
				|| StringUtils.isEmpty(serverUrl)) {
			Log.e(Tag, "下载文件输入参数出错");
			return false;
		}

		Log.d(Tag, "下载模板保存" + savePath);
		boolean state = false;
		String url = null;
		try {
			url = URLEncoder.encode(serverUrl, "utf-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			Log.e(Tag, e.toString());
			state = false;
		}
		
		// url is still null only when encoding threw, and state is false then.
		if (StringUtils.isEmpty(url)) {
			return state;
		}
		
		url = url.replaceAll("%3A", ":").replaceAll("%2F", "/");

		HttpURLConnection httpConnection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			URL urlLink = new URL(url);
			httpConnection = (HttpURLConnection) urlLink.openConnection();
			httpConnection.setConnectTimeout(ParamUtils.CONNECTION_TIMEOUT);
			httpConnection.setReadTimeout(ParamUtils.READ_TIMEOUT);
			
			// getContentLength returns -1 when the server sends no length. -1 then passes the
			// free-space check below, since it is less than any free size.
			long totalSize = httpConnection.getContentLength();

			// Only 404 is refused here. For other error statuses, getInputStream throws
			// IOException, which is caught below and deletes savePath.
			if (httpConnection.getResponseCode() == 404) {
				Log.e(Tag, "下载文件http 返回 404");
				return false;
			}
			// Free space is measured on the partition holding downloadDir, whatever directory
			// savePath points into.
			if (!FileUtils.enoughSpaceOnSystem(ParamUtils.downloadDir,
					totalSize)) {
				Log.e(Tag, "没有足够的空间下载文件");
				return false;
			}

			inputStream = new BufferedInputStream(
					httpConnection.getInputStream());
			// false opens the file for overwrite, so an earlier file at savePath is truncated.
			outputStream = new FileOutputStream(savePath, false);
			byte data[] = new byte[1024];
			int length = 0;
			while ((length = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, length);
			}
			
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			
			inputStream.close();
			outputStream.close();
			
			state = true;
		} catch (MalformedURLException e) {
			Log.e(Tag, e.toString());
		} catch (IOException e) {
			// Only I/O errors delete the target. A MalformedURLException is thrown by new URL
			// before any file is opened.
			FileUtils.deleteFile(savePath);
			Log.e(Tag, e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e(Tag, e.toString());
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					Log.e(Tag, e.toString());
				}
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return state;
	}

	/**
	 * Rebuilds the same module-version-name file name used when saving, so it deletes exactly the
	 * file getFilePathAccordingToMapAndTemUrl points to.
	 */
	public boolean deleteDownloadedFile(TemplateResponseEntity downloadFile,
			String temUrl) {
		String fileName = getFileNameAccordingToMapAndTemUrl(downloadFile,
				temUrl);
		Log.d(Tag, "将要删除文件：" + fileName);
		return FileUtils.deleteFile(ParamUtils.downloadDir + File.separator
				+ fileName);
	}

	/**
	 * 根据模板对象和模板存放的连接地址，得到下载到手机中模板完整路径名
	 * 
	 * @param downloadFile
	 *            模板对象载体
	 * @param temUrl
	 *            模板连接地址
	 * @return 返回模板的完整地址且含模板的名字
	 * @see com.evletra.intelligentmatch.utils.DownloadUtils#getFileNameAccordingToMapAndTemUrl(TemplateResponseEntity downloadFile,
	 *      String temUrl)
	 */
	public String getFilePathAccordingToMapAndTemUrl(
			TemplateResponseEntity downloadFile, String temUrl) {
		return ParamUtils.downloadDir + File.separator
				+ getFileNameAccordingToMapAndTemUrl(downloadFile, temUrl);
	}

	public String getNetSpeedFilePath(String downloadTemplateUrl) {
		return ParamUtils.downloadDir + File.separator
				+ getNetSpeedFileName(downloadTemplateUrl);
	}

	/**
	 * 根据URL链接得到下载文件名
	 */
	public String getNetSpeedFileName(String downloadTemplateUrl) {
		return ParamUtils.NET_SPEED_CONTROL_TEM_NAME_PREFIX + "-"
				+ downloadTemplateUrl.substring(downloadTemplateUrl
						.lastIndexOf("/") + 1);
	}

	/**
	 * @Title: getWanConfigFileName
	 * @Description: wan 基本设置
	 */
	public String getWanConfigFileName(String downloadTemplateUrl) {
		return ParamUtils.WAN_CONFIG_TEM_NAME_PREFIX + "-"
				+ downloadTemplateUrl.substring(downloadTemplateUrl
						.lastIndexOf("/") + 1);
	}

	public String getNetRateInTimeShowFilePath(String downloadTemplateUrl) {
		return ParamUtils.downloadDir + File.separator
				+ getNetRateInTimeShowFileName(downloadTemplateUrl);
	}

	public String getWanConfigFilePath(String downloadTemplateUrl) {
		return ParamUtils.downloadDir + File.separator
				+ getWanConfigFileName(downloadTemplateUrl);
	}

	public String getNetRateInTimeShowFileName(String downloadTemplateUrl) {
		return ParamUtils.NET_RATE_IN_TIME_SHOW_TEM_NAME_PREFIX + "-"
				+ downloadTemplateUrl.substring(downloadTemplateUrl
						.lastIndexOf("/") + 1);
	}

	/**
	 * 根据配置文件 得到对应的文件名字
	 * 
	 * 文件名以连接分隔符“-”分别为，模块型号-软件版本-temUrl指向的文件名
	 * 
	 * @param downloadFile
	 *            配置文件实体
	 * @param temUrl
	 *            对应的模板地址
	 * @return 文件名，downloadFile为null时返回null
	 */
	public String getFileNameAccordingToMapAndTemUrl(
			TemplateResponseEntity downloadFile, String temUrl) {
		if (downloadFile == null) {
			return null;
		}
		// Example: module "M", softVersion "S" and temUrl ".../x.jar" give "M-S-x.jar".
		return downloadFile.getModule() + "-" + downloadFile.getSoftVersion()
				+ "-"
				+ temUrl.substring(temUrl.lastIndexOf("/") + 1);
	}
}
