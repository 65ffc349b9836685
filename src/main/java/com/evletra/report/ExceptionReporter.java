/*
 * Assembles a crash report as one string of 'key:value,' fields, wraps it as the single
 * exception_content form field and hands this instance to an UploadThread; resend hands it to a
 * ResendThread instead. The threads read report, ads_pairs and context straight from this
 * instance, so these package-private fields are the data they share.
 */
package com.evletra.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Builds exception reports and uploads them. Reports that fail to upload
 * are kept in a local file and sent again by resend().
 */
public final class ExceptionReporter
{
	ArrayList ads_pairs;
	String report = null;
	Context context = AppContext.getInstance().getApplication();
	
	public ExceptionReporter()
	{
		
	}
	
	public void resend()
	{
		new ResendThread(this).start();
	}
	
	/**
	 * Builds a report for the given exception id and extra details and uploads it in the background.
	 */
	public void submitException(int id,HashMap details)
	{
		final int report_id = id;
		StringBuilder sb = new StringBuilder();
		sb.append("exception_id:")
		  .append(report_id+",");
		sb.append("phone_model:")
		  .append(Build.BRAND+Build.MODEL+",");
		sb.append("imei:")
		  .append(AppContext.macAddress+",");
		PackageManager pManager = this.context.getPackageManager();
		String version=null;
		// If the package lookup fails, version stays null and the report carries
		// 'apk_version:null,'.
		try
		{
			PackageInfo pInfo = pManager.getPackageInfo(
					                this.context.getPackageName(),0);
			version=pInfo.versionName;
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		sb.append("apk_version:")
		  .append(version+",");
		sb.append("create_time:")
		  .append(new SimpleDateFormat("yyyy-MM-dd HH-mm-ss")
		          .format(new Date())+",");
		sb.append("phonemac:")
		  .append(ScanManager.getMacAddress()+",");
		sb.append("mode:tv,");
		// Each detail is written as key and value run together with no colon, and a null key or
		// value becomes the text null; for example key 'err' with value 7 gives 'err7,'.
		if(details != null)
		{
			Iterator it = details.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry ent = (Map.Entry) it.next();
				String key = (ent.getKey() != null)?
						ent.getKey().toString():
							null;
				String value = (ent.getValue() != null)?
						ent.getValue().toString():
							null;
				sb.append(key+value+",");
			}
		}
		// Kept on the instance so UploadThread can append it to the pending-report file if the
		// upload fails.
		this.report = sb.toString();
		this.ads_pairs = new ArrayList();
		BasicNameValuePair bnvp;
		bnvp = new BasicNameValuePair("exception_content", this.report);
		this.ads_pairs.add(bnvp);
		new UploadThread(this).start();
	}
}
