/*
 * Retries every report saved in the pending-report file in three steps. It reads the whole file
 * under the shared LockHolder lock, then posts each '#'-separated entry outside the lock. Back
 * under the lock, it rewrites the file with the failures. Uploads can append to the file while
 * posting is under way, so readLength records how many bytes the first read took.
 */
package com.evletra.report;

import android.content.Context;

import com.evletra.common.HttpPostService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class ResendThread extends Thread
{
	final ExceptionReporter reporter;

	ResendThread(ExceptionReporter exceptionInfo)
	{
		this.reporter = exceptionInfo;
	}

	@Override
	public final void run()
	{
		String report = "";
		int readLength = 0;
		synchronized (LockHolder.getInstance())
		{
			try
			{
				FileInputStream fis = reporter.context.openFileInput("exceptioncollect.txt");

				// The byte count from available() is taken as the whole file size; readLength
				// later tells the old bytes from ones appended since.
				byte[] input = new byte[fis.available()];
				fis.read(input);
				report = EncodingUtils.getString(input, "UTF-8");
				readLength = input.length;
				fis.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Entries end in '#'. An empty or missing file gives no entry.
		String[] data = report.isEmpty() ? new String[0] : report.split("#");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++)
		{
			int ret_code = 0;
			reporter.ads_pairs = new ArrayList();

			BasicNameValuePair bnvp = new BasicNameValuePair("exception_content", data[i]);

			reporter.ads_pairs.add(bnvp);

			HttpPostService postClient = new HttpPostService();
			String rn_reponse = postClient.httpPost(reporter.ads_pairs, "http://reports.example/SmartTV/homenetExpt_add.action");

			if (rn_reponse != null)
			{
				JSONObject jObj = null;
				try
				{
					jObj = new JSONObject(rn_reponse);
					ret_code = jObj.getInt("ReturnCode");
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// Only a ReturnCode of 200 counts as sent; a null response, unparsable JSON or a
			// missing key leave ret_code at 0 and keep the entry.
			if (ret_code != 200)
			{
				sb.append(
					new StringBuilder(
						String.valueOf(data[i])).append("#").toString());
			}
		}
		// MODE_PRIVATE truncates the file, leaving only the entries that failed again, each
		// re-terminated with '#', followed by any entries appended since the file was read.
		synchronized (LockHolder.getInstance())
		{
			try
			{
				FileInputStream fis = reporter.context.openFileInput("exceptioncollect.txt");

				byte[] current = new byte[fis.available()];
				fis.read(current);
				fis.close();
				if (current.length > readLength)
				{
					sb.append(EncodingUtils.getString(current, readLength, current.length - readLength, "UTF-8"));
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				FileOutputStream fos = reporter.context.openFileOutput(
					"exceptioncollect.txt",
					Context.MODE_PRIVATE);
				fos.write(sb.toString().getBytes());
				fos.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
