/*
 * Checks internet access in two ways. isOnline only resolves a fixed host name. getNetWorkInfo,
 * which isWifiConnected just calls, first requires an active network from ConnectivityManager;
 * openUrl then fetches one of two fixed pages and looks for an expected substring in the body.
 */
package com.evletra.initialsetting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class ConnectionDetector {
	private Context m_context;

	public ConnectionDetector(Context m_context) {
		this.m_context = m_context;
	}

	/**
	 * Checks whether the host name can be resolved and probed without an exception.
	 * The result of the reachability probe itself is not used.
	 * @return true if no exception occurred, false otherwise
	 */
	public static boolean isOnline() {
	    boolean timeoutBol = false;
	    try {
	        //尝试进行一次网络连接
	        InetAddress inetAddress = InetAddress.getByName("www.baidu.com");
	        // The argument is a timeout in milliseconds, here 3.
	        inetAddress.isReachable(3);
	        timeoutBol = true;
	    } catch (UnknownHostException e) {//网络没有连接
	        timeoutBol = false;
	    } catch (IOException e) {//网络没有连接
	        timeoutBol = false;
	    }
	    return timeoutBol;
	}

	public boolean getNetWorkInfo(String url) {
		boolean flag = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {	//如果连接管理器可用
				NetworkInfo info = cm.getActiveNetworkInfo();	//获取网络连接信息
				// A network that is still connecting also passes this check.
				if (info != null && info.isAvailable() && info.isConnectedOrConnecting()) {	//判断当前网络连接是否可用
					flag = openUrl(url);
				} else {	//如果网络连接不可用则
					flag = false;	//更新连接结果
				}
			} else {	//如果连接管理器不可用
				flag = false;	//更新连接结果
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static boolean openUrl(String urlPath) {
		boolean flag = true;
		  System.out.println("--YF--HTTP:" + urlPath);
		  String m_httpPage2 = "";
		  try {
			  URL url=null;
			  // urlPath only selects between two fixed URLs; the given path itself is never
			  // fetched.
			  if (urlPath.contains("www.baidu.com")) {
				  url = new URL("HTTP://www.baidu.com/index.html");
			  } else{
				  url = new URL("HTTP://www.talletia.com.cn/");
			  }
		         URLConnection urlCon = url.openConnection();  
		         // The connect step and each read are bounded, to 1.5 s.
		         urlCon.setConnectTimeout(1500);  
		         urlCon.setReadTimeout(1500);
		         InputStream inputStream2 = urlCon.getInputStream();  
		         try {
		         BufferedInputStream bis2 = new BufferedInputStream(inputStream2);  
		         ByteArrayBuffer baf2 = new ByteArrayBuffer(50);  
		         int current2 = 0;         
		         // The page is read one byte at a time into a growable buffer until end of stream,
		         // then decoded as UTF-8.
		         while ((current2 = bis2.read()) != -1) {  
		                 baf2.append((byte) current2);  
		         }  
		         
		         m_httpPage2 = EncodingUtils.getString(baf2.toByteArray(),  
		         "UTF-8");  
		         bis2.close();  
		         } finally {
		         inputStream2.close(); 
		         }
		  } catch (Exception e) {
				e.printStackTrace();
				flag=false;
				return flag;
			}
		// A page that downloads but lacks the expected marker text still yields false.
		if (urlPath.contains("www.baidu.com")) {
			if (m_httpPage2.indexOf("baidu.com") > -1) {// 包含返回true，不包含返回false
				System.out.println("--YW--ping baidu:" + true);
			} else {
				System.out.println("--YW--ping baidu:" + false);
				flag = false;
			}
		} else {
			if (m_httpPage2.indexOf("wwwen.talletia.com.cn/en/") > -1) {// 包含返回true，不包含返回false
				System.out.println("--YW--ping zte:" + true);
			} else {
				System.out.println("--YW--ping zte:" + false);
				flag = false;
			}
		}
		return flag;
	}
	public boolean isWifiConnected(String str) {
		return  getNetWorkInfo(str);
	}


}
