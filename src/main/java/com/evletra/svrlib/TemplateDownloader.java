/*
 * Downloads template files into the app's internal files directory, and finds, parses and deletes
 * them there by file name. A device template name is built from FrameEnv's NE type and version
 * with their dashes turned into underscores, so splitting a name on "-" gives three or four
 * fields, the last one carrying v<version>. General templates share one fixed prefix. After a
 * successful download, older files with the same name stem are deleted and a result code is posted
 * through OS.SendToSVR.
 */
package com.evletra.svrlib;

import com.evletra.common.FileNameSelector;
import com.evletra.cpelib.FrameEnv;
import com.evletra.app.AppContext;
import com.evletra.os.OS;
import com.evletra.scan.ScanManager;

import java.io.File;

public class TemplateDownloader extends SVRDownloader{

	public static final String GeneralTemplatePrefix = "TL-ZTE-Common-Initialization";
	/**
	 * Resolved once when the class loads, so AppContext must already hold its Application by then.
	 */
	public static final String TemplateDir = AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath();
	
	private boolean mGeneral;
	
	/**
	 * The local file name is the part of the URL after the last '/', so a URL ending /x-v2.xml
	 * gives x-v2.xml; with no '/', lastIndexOf gives -1 and the whole URL is used.
	 */
	public TemplateDownloader(String download_url, boolean isGeneral)
	{
		super(download_url, TemplateDir, download_url.substring(download_url.lastIndexOf("/")+1));
		this.mGeneral = isGeneral;
	}
	
	/**
	 * Old templates are removed only on success and before the result is posted, so a failed
	 * download keeps the previous file; mGeneral picks which success/error pair is sent.
	 */
	@Override
	public void onFinished(boolean success)
	{
		int msg;
		if (success)
		{
			deleteOldTemplates();
			msg = (mGeneral) ? SVRManager.CMD_DOWNLOAD_GENERAL_TEMPLATE_SUCCESS : SVRManager.CMD_DOWNLOAD_TEMPLATE_SUCCESS;
		}else{
			msg = (mGeneral) ? SVRManager.CMD_DOWNLOAD_GENERAL_TEMPLATE_ERROR : SVRManager.CMD_DOWNLOAD_TEMPLATE_ERROR;
		}
		OS.getInstance().SendToSVR(null, msg, null, null);
		super.onFinished(success);
	}
	
	public static TemplateInfo getExistedTemplate()
	{
		TemplateInfo info = new TemplateInfo();
		File template = getTemplate(true);
		if (template != null)
		{
			// For a name such as A-B-7-v3.xml, the four fields give model A, firmware B, template
			// number 7 and version 3, the version being the text between the first 'v' and the
			// first '.' of the last field.
			String[] strs = template.getName().split("-");
			if (strs.length == 4)
			{
				for(int i=0; i<strs.length; i++)
				{
					if (i == 0) info.model = strs[0];
					else if (i == 1) info.firmware = strs[1];
					else if (i == 2) info.templateno = strs[2];
					else if (i == 3) info.version = strs[3].substring(strs[3].indexOf("v")+1,  strs[3].indexOf("."));
				}				
			}else{
				for(int i=0; i<strs.length; i++)
				{
					if (i == 0) info.model = strs[0];
					else if (i == 1) info.firmware = strs[1];
					else if (i == 2) info.version = strs[2].substring(strs[2].indexOf("v")+1,  strs[2].indexOf("."));
				}				
			}
		}else{
			// With no device template on disk, the current device is reported with version "0".
			info.model = FrameEnv.getNeType();
			info.firmware = FrameEnv.getNeVersion();
			info.version = "0";
		}
		// The vendor comes from the BSSID lookup in every case; the defaults below replace null or
		// empty fields, and templateno becomes the literal string "null".
		info.vendor = ScanManager.getInstance().lookupVendor(ScanManager.getBssid());
		
		if (info.vendor == null )
			info.vendor="";
		if (info.model == null )
			info.model = "";
		if (info.firmware == null || "".equals(info.firmware))
			info.firmware = "0";
		if (info.version == null || "".equals(info.version))
			info.version = "0";
		if (info.templateno==null || "".equals(info.templateno))
			info.templateno = "null";
		return info;
	}
	
	/**
	 * Uses the last 'v' and the last '.' of the name, so a file ending -v12.xml gives "12"; with
	 * no general template it returns "0".
	 */
	public static String getGeneralTemplateVersion()
	{
		String s;
		File f = getGeneralTemplate();
		if (f != null){
			String filename = f.getName();
			s = filename.substring(filename.lastIndexOf("v")+1, filename.lastIndexOf("."));
		}else{
			s = "0";
		}
		return s;
	}
	
	public static boolean isTemplateExisted(boolean isnewtypetemplate)
	{
		return (getTemplate(isnewtypetemplate) != null);
	}
	
	/**
	 * Dashes in the type and version become underscores so that '-' only separates fields; the
	 * method returns the first listed match with four fields when the flag is set, or with three
	 * otherwise, and returns null if FrameEnv lacks either value or nothing matches.
	 */
	public static File getTemplate(boolean isNeedLoadNewTemplate)
	{
		File file = null;
		if ((FrameEnv.getNeType() != null) && (FrameEnv.getNeVersion() != null))
		{
			String model = FrameEnv.getNeType().replace("-", "_");
			String version = FrameEnv.getNeVersion().replace("-", "_");
			String fileName = model + "-" + version;
			File dir = new File(TemplateDir);
			File[] files = dir.listFiles(new FileNameSelector(fileName));
			int filesize = files.length;
			for(int i=0; i<filesize; i++)
			{
				if(isNeedLoadNewTemplate){
					if((files[i].getName().split("-")).length == 4)
						return files[i];
				}else{
					if((files[i].getName().split("-")).length == 3)
						return files[i];
				}
			}
		}
		return file;
	}
	
	public static File getGeneralTemplate()
	{
		File dir = new File(TemplateDir);
		// listFiles returns files in no defined order, so with several matches any one of them may
		// come back.
		File[] files = dir.listFiles(new FileNameSelector(GeneralTemplatePrefix));
		if (files.length != 0)
		{
			return files[0];
		}else{
			return null;
		}
	}
	
	/**
	 * The stem is the new file's name up to the character before its last 'v', which drops the '-'
	 * before it: A-B-7-v3.xml gives A-B-7, and every matching file except the new one is deleted.
	 */
	private void deleteOldTemplates()
	{
		String fileName = getFile().substring(0, getFile().lastIndexOf("v")-1);
		//delete from internal directory.
		File dir = new File(TemplateDir);
		File[] files = dir.listFiles(new FileNameSelector(fileName));
		for(int i=0; i<files.length; i++)
		{
			if (! files[i].getName().equals(getFile()))
				files[i].delete();
		}
	}
	/**
	 * String.valueOf turns a null type or version into "null", so the pattern is still built; as
	 * in getTemplate, the flag limits deletion to four-field or three-field names.
	 */
	public static void deleteCPETemplates(boolean isnewCPETemplate)
	{
		String fileName = String.valueOf(FrameEnv.getNeType()).replace("-", "_") + "-" + String.valueOf(FrameEnv.getNeVersion()).replace("-", "_");
		File dir = new File(TemplateDir);
		File[] files = dir.listFiles(new FileNameSelector(fileName));
		for(int i=0; i<files.length; i++)
		{
			if(isnewCPETemplate){
				if((files[i].getName().split("-")).length == 4)
					files[i].delete();
			}else{
				if((files[i].getName().split("-")).length == 3)
					files[i].delete();
			}
		}
	}
	/**
	 * Deletes every file matched with the general prefix, whatever its version.
	 */
	public static void deleteGeneralTemplates()
	{
		//delete from internal directory.
		File dir = new File(TemplateDir);
		File[] files = dir.listFiles(new FileNameSelector(GeneralTemplatePrefix));
		for(int i=0; i<files.length; i++)
		{
			files[i].delete();
		}					
	}
}
