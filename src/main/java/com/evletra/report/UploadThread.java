/*
 * Posts the report prepared by ExceptionReporter once. Unless the server answers with ReturnCode
 * 200, it appends the report to the pending-report file that ResendThread later retries.
 */
package com.evletra.report;

import android.content.Context;

import com.evletra.common.HttpPostService;

import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadThread extends Thread
{
	final ExceptionReporter reporter;

	UploadThread(ExceptionReporter exceptionReporter)
	{
		this.reporter = exceptionReporter;
	}

	@Override
	public final void run()
	{
		HttpPostService postClient = new HttpPostService();
		String data = postClient.httpPost(reporter.ads_pairs, "http://reports.example/SmartTV/homenetExpt_add.action");
		int ret_code = 0;
		// A null response, or JSON without an integer ReturnCode, leaves ret_code at 0, which
		// counts as failure.
		if (data != null)
		{
			JSONObject jObj = null;
			try
			{
				jObj = new JSONObject(data);
				ret_code = jObj.getInt("ReturnCode");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (ret_code != 200)
		{
			// Upload failed: append the report, '#'-terminated, to the local file for a later resend
			synchronized (LockHolder.getInstance())
			{
				// The terminator is added to the shared report field itself.
				reporter.report = new StringBuilder(String.valueOf(reporter.report)).append("#").toString();
				try
				{
					FileOutputStream fos = reporter.context.openFileOutput("exceptioncollect.txt",
							Context.MODE_APPEND);
					fos.write(reporter.report.getBytes());
					fos.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
