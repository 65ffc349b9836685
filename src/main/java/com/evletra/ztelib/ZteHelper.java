/*
 * Static helpers for a router: opening its web page at the gateway IP in a browser, and
 * remembering which device keys count as such routers. Keys live in a properties file in the app
 * files directory, each with the value "ztedevice". saveDevice loads the whole file, adds the key
 * and rewrites it, while isSavedDevice reloads the file on every call.
 */
package com.evletra.ztelib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.evletra.app.AppContext;
import com.evletra.common.HomeNetUtil;
import com.evletra.scan.ScanManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * interact with ZTE router
 *
 */
public final class ZteHelper {
	private static String ip = "";
	public static boolean enabled = false;

	public static void openBrowser() {
		try {
			Intent localIntent = new Intent();
			localIntent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse("http://" + ScanManager.getGatewayIp()
					+ "/");
			localIntent.setData(uri);
			localIntent.addFlags(268435456);
			AppContext.getInstance().getApplication()
					.startActivity(localIntent);
		} catch (ActivityNotFoundException activityNotFoundException) {
			// Shown when no installed app handles the VIEW intent for the gateway URL.
			HomeNetUtil.showToast("没有找到浏览器相关软件");
		}
	}

	public static void setIp(String value) {
		ip = value;
	}

	/**
	 * save the device as a zte router.
	 *
	 * @param strDevice
	 *            device key
	 */
	public static void saveDevice(String strDevice) {
		// A null key writes nothing.
		if (strDevice != null) {
			Properties localProperties = new Properties();
			File localFile1 = AppContext.getInstance().getApplication()
					.getFilesDir();

			String strFilepath = localFile1.getAbsolutePath()
					+ "/zterouterinfo.properties";
			File localFile = new File(strFilepath);
			// Creates an empty file on first use so the load below has something to read; if
			// creation fails, the FileInputStream throws and the catch below prints the trace.
			if (!localFile.exists()) {
				try {
					localFile.createNewFile();
				} catch (IOException iOException) {
					iOException.printStackTrace();
				}
			}
			try {
				InputStream inputStream = new FileInputStream(localFile);
				try {
					localProperties.load(inputStream);
				} finally {
					inputStream.close();
				}
				// Earlier keys survive because the file was loaded first; saving a key again just
				// rewrites the same value.
				localProperties
						.setProperty(strDevice, "ztedevice");
				// Rewrites the whole file with every key and the comment "info".
				OutputStream outputStream = new FileOutputStream(
						strFilepath);
				try {
					localProperties.store(outputStream, "info");
				} finally {
					outputStream.close();
				}
			} catch (IOException iOException) {
				iOException.printStackTrace();
			}
		}
	}

	/**
	 * indicate whether the device was saved as a zte router.
	 *
	 * @param strDevice
	 *            device key
	 * @return true if the device is saved as a zte router
	 */
	public static boolean isSavedDevice(String strDevice) {
		// Gives false for a null key, a missing files directory, a missing file or any read error.
		if (strDevice != null) {
			Properties localProperties = new Properties();
			File localFile1 = AppContext.getInstance().getApplication()
					.getFilesDir();
			if (localFile1 == null)
				return false;
			String strFilepath = localFile1.getAbsolutePath()
					+ "/zterouterinfo.properties";
			File localFile = new File(strFilepath);
			if (localFile.exists())
				try {
					InputStream inputStream = new FileInputStream(localFile);
					try {
						localProperties.load(inputStream);
					} finally {
						inputStream.close();
					}
					// The value is compared ignoring letter case, so a stored value differing only
					// in case still counts.
					String str2 = localProperties.getProperty(strDevice, null);
					if ((str2 != null)
							&& (str2
									.equalsIgnoreCase("ztedevice")))
						return true;
				} catch (IOException iOException) {
					iOException.printStackTrace();
				}
		}
		return false;
	}
}
