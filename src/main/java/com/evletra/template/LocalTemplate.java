/*
 * Manages template files in the app's internal files directory and downloads new ones. Names are
 * dash-separated: first a key built from the router's type and version, then a template number and
 * a version (four parts, an accurate template) or only a version (three parts, a general
 * template). Initialization files are found by a fixed marker instead of the key. getDeviceInfo
 * turns the stored accurate template's name into query fields, and onDownloaded prunes older
 * copies and reports the result as message 202 to 205.
 */
package com.evletra.template;

import com.evletra.app.AppContext;
import com.evletra.common.FileNameSelector;
import com.evletra.router.RouterManager;
import com.evletra.app.MessageDispatcher;
import com.evletra.scan.ScanManager;

import java.io.File;

public final class LocalTemplate extends FileDownloader {
	/**
	 * Resolved once, when the class loads, so AppContext must already hold the application the
	 * first time this class is used.
	 */
	public static final String dirPath = AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath();
	private boolean general;
	public LocalTemplate(String url, boolean isGeneral) {
		// The file name is the text after the URL's last "/"; FileDownloader may then prefix it
		// with the router type and version.
		super(url, dirPath, url.substring(url.lastIndexOf("/") + 1));
		general = isGeneral;
	}
	
	public static File findTemplateFile(boolean isAccurate) {
		File file = null;
		
		if (null == RouterManager.getNeType() || null == RouterManager.getNerVersion()) {
			return file;
		}
		// Dashes inside the type and the version become underscores, so the key holds exactly one
		// dash: type "A-1" and version "V2" give "A_1-V2".
		final String samevender = new StringBuilder(
				RouterManager.getNeType().replace("-", "_")).append("-")
				.append(RouterManager.getNerVersion().replace("-", "_")).toString();
		final File[] tempfiles = new File(dirPath).listFiles(new FileNameSelector(samevender));
		// Returns the first match in listFiles order, for example "A_1-V2-12-v7.tpl" (four parts)
		// when accurate is true and "A_1-V2-v7.tpl" (three parts) when it is false.
		for (int i = 0; i < tempfiles.length; i++) {
			if (isAccurate) {
				if (tempfiles[i].getName().split("-").length == 4) {
					file = tempfiles[i];
					break;
				}
			} else {
				if (tempfiles[i].getName().split("-").length == 3) {
					file = tempfiles[i];
					break;
				}
			}
		}
		return file;
	}

	/**
	 * @description:if not template available,return device info according to the router brand and version<br>
	 *           otherwise the info is parsed from the name of the stored accurate template<br> 
	 * */
	public static DeviceInfo getDeviceInfo() {
		DeviceInfo dev = new DeviceInfo();

		File target = LocalTemplate.findTemplateFile(true);
		if (null != target) {
			String[] splits = target.getName().split("-");
			if (splits.length == 4) {
				for (int i = 0; i < splits.length; i++) {
					if (i == 0) {
						dev.vendor = splits[0];
					} else if (i == 1) {
						dev.firmware = splits[1];
					} else if (i == 2) {
						dev.templateNo = splits[2];
					}else if (i == 3) {
						int pos = splits[3].indexOf("v");
						int end = splits[3].indexOf(".");
						// The version is the text between the first "v" and the first "." of the
						// last part, so "v7.tpl" gives "7".
						dev.version = splits[3].substring(pos + 1, end);
					}
				}
			} else {
				for (int i = 0; i < splits.length; i++) {
					if (i == 0) {
						dev.vendor = splits[0];
					} else if (i == 1) {
						dev.firmware = splits[1];
					} else if (i == 2) {
						int pos = splits[2].indexOf("v");
						int end = splits[2].indexOf(".");
						dev.version = splits[2].substring(pos + 1, end);
					}
				}
			}
		} else { 
			// With no accurate template stored, vendor and firmware come from the router itself,
			// and version is "0".
			dev.vendor = (RouterManager.getNeType() == null) ? "" : RouterManager.getNeType();
			dev.firmware = (RouterManager.getNerVersion() == null) ? "" : RouterManager.getNerVersion();
			dev.version = "0";		
		}
		dev.scanResult = ScanManager.getInstance().lookupVendor(ScanManager.getBssid());
		dev.scanResult = (dev.scanResult == null) ? "" : dev.scanResult;
		dev.vendor = (dev.vendor == null) ? "" : dev.vendor;
		// Empty or missing firmware and version become "0", and templateNo becomes the text
		// "null", so every query field carries a value.
		dev.firmware = (dev.firmware == null || "".equals(dev.firmware)) ? "0" : dev.firmware;
		dev.version = (dev.version == null || "".equals(dev.version)) ? "0" : dev.version;
		dev.templateNo = (dev.templateNo == null || "".equals(dev.templateNo)) ? "null" : dev.templateNo;
		return dev;
	}
	
	public static void deleteTemplates(final boolean isAccurate) {
		// String.valueOf turns a null type or version into the text "null"; this method does not
		// return early the way findTemplateFile does.
		final String samevender = new StringBuilder(String.valueOf(RouterManager.getNeType()).replace("-", "_")).append("-")
				.append(String.valueOf(RouterManager.getNerVersion()).replace("-", "_")).toString();
		final File[] tempfiles = new File(dirPath).listFiles(new FileNameSelector(samevender));

		for (int i = 0; i < tempfiles.length; i++) {
			if (isAccurate) {
				if (tempfiles[i].getName().split("-").length == 4) {
					tempfiles[i].delete();
				}
			} else {
				if (tempfiles[i].getName().split("-").length == 3) {
					tempfiles[i].delete();
				}
			}
		}
	}

	public static String getTemplateVersion() {
		String ret = "0";
		File file = findInitFile();
		if (null != file)
		{  
			String afterNeVersion = file.getName();
			// Uses the last "v" and the last "." in the initialization file name, so "...-v5.xml"
			// gives "5".
			int pos = afterNeVersion.lastIndexOf("v");
			int end = afterNeVersion.lastIndexOf(".");
			ret = afterNeVersion.substring(pos + 1, end);
		}
		return ret;
	}
	
	public static boolean hasTemplate() {
		return null != findTemplateFile(false);
	}

	public static File findInitFile() {
		File ret = null;
		final File[] files = new File(dirPath).listFiles(
				new FileNameSelector("TL-ZTE-Common-Initialization"));

		if (files.length != 0)
		{
			ret = files[0];
		}
		return ret;
	}
	
	public static void deleteInitFiles() {
		final File[] files = new File(dirPath).listFiles(new FileNameSelector("TL-ZTE-Common-Initialization"));
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}		
	}	

	@Override
	public final void onDownloaded(boolean success) {
		int msgType;
		if (success) {
			// Keeps the name up to the dash before the last "v", so "T-R1-12-v7.tpl" gives
			// "T-R1-12" and matches every stored version of this template.
			String similarTemplate = getFileName().substring(0, getFileName().lastIndexOf("v") - 1);

			// keep only the freshly downloaded version of this template
			final File[] tempfiles = new File(dirPath).listFiles(new FileNameSelector(similarTemplate));
			for (int i = 0; i < tempfiles.length; i++) {
				if (!tempfiles[i].getName().equals(getFileName())) {
					tempfiles[i].delete();
				}
			}
			// General downloads report 204 on success and 205 on failure; accurate downloads
			// report 202 and 203. ServerHandler turns these into the reply for 105 or 103.
			msgType = general ? 204 : 202;
		} else {
			msgType = general ? 205 : 203;			
		}
		MessageDispatcher.getInstance().sendToServer(msgType, null);
		super.onDownloaded(success);
	}
}
