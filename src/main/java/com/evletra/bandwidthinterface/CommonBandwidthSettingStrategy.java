/*
 * Picks a BandwidthOperator once, at construction, from the device manufacturer and a capability
 * code, and forwards each rule operation to it. It also derives default limits from a total
 * bandwidth. It splits the local host range into segments that leave out the gateway and this
 * phone, and adds a rule for each segment. Save writes a rule list to a file with Java
 * serialization, and Recover reads it back once and then deletes it.
 */
package com.evletra.bandwidthinterface;

import android.text.TextUtils;

import com.evletra.cpelib.FrameEnv;
import com.evletra.app.AppContext;
import com.evletra.scan.ScanManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class CommonBandwidthSettingStrategy {

	/**
	 * Stays null unless the tempno constructor matched a case, so isNoSupport is true exactly
	 * while it is null.
	 */
	private BandwidthOperator strategy = null;
	public boolean isNoSupport = true;
	/**
	 * Built at construction, so AppContext must already hold the application by then.
	 */
	private final String PATH = AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath() + File.separator + "bandwidthdata.txt";

	/**
	 * Leaves strategy null, so only GetSettingRules, Save, Recover and DelFile work on an object
	 * built this way.
	 */
	public CommonBandwidthSettingStrategy() {

	}
	
  /**
   * 初始化设置策略
   * @param tempno 能力 
   */
	public CommonBandwidthSettingStrategy(String tempno) {
		isNoSupport = true;
		// A null manufacturer, or one matching neither value below, leaves nothing chosen.
		if(FrameEnv.getManufactury() != null) {
			if("TPLINK".equals(FrameEnv.getManufactury())) {
				// Codes 2, 3 and 4 share one operator, and 1 and 6 each get their own; any other
				// code leaves strategy null.
				if("2".equalsIgnoreCase(tempno) || "3".equalsIgnoreCase(tempno) || "4".equalsIgnoreCase(tempno) || "4".equalsIgnoreCase(tempno)) {
					BandwidthOperator tempstrategy = new TPBandwidthOperatorStrategyTwo();
					strategy = tempstrategy;
					isNoSupport = false;
				} else if("1".equalsIgnoreCase(tempno)) {
					BandwidthOperator tempstrategy = new TPBandwidthOperatorStrategyOne();
					strategy = tempstrategy;
					isNoSupport = false;
				} else if("6".equalsIgnoreCase(tempno)) {
					BandwidthOperator tempstrategy = new TPBandwidthOperatorStrategyThree();
					strategy = tempstrategy;
					isNoSupport = false;
				}
			} else if("TENDA".equals(FrameEnv.getManufactury())){
				// For this manufacturer tempno is not consulted; every device type except this
				// exact value gets the operator.
				if(!"Tenda".equals(FrameEnv.getNeType())) {
					BandwidthOperator tempstrategy = new TDBandwidthOperatorStrategyOne();
					strategy = tempstrategy;
					isNoSupport = false;
				}
			}
		}
	}
	
	/**
	 * 根据路由的型号和带宽大小设置默认设置的条件
	 * 1、中兴的设置为512/512
	 * 2、腾达的根据不同的带宽，动态设置不同的数值
	 * 3、其他的型号均设置为1M以上，最高的为512以上
	 */
	public DeviceBandwidthData GetSettingRules(float totalbandwidth) {
		System.out.println("--YF--totalbandwidth:" + totalbandwidth);
		DeviceBandwidthData data = new DeviceBandwidthData();
		// Debug builds pin all four limits to 512 and leave mode null.
		if(AppContext.getInstance().isDebug()) {
			data.maxdownbandwidth = "512";
			data.maxupbandwidth = "512";
			data.mindownbandwidth = "512";
			data.minupbandwidth = "512";
		}
		else if("TENDA".equals(FrameEnv.getNeType())) {
			if(totalbandwidth > 2) {
				// The float is truncated before scaling: 10.0 gives (10000 - 2000) / 8 = 1000,
				// while 2.9 truncates to 2 and gives 0, which is raised to the floor of 128.
				int value = ((int)totalbandwidth * 1000 - 2000) / 8;
				if(value < 128) {
					value = 128;
				}
				data.maxdownbandwidth = "" + value;
				data.maxupbandwidth = "64";
				data.mindownbandwidth = "1";
				data.minupbandwidth = "1";
			} else {
				data.maxdownbandwidth = "128";
				data.maxupbandwidth = "64";
				data.mindownbandwidth = "1";
				data.minupbandwidth = "1";
			}
		}
		else {
			if(totalbandwidth > 2) {
				// Same rule without the divide by 8: 10.0 gives 8000, and 2.9 gives 0, which is
				// raised to the floor of 1000. Only this branch sets mode.
				int value = ((int)totalbandwidth * 1000 - 2000);
				if(value < 1000) {
					value = 1000;
				}
				System.out.println("--YF--value:" + value);
				data.maxdownbandwidth = "" + value;
				data.maxupbandwidth = "512";
				data.mindownbandwidth = "1";
				data.minupbandwidth = "1";
         data.mode = "1";
			} else {
				data.maxdownbandwidth = "1000";
				data.maxupbandwidth = "512";
				data.mindownbandwidth = "1";
				data.minupbandwidth = "1";
        data.mode = "1";
			}
		}
		return data;
	}
	
	/**
	 * 用与限制的名单中除开自己手机的带宽值
	 */
	public void SetWithoutMyphoneBandwidthValue(DeviceBandwidthData data) {
		// Only the last octets of the gateway and phone addresses are used, so both are taken to
		// lie in one 1 to 254 range. An empty address returns without adding anything.
		String routerip = ScanManager.getGatewayIp();
		if(TextUtils.isEmpty(routerip)) {
			return;
		}
		routerip = routerip.substring(routerip.lastIndexOf(".") + 1);
		String myip = ScanManager.getLocalIp();
		if(TextUtils.isEmpty(myip)) {
			return;
		}
		String mylastip = myip.substring(myip.lastIndexOf(".") + 1);
		int routeripdata = 1;
		int mystartip = 0;
		int myendip = 0;
		// mystartip and myendip are the octets just above and below the phone's. If a parse fails,
		// whatever values are held at that point are used, starting from gateway 1 and both
		// neighbours 0.
		try {
			mystartip = Integer.parseInt(mylastip) + 1;
			myendip = Integer.parseInt(mylastip) - 1;
			if("1".equals(routerip)) {
				routeripdata = 1;
			} else {
				routeripdata = Integer.parseInt(routerip);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// 按网关和本机地址把 1-254 分成若干段分别限速
		switch (routeripdata) {
		// Gateway 1 and phone 100 give the ranges 2-99 and 101-254. Phone 2 makes myendip 1, so
		// only 3-254 is added.
		case 1:
			if(myendip == 1) {
				// The one data object is overwritten between calls, so each AddBandwidth must be
				// done with its fields before the next assignment. The limit fields ride along
				// unchanged.
				data.startip = String.valueOf(mystartip);
				data.endip = "254";
				AddBandwidth(data);
			} else {
				data.startip = "2";
				data.endip = String.valueOf(myendip);
				AddBandwidth(data);
				data.startip = String.valueOf(mystartip);
				data.endip = "254";
				AddBandwidth(data);
			}
			break;
		// Gateway 254 and phone 100 give 1-99 and 101-253; phone 253 gives just 1-252.
		case 254:
			if(mystartip == 254) {
				data.startip = "1";
				data.endip = String.valueOf(myendip);
				AddBandwidth(data);
			} else {
				data.startip = "1";
				data.endip = String.valueOf(myendip);
				AddBandwidth(data);
				data.startip = String.valueOf(mystartip);
				data.endip = "253";
				AddBandwidth(data);
			}
			break;
		default:
			// Gateway 50 and phone 100 give 1-49, 51-99 and 101-254. When the gateway is right
			// next to the phone, one range drops out; gateway 101 and phone 100 give 1-99 and
			// 102-254.
			int routerstartip = routeripdata + 1;
			int routerendip = routeripdata - 1;
			if(routeripdata >= mystartip) {
				if(routeripdata == mystartip) {
					data.startip = "1";
					data.endip = String.valueOf(myendip);
					AddBandwidth(data);
					data.startip = String.valueOf(routerstartip);
					data.endip = "254";
					AddBandwidth(data);
				} else {
					data.startip = "1";
					data.endip = String.valueOf(myendip);
					AddBandwidth(data);
					data.startip = String.valueOf(mystartip);
					data.endip = String.valueOf(routerendip);
					AddBandwidth(data);
					data.startip = String.valueOf(routerstartip);
					data.endip = "254";
					AddBandwidth(data);
				}
			} else {
				if(routeripdata == myendip) {
					data.startip = "1";
					data.endip = String.valueOf(routerendip);
					AddBandwidth(data);
					data.startip = String.valueOf(mystartip);
					data.endip = "254";
					AddBandwidth(data);
				} else {
					data.startip = "1";
					data.endip = String.valueOf(routerendip);
					AddBandwidth(data);
					data.startip = String.valueOf(routerstartip);
					data.endip = String.valueOf(myendip);
					AddBandwidth(data);
					data.startip = String.valueOf(mystartip);
					data.endip = "254";
					AddBandwidth(data);
				}
			}
			break;
		}
	}
	
	/**
	 * Deletes the old file first, then writes each entry followed by a null marker that Recover
	 * stops on. Returns false on an error, which may leave no file.
	 */
	public boolean Save(ArrayList<DeviceBandwidthData> list) {
		DelFile();
		try {
			FileOutputStream fout = new FileOutputStream(PATH);
			try {
				ObjectOutputStream obout = new ObjectOutputStream(fout);
				for(int i = 0; i < list.size(); i++) {
					obout.writeObject(list.get(i));
				}
				obout.writeObject(null);
				obout.flush();
				obout.close();
			} finally {
				fout.close();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Any failure ends the read and returns the entries read so far, possibly none. That includes
	 * a missing file, a broken stream, or an object that is not DeviceBandwidthData. The finally
	 * block deletes the file on every path, so a saved list can be recovered only once.
	 */
	public ArrayList<DeviceBandwidthData> Recover() {
		ArrayList<DeviceBandwidthData> list = new ArrayList<DeviceBandwidthData>();
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(PATH);
			ObjectInputStream obin = new ObjectInputStream(fin);
			while(true) {
				Object obj = obin.readObject();
				if(obj == null) {
					break;
				}
				DeviceBandwidthData per = (DeviceBandwidthData) obj;
				list.add(per);
				System.out.println("--YF--" + per.startip);
			}
			obin.close();
		} catch (Exception e) {
			
		}
		finally {
			if(fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
				}
			}
			DelFile();
		}
		return list;
	}
	
	/**
	 * Errors, and a delete that returns false, are ignored.
	 */
	public void DelFile() {
		try {
			File file = new File(PATH);
			if(file != null && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * These delegates throw NullPointerException while strategy is null, so check isNoSupport
	 * before calling them.
	 */
	public boolean AddBandwidth(DeviceBandwidthData bandwidthdata) {
		return strategy.AddBandwidth(bandwidthdata);
	}

	public boolean DelAllBandwidth() {
		return strategy.DelAllBandwidth();
	}
	
	public void DelBandwidth(DeviceBandwidthData bandwidthdata) {
		strategy.DelBandwidth(bandwidthdata);
	}
	
	public ArrayList<DeviceBandwidthData> GetBandwidthRule() {
		return strategy.GetBandwidthRule();
	}
	
	public String GetBandwidthInfo() {
		return strategy.GetBandwidthInfo();
	}
	
	public void SetBandwidthInfo() {
		strategy.SetBandwidthInfo();
	}

}
