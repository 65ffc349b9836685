/*
 * Checks for real internet access. checkNetwork first asks ConnectivityManager for an active
 * network that is available and connected or connecting, and only then calls pingSite. pingSite
 * picks one of two fixed URLs, reads the whole response body and reports success only if the body
 * contains the marker text expected for that site. Every failure, including timeouts and I/O
 * errors, returns false rather than throwing.
 */
package com.evletra.initialsetting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public final class NetworkChecker
{
	private Context context;

	public NetworkChecker(Context paramContext)
	{
		this.context = paramContext;
	}

	private static boolean pingSite(String paramString)
	{
		System.out.println("--KR--HTTP:" + paramString);
		try
		{
			URL uRL;
			if(paramString.contains("www.baidu.com"))
			{
				uRL = new URL("HTTP://www.baidu.com/index.html");
			}
			else
			{
				uRL = new URL("HTTP://www.vendor.example/");
			}
			URLConnection uRLConnection = uRL.openConnection();
			// The connect phase and each read are bounded to 1.5 s.
			uRLConnection.setConnectTimeout(1500);
			uRLConnection.setReadTimeout(1500);
			InputStream inputStream = uRLConnection.getInputStream();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			try
			{
			// Starts at 50 bytes and grows as each byte read below is appended.
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
			while(true)
			{
				int j = bufferedInputStream.read();
				if(j == -1)
				{
					// Example: a body containing "baidu.com" returns true for the first site,
					// while the vendor site needs its own marker in the body to return true.
					String str1 = EncodingUtils.getString(byteArrayBuffer.toByteArray(), "UTF-8");
					bufferedInputStream.close();
					inputStream.close();
					if(paramString.contains("www.baidu.com"))
					{
						if(str1.indexOf("baidu.com") < 0)
						{
							System.out.println("--KT--ping baidu:false");
							return false;
						}
						System.out.println("--KT--ping baidu:true");
						return true;
					}
					if(str1.indexOf("wwwen.vendor.example/en/") < 0)
					{
						System.out.println("--KT--ping vendor:false");
						return false;
					}
					System.out.println("--KT--ping vendor:true");
					return true;
				}
				byteArrayBuffer.append((byte)j);
			}
			}
			finally
			{
				bufferedInputStream.close();
				inputStream.close();
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			return false;
		}
	}

	public final boolean checkNetwork(String paramString)
	{
		try
		{
			// "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
			ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");
			if(connectivityManager == null)
			{
				return false;
			}
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A null NetworkInfo means no active network and falls through to false without any
			// HTTP request.
			if((networkInfo != null) && (networkInfo.isAvailable()) && (networkInfo.isConnectedOrConnecting()))
			{
				boolean bool = pingSite(paramString);
				return bool;
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			return false;
		}
		return false;
	}
}
