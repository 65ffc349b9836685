/*
 * Collects nearby 2.4 GHz access points through a Wi-Fi scan and turns them into an interference
 * level and a suggested channel. startScan registers a ScanResultReceiver and starts scanning. The
 * receiver fills apList, currentAp, channelCount and neighborSignal, and sorts apList. It calls
 * stopScan before calling findBestChannel and reporting to callback. estimateInterference and
 * findBestChannel read the sorted apList and currentAp, so they give usable results only after the
 * receiver has found the own AP.
 */
package com.evletra.diagnosenetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 进行信号扫描获取相关参数
 */
public final class ChannelScanner {
	private Context context; // 上下文
	String bssid; // 当前AP的bssid
	ApInfo currentAp = null; // 本端AP
	/* 干扰信息 */
	InterferenceCallback callback; // 干扰结果回调接口
	ApInfo interferingAp = null; // 干扰AP，以任意一个作为干扰强度的参考即可
	int neighborSignal = 0;// 邻居干扰强度
	int extraSignal = 0;// 非wifi干扰强度
	/* end 干扰信息 */
	List scanResults = null;// 扫描结果列表
	List apList = new ArrayList(); // 扫描到的所有AP列表信息
	WifiManager wifiManager = null;// wifi管理者
	private BroadcastReceiver scanReceiver = null; // 扫描广播接收者
	/**
	 * Highest channel examined; 13 until ScanResultReceiver resets it from the own AP's channel.
	 */
	int channelCount = 13;// 信道数量
	/* 信道和频率对应列表。 索引：信道，值：频率 */
	ArrayList channelFrequencies = new ArrayList(Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467,
			2472, 2484));
	/* end 信道和频率对应列表 */

	/**
	 * 
	 * @param context
	 * @param bssid
	 *            AP的bssid
	 * @param interferenceStateCallback
	 *            干扰回调函数
	 */
	public ChannelScanner(Context context, String bssid, InterferenceCallback interferenceStateCallback) {
		this.context = context;
		this.bssid = bssid;
		this.callback = interferenceStateCallback;
	}

	/**
	 * 干扰估计
	 * 
	 * @param refChannel
	 *            参考信道
	 */
	private double estimateInterference(int refChannel) {
		// Examines channels refChannel-3 to refChannel+3, clamped to 1..channelCount, and returns
		// the largest weighted signal, or 0.0 when no usable AP is in range; refChannel 2 gives m
		// 1 and n 5.
		int m = 0, n = 0;
		ApInfo temAp = null;
		double tempInterference = 0.0;
		double maxInterference = 0.0;
		if ((refChannel - 3) > 0) {
			m = refChannel - 3;
		} else {
			m = 1;
		}
		if ((refChannel + 3) > channelCount) {
			n = channelCount;
		} else {
			n = refChannel + 3;
		}
		for (int v = m; v <= n; v++) {// 扫描信道
			temAp = null;
			// With several APs on the own channel, the first whose BSSID is not similar to bssid
			// is used; other channels use their first AP in list order, which is the strongest
			// after SignalComparator's sort.
			if (apsOnChannel(v).size() > 0) {// 此信道有AP
				if (currentAp.channel == v) {
					if (apsOnChannel(v).size() == 1) {// 1、假如本端AP所在信道只有本端AP自己，则不计算
						continue;
					} else {// 2、假如本端AP所在信道有除本端AP的其他AP
						for (int j = 0; j < apsOnChannel(v).size(); j++) {
							if (!ChannelScanner.isSimilarBssid(bssid, ((ApInfo) apsOnChannel(v).get(j)).bssid)) {
								temAp = (ApInfo) apsOnChannel(v).get(j);
								break;
							}
						}
					}
				} else {// 其他信道则只有一个AP
					temAp = (ApInfo) apsOnChannel(v).get(0);
				}
				if (temAp != null) {
					int signal = temAp.signal;
					
					// Weights fall with distance: signal 5 two channels away gives 0.7 * 5 = 3.5,
					// and three channels away 2.0.
					if (Math.abs(refChannel - v) == 3) {
						tempInterference = 0.4 * signal;
					} else if (Math.abs(refChannel - v) == 2) {
						tempInterference = 0.7 * signal;
					} else if (Math.abs(refChannel - v) == 1) {
						tempInterference = 0.9 * signal;
					} else if (Math.abs(refChannel - v) == 0) {
						tempInterference = 1.0 * signal;
					}
					if (tempInterference > maxInterference) {
						maxInterference = tempInterference;
					}
				}
			}
		}
		return maxInterference;
	}

	/**
	 * 
	 * @param bssid1
	 * @param bssid2
	 * @return BSSID之间的相似度，相似度超过一定值可被认为是同一AP
	 */
	static boolean isSimilarBssid(String bssid1, String bssid2) {
		// Compares characters position by position over bssid1's length; any of the 17 slots left
		// unmatched, including slots past a shorter bssid1, counts as a difference, so one or two
		// differing characters still count as similar.
		boolean[] bSimilar = new boolean[17];
		int difference = 0;
		for (int i = 0; i < bssid1.length(); i++) {
			if (bssid1.charAt(i) == bssid2.charAt(i)) {
				bSimilar[i] = true;
			} else {
				bSimilar[i] = false;
			}
		}
		for (int index = 0; index < bSimilar.length; index++) {
			if (!bSimilar[index]) {
				difference++;
			}
		}
		return difference <= 2;
	}

	/**
	 * 
	 * @param channel
	 * @return 返回channel信道上的AP信息列表
	 */
	final List apsOnChannel(int channel) {
		// Builds a new list on every call, keeping apList order, so each call in the loops walks
		// apList again.
		List list = new ArrayList();
		int count = apList.size();
		for (int counter = 0; counter < count; counter++) {
			if (((ApInfo) apList.get(counter)).channel == channel) {
				list.add((ApInfo) apList.get(counter));
			}
		}
		return list;
	}

	/**
	 * 
	 * @return 最佳信道
	 */
	final int findBestChannel() {
		// Starts from the own channel and its estimate, then tries every other channel and
		// switches only on a strictly lower value. Estimates 3.5 on own channel 6, 2.8 on channel
		// 1 and 2.8 on channel 11 give channel 1.
		int finalChannel = currentAp.channel;
		double tempInterference2 = estimateInterference(finalChannel); // 使用当前AP所在信道，以便进行之后的信道比较
		double interference = tempInterference2;
		int counter = channelCount;
		for (int i = 1; i <= counter; i++) {
			if (i == currentAp.channel) {
				// 当前AP所处信道不计算
			} else {
				tempInterference2 = estimateInterference(i);
				if (tempInterference2 < interference) {
					interference = tempInterference2;
					finalChannel = i;
				}
				tempInterference2 = interference;
			}
		}

		return finalChannel;
	}

	/**
	 * 开始信号扫描
	 */
	public final void startScan() {
		// The manager is fetched again here because stopScan clears it; disabled Wi-Fi is reported
		// as -1, -1 through callback.
		if (wifiManager == null) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
		// 当前wifi不可用，则返回错误
		if (!wifiManager.isWifiEnabled()) {
			callback.onInterferenceResult(-1, -1);
		}
		// 创建广播接收者
		if (scanReceiver == null) {
			scanReceiver = new ScanResultReceiver(this);
		}
		// 注册广播接收者
		context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		if (wifiManager != null) {
			wifiManager.startScan();
		}
	}

	/**
	 * 停止信号扫描
	 */
	public final void stopScan() {
		Log.e(getClass().getSimpleName(), "销毁监听器");
		if (scanReceiver != null) {
			try {
				// Clearing wifiManager makes any late ScanResultReceiver.onReceive return at once.
				context.unregisterReceiver(scanReceiver);
				scanReceiver = null;
				wifiManager = null;
			} catch (IllegalArgumentException e) {
				// 接收者未注册时忽略
			}
		}
	}
}
