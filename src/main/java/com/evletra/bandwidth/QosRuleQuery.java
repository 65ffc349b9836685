/*
 * Reads and edits the router's bandwidth-control objects through request objects that list
 * instances, or get, set or delete one instance. A list query returns a MapResult whose "Count"
 * gives n and whose keys "1" to "n" hold instance IDs. Each ID is then fetched with GetInstRequest
 * for its attribute map. Rules are keyed by MAC: addUserRule writes one, getRuleList reads all,
 * and removeRules deletes by MAC and then sweeps what remains. getAllDeviceInfo joins wired ports,
 * whose MAC comes from the access-device list, with wireless entries; all members are static and
 * keep no state between calls.
 */
package com.evletra.bandwidth;

import android.text.TextUtils;

import com.evletra.app.DataBuffer;
import com.evletra.ztelib.webd.DelInstRequest;
import com.evletra.ztelib.webd.GetInstRequest;
import com.evletra.ztelib.webd.InstMapResult;
import com.evletra.ztelib.webd.FailureResult;
import com.evletra.ztelib.webd.MapResult;
import com.evletra.ztelib.webd.QueryInstRequest;
import com.evletra.ztelib.webd.Result;
import com.evletra.ztelib.webd.SetInstRequest;
import com.evletra.ztelib.webd.SuccessResult;
import com.evletra.ztelib.webd.TaskParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class QosRuleQuery {
	/**
	 * Object ID of the per-MAC bandwidth rules; getRuleList spells the same ID inline.
	 */
	private static final String OBJ_QOS_BCRULE_ID = "OBJ_QOS_BCRULE_ID";

	/**
	 * Fills order from Throughput and mac from ADMACAddress. A failed fetch returns the entry
	 * untouched, and a missing or non-numeric Throughput gives order 0.
	 */
	private static HostEntry getWlanInfo(String instID) {
		HostEntry host = new HostEntry();
		int result = 0;
		HashMap map = null;

		Result attrResult = GetInstRequest.create("OBJ_WLANAD_ID", instID).execute();

		if (attrResult instanceof InstMapResult) {
			map = ((InstMapResult) attrResult).getMap();
		}

		if (map == null) {
			return host;
		}

		try {
			if (map.get("Throughput") != null) {
				result = Integer.parseInt(map.get("Throughput").toString());
				host.order = result;
			} else {
				host.order = 0;
			}
		} catch (NumberFormatException e) {
			host.order = 0;
		}

		if (map.get("ADMACAddress") != null) {
			host.mac = map.get("ADMACAddress").toString();
		}
		return host;
	}

	/**
	 * Order comes from RealtimeSpeed, or 0 if it is missing or non-numeric. The mac comes from the
	 * first access device whose Interface, upper-cased and prefixed with "IGD.LD1.", equals instId
	 * ignoring case; e.g. Interface "eth2" matches "IGD.LD1.ETH2".
	 */
	private static HostEntry getEthernetInfo(String instId, ArrayList accessDevices) {
		HashMap attrMap = null;
		HostEntry e = new HostEntry();
		// 获取端口信息
		int result = 0;
		String interfaceName = "IGD.LD1.";

		Result attrResult = GetInstRequest.create("OBJ_ETH_ID", instId).execute();
		if (attrResult instanceof InstMapResult) {
			attrMap = ((InstMapResult) attrResult).getMap();
		}

		if (attrMap == null) {
			return e;
		}

		try {
			if (attrMap.get("RealtimeSpeed") != null) {
				result = Integer.parseInt(((String) attrMap.get("RealtimeSpeed")).toString());
				e.order = result;
			} else {
				e.order = 0;
			}
		} catch (NumberFormatException e2) {
			e.order = 0;
		}

		// 获取接口所引MAC地址
		for (int j = 0; j < accessDevices.size(); j++) {
			// The instance "IGD.WD1.ETH1" never matches any device, so its mac is never taken from
			// the access list.
			if (instId.equalsIgnoreCase("IGD.WD1.ETH1")
					|| !instId.equalsIgnoreCase(interfaceName + ((String) ((HashMap) accessDevices.get(j)).get("Interface")).toUpperCase(Locale.US))) {
				continue;
			}

			if (((HashMap) accessDevices.get(j)).get("MACAddress") != null) {
				e.mac = ((String) ((HashMap) accessDevices.get(j)).get("MACAddress")).toString();
			}
			break;
		}

		// If no device matched and mac is still null it becomes "", which getEthernetDevices
		// filters out as empty.
		if (e.mac == null) {
			e.mac = "";
		}

		return e;
	}

	/**
	 * The MAC fills both MACDev and UserName; the max and min download values become
	 * BandwithRateMax and BandwithRateMin.
	 */
	public static boolean addUserRule(BandwidthRule rule) {
		DataBuffer data = null;
		HashMap addInfo = new HashMap();
		addInfo.put("MACDev", rule.mac);
		addInfo.put("BandwithRateMax", rule.maxDownBandwidth);
		addInfo.put("BandwithRateMin", rule.minDownBandwidth);
		addInfo.put("UserName", rule.mac);

		data = addQosRule(addInfo);
		boolean result = false;
		// Retries once after 500 ms when the first add reports done false; an interrupted sleep
		// leaves false with no second attempt.
		if (data == null) {
			result = false;
		} else {
			if (!data.done) {
				result = false;
				//如果返回失败，等待500毫秒后重试一次
				try {
					Thread.sleep(500);
					data = addQosRule(addInfo);
					if (data == null) {
						result = false;
					} else {
						result = data.done;
					}
				} catch (InterruptedException e) {
					// 被中断时不再重试，返回false
				}

			} else {
				result = data.done;
			}
		}

		return result;
	}

	/**
	 * Each value must be a non-null String, since toString is called on it. The set uses an empty
	 * instance ID, and any non-success result is cast to FailureResult, with its error ID and
	 * message copied into count and label.
	 */
	private static DataBuffer addQosRule(HashMap addInfo) {
		DataBuffer data = new DataBuffer();
		ArrayList params = new ArrayList();

		params.add(new TaskParam("MACDev", ((String) addInfo.get("MACDev")).toString()));
		params.add(new TaskParam("BandwithRateMax", ((String) addInfo.get("BandwithRateMax")).toString()));
		params.add(new TaskParam("UserName", ((String) addInfo.get("UserName")).toString()));
		params.add(new TaskParam("BandwithRateMin", ((String) addInfo.get("BandwithRateMin")).toString()));

		Result addResult = SetInstRequest.create(OBJ_QOS_BCRULE_ID, "", params).execute();
		if (addResult instanceof SuccessResult) {
			data.done = true;
		} else {
			data.done = false;
			data.count = ((FailureResult) addResult).getError().getErrorID();
			data.label = ((FailureResult) addResult).getError().getMessage().toString();
		}

		return data;
	}

	/**
	 * Deletes go one by one by MAC and their results are ignored. After a 500 ms pause, which runs
	 * on even if interrupted, the list is read again and each rule still listed gets one more
	 * delete. Returns true on every path, also when the re-read gives null.
	 */
	public static boolean removeRules(ArrayList rules) {
		for (int i = 0; i < rules.size(); i++) {
			deleteRuleByMac(((BandwidthRule) rules.get(i)).mac);
		}

		//策略删除完成后，sleep 500ms,查询当前配置信息，如果有策略继续进行删除
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// 被中断时直接进行后续查询
		} finally {
			ArrayList ruleList = getRuleList();
			if (null == ruleList) {
				return true;
			}
			if (ruleList.size() > 0) {
				for (int i = 0; i < ruleList.size(); i++) {
					deleteRuleByMac(((BandwidthRule) ruleList.get(i)).mac);
				}
			}
		}

		return true;

	}

	/**
	 * Scans every rule instance, fetching each in turn, and deletes the first whose MACDev equals
	 * mac ignoring case; each call repeats the full scan, so removing n rules costs n scans.
	 */
	private static DataBuffer deleteRuleByMac(String mac) {
		DataBuffer dataResult = new DataBuffer();
		HashMap ruleList = new HashMap();
		Result queryListResult = QueryInstRequest.create(OBJ_QOS_BCRULE_ID, "IGD", new ArrayList()).execute();
		Integer count = 0;
		boolean isFind = false;
		String instId = "";
		String targetInstId = "";

		if (queryListResult instanceof MapResult) {
			ruleList = ((MapResult) queryListResult).getMap();

			count = (Integer) ruleList.get("Count");

			if (count.intValue() > 0) {
				for (int i = 1; i <= count.intValue(); i++) {
					instId = (String) ruleList.get(String.valueOf(i));

					isFind = false;
					Result itemResult = GetInstRequest.create(OBJ_QOS_BCRULE_ID, instId).execute();

					if (itemResult instanceof InstMapResult) {
						HashMap itemAttrs = ((InstMapResult) itemResult).getMap();
						isFind = mac.equalsIgnoreCase(((String) itemAttrs.get("MACDev")).toString());
					}

					if (isFind) {
						targetInstId = instId;
						break;
					}
				}
			}
		}

		if ((targetInstId != null) && (!targetInstId.equals(""))) {
			Result delReslut = DelInstRequest.create(OBJ_QOS_BCRULE_ID, targetInstId).execute();
			if (delReslut instanceof SuccessResult) {
				dataResult.done = true;
			} else {
				dataResult.done = false;
				dataResult.count = ((FailureResult) delReslut).getError().getErrorID();
				dataResult.label = ((FailureResult) delReslut).getError().getMessage().toString();
			}
		} else {
			// No match, including after a failed list query, is marked done false with its own
			// code and a fixed label.
			dataResult.done = false;
			dataResult.count = -131;
			dataResult.label = "Can't find data!";
		}
		return dataResult;
	}

	@SuppressWarnings("unchecked")
	public static ArrayList getAllDeviceInfo() {
		ArrayList devices = new ArrayList();
		ArrayList ethHosts = new ArrayList();
		ArrayList wlanHosts = new ArrayList();
		try {
			// 获取有线设备
			ethHosts = getEthernetDevices();
			// 获取无线设备
			wlanHosts = getWlanDevices();
			// 合并两类设备
			devices.addAll(ethHosts);
			devices.addAll(wlanHosts);
		} catch (Exception e) {
			devices = null;
		} catch (Throwable e) {
			devices = null;
		}
		return devices;
	}

	/**
	 * Returns "1" only when DownBandwithTotal parses to at least 100000, Enable is not "0" and
	 * Mode is not "1"; a failed fetch, an empty or bad number, or a lower total gives "0". E.g.
	 * 100000 with Enable "1" and Mode "2" gives "1", but the same with Mode "1" gives "0".
	 */
	public static String getBandwidthLimitStatus() {
		String result = "0";

		HashMap info = new HashMap();
		DataBuffer buffer = new DataBuffer();

		Result attrResult = GetInstRequest.create("OBJ_QOS_BANDWITHCTL_ID", "IGD").execute();

		if (attrResult instanceof InstMapResult) {
			info = ((InstMapResult) attrResult).getMap();
			HashMap map = new HashMap();

			map.put("Enable", info.get("Enable").toString());
			map.put("DownBandwithTotal", info.get("DownBandwithTotal").toString());
			map.put("Mode", info.get("Mode").toString());
			map.put("UpBandwithTotal", info.get("UpBandwithTotal").toString());
			// The buffer holds this single map, read back below at index 0.
			buffer.addItem(map);

			buffer.done = true;
		} else {
			buffer.done = false;
			buffer.count = ((FailureResult) attrResult).getError().getErrorID();
			buffer.label = ((FailureResult) attrResult).getError().getMessage().toString();
		}

		if (buffer.done && (buffer.items != null)) {
			HashMap item = (HashMap) buffer.items.get(0);

			String downBandwithTotal = (String) item.get("DownBandwithTotal");
			if ((downBandwithTotal != null) && (!downBandwithTotal.equals(""))) {
				try {
					int downTotal = Integer.parseInt(downBandwithTotal);
					if ((downTotal == 100000) || downTotal > 100000) {
						if ((item.get("Enable") != null) && (item.get("Mode") != null)) {
							if ((!((String) item.get("Enable")).toString().equals("0")) && (!((String) item.get("Mode")).toString().equals("1"))) {
								result = "1";
							} else {
								result = "0";
							}
						} else {
							result = "0";
						}
					}
				} catch (Exception e) {
					result = "0";
				}
			}
		}

		return result;
	}

	/**
	 * Returns null only when the list query fails. Otherwise it gives one BandwidthRule per listed
	 * instance, with an upper-cased MAC and the max and min download values, each "" where absent.
	 */
	public static ArrayList getRuleList() {
		HashMap ruleList = new HashMap();
		HashMap littleHash = new HashMap();
		ArrayList list = new ArrayList();
		String instId = "";
		String maxBW = "";
		String minBW = "";
		Integer count = 0;
		Result attrResult;
		Result queryListResult = QueryInstRequest.create("OBJ_QOS_BCRULE_ID", "IGD", new ArrayList()).execute();
		BandwidthRule rule;

		if (queryListResult instanceof MapResult) {
			ruleList = ((MapResult) queryListResult).getMap();
		} else {
			return null;
		}

		count = (Integer) ruleList.get("Count");

		if (count.intValue() > 0) {
			for (int i = 1; i <= count.intValue(); i++) {
				instId = (String) ruleList.get(String.valueOf(i));
				littleHash = new HashMap();

				attrResult = GetInstRequest.create("OBJ_QOS_BCRULE_ID", instId).execute();
				// If an instance fetch fails, littleHash stays empty and a rule is still added,
				// with a null mac and both bandwidths "".
				if (attrResult instanceof InstMapResult) {
					HashMap attrMap = ((InstMapResult) attrResult).getMap();
					littleHash.put("Mac", attrMap.get("MACDev").toString().toUpperCase(Locale.US));
					if (attrMap.get("BandwithRateMax") != null) {
						littleHash.put("BandwithRateMax", attrMap.get("BandwithRateMax").toString());
					} else {
						littleHash.put("BandwithRateMax", "");
					}

					if (attrMap.get("BandwithRateMin") != null) {
						littleHash.put("BandwithRateMin", attrMap.get("BandwithRateMin").toString());
					} else {
						littleHash.put("BandwithRateMin", "");
					}

					littleHash.put("InstID", instId);
				}

				maxBW = (littleHash.get("BandwithRateMax") != null) ?
						(String) littleHash.get("BandwithRateMax")
						: "";

				minBW = (littleHash.get("BandwithRateMin") != null) ?
						(String) littleHash.get("BandwithRateMin")
						: "";

				rule = new BandwidthRule();
				rule.mac = ((String) littleHash.get("Mac"));
				rule.maxDownBandwidth = maxBW;
				rule.minDownBandwidth = minBW;

				list.add(rule);
			}
		}

		return list;
	}

	/**
	 * The access-device list is fetched once and shared by every port lookup; ports whose mac is
	 * null or empty are left out.
	 */
	private static ArrayList getEthernetDevices() {
		HostEntry detail;
		HostEntry ethInfo = new HostEntry();

		ArrayList list = new ArrayList();
		ArrayList accessDevices = new ArrayList();
		HashMap plist = null;

		// 获取所有端口
		Result accessResult = QueryInstRequest.create("OBJ_ETH_ID", "IGD", new ArrayList()).execute();
		accessDevices = getAccessDevices();

		if (accessResult instanceof MapResult) {
			plist = ((MapResult) accessResult).getMap();
		} else {
			return list;
		}

		Integer count = (Integer) plist.get("Count");

		for (int i = 1; i <= count.intValue(); i++) {
			detail = getEthernetInfo((String) plist.get(String.valueOf(i)), accessDevices);
			if (!TextUtils.isEmpty(detail.mac)) {
				list.add(detail);
			}
		}

		return list;
	}

	/**
	 * Lists wireless entries under "IGD.LD1.WLAN1"; unlike the wired list, every entry is kept,
	 * even one whose fetch failed.
	 */
	private static ArrayList getWlanDevices() {
		HostEntry detail = new HostEntry();
		HashMap plist = null;
		ArrayList list = new ArrayList();
		// 获取所有端口
		Result accessResult = QueryInstRequest.create("OBJ_WLANAD_ID", "IGD.LD1.WLAN1", new ArrayList()).execute();

		if (accessResult instanceof MapResult) {
			plist = ((MapResult) accessResult).getMap();
		} else {
			return list;
		}

		Integer count = (Integer) plist.get("Count");

		for (int i = 1; i <= count.intValue(); i++) {
			detail = getWlanInfo((String) plist.get(String.valueOf(i)));
			list.add(detail);
		}

		return list;
	}

	/**
	 * Each access device becomes a map with Interface, MACAddress, HostName, Ip (from IPAddress)
	 * and InstID. Instances whose fetch fails are skipped, and a failed list query gives an empty
	 * list.
	 */
	private static ArrayList getAccessDevices() {
		int count = 0;
		HashMap result = null;
		HashMap accessDevices = null;
		ArrayList list = new ArrayList();
		String index = "";

		// 获取主机端口信息
		Result resultID = QueryInstRequest.create("OBJ_ACCESSDEV_ID", "IGD", new ArrayList()).execute();

		if (resultID instanceof MapResult) {
			result = ((MapResult) resultID).getMap();
		} else {
			return list;
		}

		count = (Integer) result.get("Count");
		for (int i = 1; i <= count; i++) {

			accessDevices = new HashMap();

			index = (String) result.get(String.valueOf(i));
			Result attrResult = GetInstRequest.create("OBJ_ACCESSDEV_ID", index).execute();
			if (attrResult instanceof InstMapResult) {
				HashMap attrMap = ((InstMapResult) attrResult).getMap();
				accessDevices.put("Interface", attrMap.get("Interface").toString());
				accessDevices.put("MACAddress", attrMap.get("MACAddress").toString());
				accessDevices.put("HostName", attrMap.get("HostName").toString());
				accessDevices.put("Ip", attrMap.get("IPAddress").toString());
				accessDevices.put("InstID", index);
				list.add(accessDevices);
			}
		}

		return list;
	}
}
