/*
 * Holds the state for one scan at a time and answers network questions for it. The singleton keeps
 * the gateway, phone, host and ARP lists and owns a ScanEventHandler on the main looper, which
 * updates these fields from ScanThread messages. Static helpers get the gateway IP, local IP,
 * BSSID, SSID and MAC. On Ethernet they read the route table, ARP table or network interfaces, and
 * otherwise they ask WifiManager. Vendor names come from a bundled OUI properties file that is
 * loaded on first use.
 */
package com.evletra.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evletra.app.AppContext;
import com.evletra.common.HomeNetUtil;
import com.evletra.diagnosenetwork.DiagnoseNetworkActivity;
import com.evletra.report.ExceptionReporter;
import com.evletra.router.RouterManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScanManager
{
	private static ScanManager instance = null;
	
	/**
	 * Number of ArpScanner groups per scan, which is also the number of slots in
	 * ScanThread.groups.
	 */
	public static final int MAX_THREAD_NUM = 3;
	/**
	 * Progress share that is split among the workers of one host scanner.
	 */
	public static final float HOST_SCANNER_WEIGHT = 15.0f;
	
	/**
	 * Message codes read by both ScanHandler and ScanEventHandler. They must stay distinct because
	 * each handler switches on them.
	 */
	public static final int GATEWAY_FOUND = 1;
	public static final int PHONE_FOUND = 2;
	public static final int HOST_COMPLETE = 3;
	public static final int PINGSWEEP_START = 901;
	public static final int PINGSWEEP_STOP = 900;
	public static final int HOST_MERGED = 905;
	public static final int NBNS_EXPIRED = 903;
	public static final int HOST_MERGE_FAIL = 907;
	public static final int EXCEPTION_END = 908;
	public static final int PINGSWEEP_END = 902;
	
	/**
	 * Written by ScanEventHandler on the main thread. scanning decides whether that handler
	 * accepts messages, and firstScan stays true until a scan ends or fails.
	 */
	HostInfo gatewayInfo = null;
	HostInfo phoneInfo = null;
	private int scanStep = 0;
	boolean scanning = false;
	boolean firstScan = true;

	ScanThread scanner = null;
	ScanListener listener = null;
	
	public final String appVersion = "1";
	private Handler eventHandler = null;

	public static boolean debugLogging = false;

	/**
	 * List of ScanEntry objects. ScanEventHandler marks entries active, and ScanHandler sends
	 * Wake-on-LAN to them and clears the list when a scan starts.
	 */
	public ArrayList arpEntries = new ArrayList();
	public ArrayList hosts = new ArrayList();
	public HashMap<String, String> vendorCache = new HashMap<String, String>();
	private static Properties ouiProperties = null;
	
	static{
		// Created at class load, so getInstance needs no lock; the constructor binds the event
		// handler to the main looper.
		instance = new ScanManager();
	}

	private ScanManager(){
		ouiProperties = null;
		eventHandler = new ScanEventHandler(this, Looper.getMainLooper());
	}

	public final static ScanManager getInstance(){
		return instance;
	}

	/**
	 * One WakeOnLanSender serves all entries and is closed afterwards. An exception skips the
	 * entries that remain.
	 */
	public static void feedArpEntries(ArrayList entries){

		WakeOnLanSender wol = null;	
		try{
			wol = new WakeOnLanSender();
			for(int i = 0; i < entries.size(); i++){
				ScanEntry entry = (ScanEntry)entries.get(i);
				wol.sendWakeOnLan(entry.ip, entry.mac);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		if(wol != null){
			wol.closeSocket();
		}
	}
	
	/**
	 * Stores the MAC as a key with value "1" in loginrouterinfo.properties under the app's files
	 * directory. The file is loaded first so existing keys are kept. A null MAC or a missing files
	 * directory does nothing.
	 */
	public static void saveLoginMode(String macAddress)
	{
		if(macAddress != null)
		{
			Properties properties = new Properties();

			File filesDir = AppContext.getInstance()
					.getApplication().getFilesDir();
			if (filesDir != null)
			{
				String path = filesDir.getAbsolutePath()
						+ "/loginrouterinfo.properties";
				
				File file = new File(path);

				// An empty file is created so the load below has something to read.
				if (!file.exists())
				{
					try
					{
						file.createNewFile();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
				}

				try
				{
					FileInputStream ins = new FileInputStream(file);

					properties.load(ins);
					ins.close();


					properties.setProperty(macAddress, "1");

					FileOutputStream outs = new FileOutputStream(path);
					properties.store(outs, "info");
					outs.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}	
	
	@SuppressLint("MissingPermission")
	public final static boolean isWifiConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) AppContext.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
    	
    	// Connected when the active network is Wi-Fi and both BSSID and SSID are non-null.
    	if(activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && 
    			getBssid() != null && getSsid() != null)
    	{
    		return true;
    	}
    	
    	// 用ping检测网络连通性
    	if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
    	{
    		// Used when the active network is Wi-Fi but the BSSID or SSID is null: if a public
    		// host can be pinged, the result is true.
    		boolean ping_success = HomeNetUtil.ping("www.baidu.com");
    		if (ping_success) {
    			return true;
			}
    	}
    	
    	return false;
	}

	/**
	 * Returns the default gateway IP.
	 */
	@SuppressLint("MissingPermission")
	public static String getGatewayIp(){
	
		String gatewayIp = null;
		// On Ethernet the default route is parsed from "ip route show"; otherwise the gateway
		// comes from DHCP. Any exception leaves the result null.
		if(DiagnoseNetworkActivity.isEthernetConnected(AppContext.getInstance().getApplication()))
		{
			try
			{
				Process p = Runtime.getRuntime().exec("ip route show");
				p.waitFor();
				InputStream is = p.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));

				String line = null;
				while((line = br.readLine()) != null)
				{
					if(line.contains("default via"))
					{
						// 192.168.31.0/24 dev eth0 proto kernel scope link src 192.168.31.232 
						// default via 192.168.31.1 dev eth0 proto kernel 
						line = line.replaceAll(" ", "");
						int istart = line.indexOf("via");
						int iend = line.indexOf("dev");
						if(istart != -1 && iend != -1)
						{
							line = line.substring(istart+3, iend);
							boolean ipReg = line.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
							if(ipReg)
							{
								String[] val = line.split("\\.");
								ipReg = Integer.parseInt(val[0]) < 0xFF 
										&& Integer.parseInt(val[1]) < 0xFF 
										&& Integer.parseInt(val[2]) < 0xFF
										&& Integer.parseInt(val[3]) < 0xFF;
								
							}
							
							if(ipReg)
							{
								gatewayIp = line;
								break;
							}
							
						}
						
						
					}
				}
				
				br.close();
			}
			catch (Exception e)
			{
			}
			catch (Throwable e)
			{
			}
		}
		else
		{
			WifiManager wifi = (WifiManager)AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
			DhcpInfo dhcp = wifi.getDhcpInfo();
			if(dhcp != null)
			{
				gatewayIp = Ip4Address.formatIpString(dhcp.gateway);
			}
		}
		
		return gatewayIp;
	}

	public static String getLocalIp()
	{
		String localIp = null;
		
		if(DiagnoseNetworkActivity.isEthernetConnected(AppContext.getInstance().getApplication()))
		{
			String tmpIp = null;
			try
			{
				tmpIp = getLocalIpFromInterfaces();
			}
			catch (Throwable e)
			{
			}
			
			// An empty result from the interfaces leaves localIp null.
			if(!TextUtils.isEmpty(tmpIp))
			{
				localIp = tmpIp;
			}
		}
		else
		{
			WifiManager wifi = (WifiManager) AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
			DhcpInfo dhcp = wifi.getDhcpInfo();
			if(dhcp != null)
			{
				localIp = Ip4Address.formatIpString(dhcp.ipAddress);
			}
		}
    	
		return localIp;
	}
	
	public final static String getBssid() {
		String bssid = null;
		
		if(DiagnoseNetworkActivity.isEthernetConnected(AppContext.getInstance().getApplication()))
		{
			// On Ethernet the gateway's MAC from the ARP table is used as the BSSID, and it is an
			// empty string when no row matches.
			bssid = getGatewayMacFromArp();
		}
		else
		{
			WifiManager wifiMng = (WifiManager) AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wifiMng.getConnectionInfo();
            if (wi != null)
            {
                if (wi.getBSSID() != null)
                {
                	bssid = wi.getBSSID().toUpperCase(Locale.US); 
                }
            }
		}
		
		return bssid;
	}
	
	public final static String getSsid() {
		WifiManager wifiMng = (WifiManager) AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wifiMng.getConnectionInfo();
        if (wi != null)
        {
        	// Strips one pair of surrounding double quotes, e.g. "HomeNet" in quotes becomes
        	// HomeNet; a name without quotes is returned unchanged.
        	return wi.getSSID() == null ? null : wi.getSSID().replaceAll("^\"(.*)\"$", "$1");
        }
        return null;
	}
	
	public final static String getMacAddress()
	{
		String macAddress = null;
		
		if(DiagnoseNetworkActivity.isEthernetConnected(AppContext.getInstance().getApplication()))
		{
			macAddress = AppContext.readMacAddress();
		}
		else
		{
			WifiManager wifiMng = (WifiManager) AppContext.getInstance().getApplication().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wifiMng.getConnectionInfo();
            if (wi != null)
            {
                if (wi.getMacAddress() != null)
                {
                	macAddress = wi.getMacAddress().toUpperCase(Locale.US); 
                }
            }
		}
		
		return macAddress;
	}
	
	/**
	 * 从本机的网络设备获得本机IP
	 */
	private static String getLocalIpFromInterfaces()
	{
		String localIp = "";
		try
		{
			Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
			while(niList.hasMoreElements())
			{
				NetworkInterface ni = niList.nextElement();
				// Reads only eth0 and wlan0. The result is the last non-loopback IPv4 address seen
				// on them, or "" if there is none.
				if( (ni.getName().toLowerCase().equals("eth0")) || (ni.getName().toLowerCase().equals( ("wlan0"))) )
				{
					Enumeration<InetAddress> addrList = ni.getInetAddresses();
					while(addrList.hasMoreElements())
					{
						InetAddress addr = addrList.nextElement();
						if(!addr.isLoopbackAddress() && addr instanceof Inet4Address)
						{
							localIp = addr.getHostAddress().toString();
							
							if(localIp.contains("::"))
							{
							
							}
							
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return localIp;
	}
	
	/**
	 * 从本机的ARP表获取网关MAC地址
	 */
	private static String getGatewayMacFromArp()
	{
		String gatewayMac = "";
		
		try
		{
			try
			{
				BufferedReader br2 = new BufferedReader(new FileReader("/proc/net/arp"));
				br2.readLine();// skip header line
				
				String line2;
				while ((line2 = br2.readLine()) != null)
				{
					String ip = line2.substring(0, line2.indexOf(" "));
				    // getGatewayIp is called again for every row. The last matching row sets the
				    // result, and an all-zero MAC is kept as read.
				    if (ip.equals(getGatewayIp()))
				    {
				    	Pattern p2 = Pattern.compile("((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})");
						Matcher m2 = p2.matcher(line2);
						
						if (m2.find())
						{
							gatewayMac = m2.group(1);
							if(!gatewayMac.equals("00:00:00:00:00:00"))
							{ 
								gatewayMac = gatewayMac.toUpperCase(Locale.US);
							}
						}
				    }
				}
				  
				br2.close();
		     }
			catch(Exception e2)
			{
			     // On a read failure, the router type, version and login setting are reported, and
			     // the empty result is returned.
			     ExceptionReporter repoter2 = new ExceptionReporter();
			     HashMap<String, String> param2 = new HashMap<String, String>();
			     param2.put("device_type:", RouterManager.getNeType());
			     param2.put("device_version:", RouterManager.getNerVersion());
			     param2.put("router_loginmode:", RouterManager.getDefaultSetting());
			     repoter2.submitException(46, param2);

			}
		}
		catch (Throwable e)
		{
		}

		return gatewayMac;
	}
	
	public final String lookupVendor(String macAdd){

		// A string shorter than 8 characters cannot hold the three leading octets, e.g.
		// "AA:BB:CC".
		if (macAdd == null || macAdd == "" || macAdd.length() < 8){
			return null;
		}

		// The table is loaded and read under the instance lock, so concurrent callers load it only
		// once.
		synchronized(this){
			if(ouiProperties == null){
				ouiProperties = new Properties();
				try{
					InputStream inputStream = AppContext.getInstance().getApplication().getResources().openRawResource(com.app.R.raw.ethouissrc);
					try{
						ouiProperties.load(inputStream);
					}
					finally{
						inputStream.close();
					}
				}
				catch (Exception e){ 
					System.out.println("Open resource file failed : raw/ethouissrc.properties");
					e.printStackTrace();
					return null;
				}
			}

			// The key is the first three octets without separators, e.g. "00:1A:2B:3C:4D:5E" gives
			// "001A2B". The lookup is case-sensitive, and the MACs passed in by ScanThread are
			// upper-cased first.
			String key = macAdd.substring(0,2) + macAdd.substring(3,5) + macAdd.substring(6,8);

			String value = null;
			value = ouiProperties.getProperty(key);

			if(value != null)
			{
				try {
					// Properties.load(InputStream) reads bytes as ISO-8859-1, so re-encoding with
					// that charset and decoding as UTF-8 recovers names stored as UTF-8.
					value = new String(value.getBytes("ISO8859-1"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			
			return value;
		}
	}
	
	public final Handler getEventHandler()
    {
        return eventHandler;
    }

	public final boolean isFirstScan()
    {
        return firstScan;
    }

}
