/*
 * Holds, as one shared instance, the bandwidth-limit rules and the static IP–MAC bindings for the
 * current gateway's network, plus helpers that convert between router formats. Callers fill the
 * lists through the Add methods, look entries up by IP or MAC, and remove them by index or by
 * equality. Removal by equality relies on each element type's equals. The gateway's address prefix
 * is read when the instance is built and cached in m_routerip. ConvertIpTypeToRouter and
 * ConvertIpType join last octets onto that prefix and split them back off. IP strings are also
 * converted to and from their 32-bit numeric value, and router limit values are mapped to the mode
 * strings "0" or "1".
 */
package com.evletra.bandwidthcontrol;

import com.evletra.common.Constant;
import com.evletra.common.Device;
import com.evletra.common.FileNameSelector;
import com.evletra.cpelib.FrameEnv;
import com.evletra.router.RouterManager;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;

import java.io.File;
import java.util.ArrayList;

public class BandwidthControlData {

	/**
	 * Created by GetInstance on its first call and shared by every later caller.
	 */
	private static BandwidthControlData instance=null;
	public final int DEVICEMODE_841 = 0;
	public final int DEVICEMODE_842 = 1;
	/*不同的路由器机型*/
	public final int DEVICEMODE_740 = 2;

	public final int DEVICEMODE_Tenda = 3;

	/**
	 * Gateway address up to and including its last dot, e.g. "192.168.1.". GetRouterIp fills it
	 * lazily, and ConvertIpTypeToRouter puts it in front of last octets.
	 */
	public String            m_routerip = null;
	
	/**
	 * 局域网设备列表带宽限制
	 */
	private ArrayList<Device>        m_netdevices;
	
	/**
	 * 带宽控制列表
	 */
	private ArrayList<BandwidthData> m_bandwidthlist;
	
	/**
	 * 静态绑定列表
	 */
	private ArrayList<BindingDevice> m_bindingdevice;
	
	/**
	 * 带宽列表备份
	 */
	private ArrayList<BandwidthShowData> m_bandwidthShowData;
	
	/**
	 * 保存静态绑定IP之前的DHCP中IP地址段
	 */
	private DHCPData m_staticbindingip;
	
	
	private String TotalbandWidth = null;
	
	private String m_bandwidthvalue = null;
	
	
	public boolean isAllWithoutMe = false;
	
	
	/**
	 * Position of the binding last matched by IsBindMACWithIP; a miss leaves the previous value in
	 * place.
	 */
	public int bindingindex = -1;

	public boolean bneedboot = false;

	/**
	 * Holds one of the four DEVICEMODE_ codes; the default 0 equals DEVICEMODE_841.
	 */
	public int DEVICEMODE = 0;
	
	/**
	 * Scans the binding list for the first entry whose devicemac equals the argument and records
	 * its position in bindingindex. A null argument or no match gives false.
	 */
	public boolean IsBindMACWithIP(String tempmac) {
		
		if(tempmac != null) {
			for (int i = 0; i < m_bindingdevice.size(); i++) {
				if(tempmac.equals(m_bindingdevice.get(i).devicemac)) {
					bindingindex = i;
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	
	/**
	 * Returns the deviceip of the first binding whose devicemac equals the argument, or "" for
	 * null or no match.
	 */
	public String GetBindMACWithIP(String tempip) {
		
		if(tempip != null) {
			for (int i = 0; i < m_bindingdevice.size(); i++) {
				if(tempip.equals(m_bindingdevice.get(i).devicemac)) {
					return m_bindingdevice.get(i).deviceip;
				}
			}
			return "";
		}
		return "";
	}
	
	
	/**
	 * GetRouterIp runs here so the gateway prefix is cached as soon as the instance exists, if the
	 * gateway is known by then.
	 */
	private BandwidthControlData() {
		m_netdevices = new ArrayList<Device>();
		m_bandwidthlist = new ArrayList<BandwidthData>();
		m_bindingdevice = new ArrayList<BindingDevice>();
		m_bandwidthShowData = new ArrayList<BandwidthShowData>();
		m_staticbindingip = new DHCPData();
		GetRouterIp();
	}
	
	/**
	 * 实例化对象
	 * @return
	 */
	public static BandwidthControlData GetInstance() {
		if(instance == null) {
			instance = new BandwidthControlData();
		}
		return instance;
	}
	
	public void ClearBanwidthData() {
		
		/**
		 * 清空设备带宽限制列表数据、但保留当前设备的IP、MAC、名称
		 */
		for (int i = 0; i < m_netdevices.size(); i++) {
			// "1" is the same mode value the ConvertModeType methods return by default.
			m_netdevices.get(i).setBandwidthMode("1");
			m_netdevices.get(i).setDeviceBandwidth("");
		}
	}
	
	/**
	 * Returns null if the type or version is missing, or if no file with exactly four
	 * dash-separated fields matches. The router is the one that RouterManager's commands logged in
	 * to (the router test), else the one of FrameEnv's (the bandwidth threads' login).
	 */
	public String GetTempleteNo(int index) {
		
		String deviceName = RouterManager.getNeType();
		String deviceVersion = RouterManager.getNerVersion();
		if (deviceName == null || deviceVersion == null) {
			deviceName = FrameEnv.getNeType();
			deviceVersion = FrameEnv.getNeVersion();
		}
		String templeteNo = null;
		if (deviceName == null || deviceVersion == null) {
			return templeteNo;
		}
		// Dashes become underscores because the file name uses "-" as its field separator. For
		// example, type "AB-12" with version "v-3" gives the prefix "AB_12-v_3".
		deviceName = deviceName.replace("-", "_");
		deviceVersion = deviceVersion.replace("-", "_");
		String templateFileName = deviceName + "-" + deviceVersion;
		File homeFile = new File(AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath());
		// Files in the app's files directory are filtered by FileNameSelector against that prefix.
		File[] templeteFiles = homeFile.listFiles(new FileNameSelector(templateFileName));
		int length = templeteFiles.length;
		for (int i = 0; i < length; i++) {
			String[] templeteArray = templeteFiles[i].getName().split("-");
			// The first matching file with four fields wins; its third field is the template
			// number, and index picks one character of it. For example, "AB_12-v_3-407-x" with
			// index 1 gives "0". index must lie inside that field or substring throws.
			if (templeteArray.length == 4) {
				templeteNo = templeteArray[2];
				    return templeteNo.substring(index, index + 1);
			}
		}
		return templeteNo;
	}

	public void AddBandwidthData(String  tempstartip,
									String  tempendip,
									String  tempmode,
									String  tempbandwithvalue ) {
		BandwidthData tempdata = new BandwidthData(tempstartip,tempendip,tempmode,tempbandwithvalue);
		m_bandwidthlist.add(tempdata);
	}
	
	/**
	 * Returns the live list, so callers that add to or remove from it change the shared state.
	 */
	public ArrayList<BandwidthData> GetBandwidhList() {
		return m_bandwidthlist;
	}
	
	/**
	 * ArrayList.remove uses BandwidthData.equals, so this drops the first rule with the same four
	 * field values, not necessarily the same object.
	 */
	public void DelBandwidthData(BandwidthData data) {
		m_bandwidthlist.remove(data);
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside the list.
	 */
	public void DelBandwidthData(int index) {
		m_bandwidthlist.remove(index);
	}
	
	/**
	 * Resets one device to the same cleared state that ClearBanwidthData gives every device.
	 */
	public void DelDeviceBandwidthData(int index) {
		m_netdevices.get(index).setBandwidthMode("1");
		m_netdevices.get(index).setDeviceBandwidth("");
	}
	
	public void AddBindingDevice(String   tempmac,
									 String  tempip) {
		BindingDevice tempdata = new BindingDevice(tempmac,tempip);
		m_bindingdevice.add(tempdata);
	}
	
	public ArrayList<BindingDevice> GetBindingDeviceList() {
		return m_bindingdevice;
	}
	
	/**
	 * BindingDevice.equals compares only deviceip, so this removes the first binding that shares
	 * the argument's IP.
	 */
	public void DelBindingDevice(BindingDevice data) {
		m_bindingdevice.remove(data);
	}
	
	public void DelBindingDevice(int index) {
		m_bindingdevice.remove(index);
	}

	
	public void AddBandwidthShowData(String tempnetupip,String tempnetdownip,String mode,String bandwidthvalue,int index) {
		BandwidthShowData tempdata = new BandwidthShowData(tempnetupip,tempnetdownip,mode,bandwidthvalue,index);
		m_bandwidthShowData.add(tempdata);
	}
	
	public ArrayList<BandwidthShowData> GetBandwidthShowDataList() {
		return m_bandwidthShowData;
	}
	
	/**
	 * BandwidthShowData declares no equals, so removal matches the same object only.
	 */
	public void DelBandwidthShowData(BandwidthShowData data) {
		m_bandwidthShowData.remove(data);
	}
	
	
	/**
	 * Reverse of GetBindMACWithIP's lookup: finds the first binding by deviceip and returns its
	 * devicemac. A null argument or no match gives "".
	 */
	public String GetBindIPWithMAC(String tempip) {
		if(tempip != null) {
			String mac = null;
			for (int i = 0; i < m_bindingdevice.size(); i++) {
				if(tempip.equals(m_bindingdevice.get(i).deviceip)) {
					mac = m_bindingdevice.get(i).devicemac;
					break;
				}
			}
			if(mac == null) {
				mac = "";
			}
			return mac;
		}
		return "";
	}
	
	/**
	 * 获取总的带宽值
	 * @return 总带宽值
	 */
	public String getTotalbandWidth() {
		return TotalbandWidth;
	}

	/**
	 * 设置总的带宽值
	 * @param totalbandWidth 总带宽值
	 */
	public void setTotalbandWidth(String totalbandWidth) {
		TotalbandWidth = totalbandWidth;
	}
	
	/**
	 * 获取带宽的上限值或下限制，根据真实数据来
	 * @return 带宽值
	 */
	public String getM_bandwidthvalue() {
		return m_bandwidthvalue;
	}

	public void setM_bandwidthvalue(String bandwidthvalue) {
		m_bandwidthvalue = bandwidthvalue;
	}

	/**
	 * 获取设备列表
	 * @return
	 */
	public ArrayList<Device>        GetNetDevices() {
		return m_netdevices;
	}

	/**
	 * Only single-address rules match, where startip and endip both equal nip. Null or empty input
	 * gives -1 without scanning.
	 */
	public int indexBandwidthListof(String nip) {
		
		if( nip  == null || "".equals(nip) ) {
			return -1;
		}
		
		for (int i = 0; i < m_bandwidthlist.size(); i++) {
			
			if(m_bandwidthlist.get(i).startip.equals(nip) &&
					m_bandwidthlist.get(i).endip.equals(nip)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the position of the first binding whose deviceip equals nip, or -1.
	 */
	public int indexBindingListof(String nip) {
		
		if( nip  == null || "".equals(nip) ) {
			return -1;
		}
		
		for (int i = 0; i < m_bindingdevice.size(); i++) {
			
			if(m_bindingdevice.get(i).deviceip.equals(nip) ) {
				return i;
			}
		}
		return -1;
	}
	
	/*检查是否登录*/
	public boolean CheckLoginState() {
		
		// Logged in means the app is ready and its stored app id equals the current BSSID. A
		// mismatch clears the ready flag and shows a toast, so later calls return false until the
		// app is marked ready again. A null id or BSSID returns false without changing state.
		boolean checkLogin = false;
		if (AppContext.getInstance().isReady()) {

			String currentMac = ScanManager.getBssid();

			if(AppContext.getInstance().getAppId() != null && currentMac != null) {
				
				if (!AppContext.getInstance().getAppId().equals(currentMac)) {
					
					AppContext.getInstance().setReady(false);
					Constant.showTextToast("您切换了路由器，麻烦您重新登录！");
					
				} else {
					checkLogin = true;
				}
			}	
		}
		return checkLogin;
	}
	
	
	public DHCPData get_staticbindingip() {
		return m_staticbindingip;
	}

	/**
	 * Overwrites the fields of the single DHCPData object, so references already taken from
	 * get_staticbindingip see the new values.
	 */
	public void set_staticbindingip(String tstartip,String tendip) {
		m_staticbindingip.dhcpstartip = tstartip;
		m_staticbindingip.dhcpendip = tendip;
	}
	
	public String ConvertModeType(String upmin,String upmax,String downmin,String downmax) {
		
		/**
		 * 判断带宽模式 
		 */
		String result = null;
		
		try {
			if( upmin != null && 
					upmax != null && 
					downmin != null && 
					downmax != null) { //完整数据才去判断
				// Needs all four values; only a downmax of exactly "0" yields mode "0".
				if("0".equals(downmax)) {
					result = "0";
				} else {
					result = "1";
				}
			} else {
				result = "1"; //默认为无限制
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "1"; //默认为无限制
		}
		return result;
	}
	
	/**
	 * TP-LINK类型
	 * @param downmin
	 * @param downmax
	 * @return
	 */
	public String ConvertModeType(String downmin,String downmax) {
		
		/**
		 * 判断带宽模式 
		 */
		String result = null;
		
		try {
			if(  downmin != null && 
					downmax != null) { //完整数据才去判断
				// Same mapping in the two-value form: mode "0" only when downmax is exactly
				// "100000".
				if("100000".equals(downmax)) {
					result = "0";
				} else {
					result = "1";
				}
			} else {
				result = "1"; //默认为无限制
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "1"; //默认为无限制
		}
		return result;
	}
	
	/**
	 * TENDA 带宽模式
	 * @param downmin
	 * @param downmax
	 * @return
	 */
	public String TENDAConvertModeType(String downmin,String downmax) {
		/**
		 * 判断带宽模式
		 */
		String result = null;

		try {
			if(  downmin != null &&
					downmax != null) { //完整数据才去判断
				// Mode "0" only when downmax is exactly "12800".
				if("12800".equals(downmax)) {
					result = "0";
				} else {
					result = "1";
				}
			} else {
				result = "1"; //默认为无限制
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "1"; //默认为无限制
		}
		return result;
	}

	public ArrayList<String> ConvertIpType(String tip) {
		
		if(tip == null) {
			return null;
		}
		
		ArrayList<String> iptype = new ArrayList<String>();

		try {

			/**
			 * 格式转换
			 */
			if (!tip.contains("-")) {
				iptype.add(tip.substring(tip.lastIndexOf(".") + 1));
				iptype.add(tip.substring(tip.lastIndexOf(".") + 1));

			} else {

				String[] iptypetemp = tip.replaceAll(" ", "").split("-");

				if (iptypetemp.length == 2) {
					iptype.add(iptypetemp[0].substring(iptypetemp[0].lastIndexOf(".") + 1));
					iptype.add(iptypetemp[1].substring(iptypetemp[1].lastIndexOf(".") + 1));
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iptype;
	}

	/**
	 * 路由器IP
	 * @return
	 */
	public String GetRouterIp() {

		// A null gateway returns "" without caching, so a later call can still fill m_routerip.
		if (m_routerip != null) {
			return m_routerip;
		}

		String myrouter  = ScanManager.getGatewayIp();
		if (myrouter == null){
			return "";
		}

		m_routerip = myrouter.substring(0,myrouter.lastIndexOf(".") + 1); //前三个
		return m_routerip;
	}
	
	/**
	 * 范围IP
	 * @param rulestartip
	 * @param ruleendip
	 * @return
	 */
	public String ConvertIpTypeToRouter(String rulestartip,String ruleendip) {
		if(rulestartip == null || ruleendip == null) {
			return null;
		}
		// If the gateway is still unknown, GetRouterIp leaves m_routerip null and this returns
		// null.
		if(m_routerip == null) {
			GetRouterIp();
			if(m_routerip == null) {
				return null;
			}
		}
		String ipType = null;
		if(!rulestartip.equals(ruleendip)) {
			ipType = m_routerip +rulestartip + "-" + m_routerip + ruleendip;
		} else {
			ipType = m_routerip + rulestartip;
		}
		return ipType;
	}

	public String GetIpToSting(String val) {
		int[] ipStr = new int[4];
		long ival = 0;
		try {
			ival = Long.parseLong(val);
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < 4; i++) {
			ipStr[i] = (int) Math.floor(ival / Math.pow(256, 3 - i));
			ival = (long) (ival % Math.pow(256, 3 - i));
		}
		String arpIpStr = ipStr[0] + "." + ipStr[1] + "." + ipStr[2] + "." + ipStr[3];
		return arpIpStr;
	}
	
	/**
	 * 将192.168.1.1形式的IP转换成数字后减去256的4次方
	 * @param val
	 * @return
	 */
	public long GetIpToLong(String val) {
		
		if(val == null) {
			return -1;
		}
		
		try {
			String[] valarray = val.replace(".", "-").split("-");
			long valconstant = (long) (Math.pow(256, 4));
			if (valarray != null && valarray.length == 4) {
				int ip1 = Integer.parseInt(valarray[0]);
				int ip2 = Integer.parseInt(valarray[1]);
				int ip3 = Integer.parseInt(valarray[2]);
				int ip4 = Integer.parseInt(valarray[3]);
				long vallong = (long) (ip1 * Math.pow(256, 3) + ip2 * Math.pow(256, 2) + ip3 * Math.pow(256, 1)
						+ ip4 * Math.pow(256, 0));
				return vallong - valconstant;
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	
	public String GetIpToLongString(String val) {
		
		if(val == null) {
			return "";
		}
		
		try {
			String[] valarray = val.replace(".", "-").split("-");
			if (valarray != null && valarray.length == 4) {
				int ip1 = Integer.parseInt(valarray[0]);
				int ip2 = Integer.parseInt(valarray[1]);
				int ip3 = Integer.parseInt(valarray[2]);
				int ip4 = Integer.parseInt(valarray[3]);
				long vallong = (long) (ip1 * Math.pow(256, 3) + ip2 * Math.pow(256, 2) + ip3 * Math.pow(256, 1)
						+ ip4 * Math.pow(256, 0));
				return new String(Long.toString(vallong));
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	
	/**
	 * 记录DHCP中IP地址段
	 *
	 */
	public class DHCPData {
		
		public String dhcpstartip;
		public String dhcpendip;
		
		/**
		 * Fields start as empty strings, so get_staticbindingip returns non-null fields before the
		 * first set_staticbindingip call.
		 */
		public DHCPData () {
			dhcpstartip = "";
			dhcpendip = "";
		}
	}
}
