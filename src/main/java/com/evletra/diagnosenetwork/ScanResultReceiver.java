/*
 * Handles the scan-results broadcast for one ChannelScanner and computes its interference report.
 * Each delivery adds the scanned APs to apList and looks for the scanner's own BSSID. With no
 * results or no match it starts another scan and waits for the next broadcast. Once the own AP is
 * found, it sorts apList, sets channelCount, measures neighbour interference and stops the scan.
 * It then maps the gap between own signal and interference to an index of 1-5 and passes that and
 * findBestChannel's result to callback.
 */
package com.evletra.diagnosenetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

final class ScanResultReceiver extends BroadcastReceiver {
	final ChannelScanner scanner;

	ScanResultReceiver(ChannelScanner scanner) {
		this.scanner = scanner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			// stopScan clears wifiManager, so a broadcast arriving after the report is ignored.
			if (scanner.wifiManager == null) {
				return;
			}
			scanner.scanResults = scanner.wifiManager.getScanResults(); // 获取到附近所有的AP
			if(scanner. scanResults ==null || scanner.scanResults.size() == 0){
				scanner.wifiManager.startScan();
				return;
			}
			Iterator iterator = scanner.scanResults.iterator();
			while (iterator.hasNext()) {
				ScanResult temTe = (ScanResult) iterator.next();
				int frequency = temTe.frequency; // 频率
				// channelFrequencies holds 0 at index 0, so a frequency's index is its channel:
				// 2437 gives 6, 2484 gives 14, and any unlisted frequency gives -1.
				int channel = scanner.channelFrequencies.indexOf(frequency);// 信道
				int signal = WifiManager.calculateSignalLevel(temTe.level, 5) + 1;// 1-5信号强度
				ApInfo apInfo = new ApInfo(temTe.BSSID.toUpperCase(Locale.US), temTe.SSID, channel, signal, temTe.level);// 4、将扫描到的信息全部存储
				// The match is an exact, case-sensitive equals against the upper-cased scan BSSID,
				// so bssid must already be upper case to match.
				if (temTe.BSSID != null && temTe.BSSID.toUpperCase(Locale.US).equals(scanner.bssid)) {// 当前AP
					scanner.currentAp = apInfo;
				}
				if (!scanner.apList.contains(apInfo)) {
					scanner.apList.add(apInfo);
				}
			}
			if (scanner.currentAp == null) {// 若未找到自己
				scanner.wifiManager.startScan(); // 再扫描一次
			} else {// 此时表示已经找到自己
				// The channels analysed are 2.4 GHz ones. An AP outside them (channel -1, as on
				// 5 GHz) gets no level and no channel, as when Wi-Fi is off.
				if (scanner.currentAp.channel == -1) {
					scanner.stopScan();
					scanner.callback.onInterferenceResult(-1, -1);
					return;
				}
				if (!scanner.apList.isEmpty()) {
					Collections.sort(scanner.apList, new SignalComparator(scanner));
				}
				// 2、设定信道数量
				if (scanner.currentAp != null) {
					// An own channel of 11 limits the analysis to channels 1-11, while any channel
					// from 1 to 9 limits it to 1-9.
					if (scanner.currentAp.channel >= 10) {
						scanner.channelCount = scanner.currentAp.channel;
					} else {
						scanner.channelCount = 9;
					}
				}
				// 判断参考线
				if (scanner.currentAp != null) {
					int m = 0, n = 0;
					ApInfo temAp = null;
					double tempInterference = 0.0;
					// The strongest weighted neighbour signal sets neighborSignal, and values
					// rounding below 1 are skipped. Signal 5 one channel away weighs 4.5, which
					// Math.rint rounds to 4.
					if ((scanner.currentAp.channel - 3) > 0) {
						m = scanner.currentAp.channel - 3;
					} else {
						m = 1;
					}
					if ((scanner.currentAp.channel + 3) > scanner.channelCount) {
						n = scanner.channelCount;
					} else {
						n = scanner.currentAp.channel + 3;
					}
					for (int v = m; v <= n; v++) {// 扫描信道
						temAp = null;
						// On the own channel only interferingAp is recorded, and it is weighed
						// against neighborSignal after the loop.
						if (v == scanner.currentAp.channel) {// 返回当前信道上的AP
							if (scanner.apsOnChannel(v).size() > 0) {// 此信道有AP
								if (scanner.apsOnChannel(v).size() == 1) {// 1、假如本端AP所在信道只有本端AP自己，则不计算
									scanner.interferingAp = null;
								} else {// 2、假如本端AP所在信道有除本端AP的其他AP
									for (int j = 0; j < scanner.apsOnChannel(v).size(); j++) {
										if (!ChannelScanner.isSimilarBssid(scanner.bssid, ((ApInfo) scanner.apsOnChannel(v).get(j)).bssid)) {
											scanner.interferingAp = (ApInfo) scanner.apsOnChannel(v).get(j);
											break;
										}
									}
								}
							}
						} else {
							if (scanner.apsOnChannel(v).size() > 0) {// 此信道有AP
								temAp = (ApInfo) scanner.apsOnChannel(v).get(0);// 其他信道则只有一个AP
								if (temAp != null) {
									int signal = temAp.signal;
									
									if (Math.abs(scanner.currentAp.channel - v) == 3) {
										tempInterference = 0.4 * signal;// 修正系数 = 0.4
									} else if (Math.abs(scanner.currentAp.channel - v) == 2) {
										tempInterference = 0.7 * signal;// 修正系数 = 0.7
									} else if (Math.abs(scanner.currentAp.channel - v) == 1) {
										tempInterference = 0.9 * signal;// 修正系数 = 0.9
									} else if (Math.abs(scanner.currentAp.channel - v) == 0) {
										tempInterference = 1.0 * signal;// 修正系数 = 1.0
									}
									if (!(Math.rint(tempInterference) < 1.0) && (int) Math.rint(tempInterference) > scanner.neighborSignal) {
										scanner.neighborSignal = (int) Math.rint(tempInterference); // 四舍五入
									}
								}
							}
						}
					}
				}
				// Stopping before the callback leaves the receiver unregistered and wifiManager
				// null, so no later broadcast repeats the report.
				scanner.stopScan(); // 停止扫描
				// A co-channel interferer counts with its full signal when that is stronger.
				if (scanner.interferingAp != null && scanner.interferingAp.signal > scanner.neighborSignal) {
					scanner.neighborSignal = scanner.interferingAp.signal;
				}
				int signalInterferenceStrong = Math.max(scanner.neighborSignal, // 干扰AP
						scanner.extraSignal); // 非AP干扰;
				// 判断干扰数据
				int wifiDisturbIndex = 2;
				// dis of -3 or lower gives 5, -2 or -1 gives 4, 0 gives 3, 1 or 2 keeps 2, and 3
				// or more gives 1; own signal 4 against interference 5 gives dis -1 and index 4.
				int dis = (scanner.currentAp.signal - signalInterferenceStrong);
				if (dis <= -3) {
					wifiDisturbIndex = 5;
				} else if (dis < 0) {
					wifiDisturbIndex = 4;
				} else if (dis <= 0) {
					wifiDisturbIndex = 3;
				} else if (dis > 2) {
					wifiDisturbIndex = 1;
				}

				Log.d(scanner.getClass().getSimpleName(), " 干扰值：" + wifiDisturbIndex);

				// findBestChannel depends on the sort and on the channelCount set above.
				int bestchannel = scanner.findBestChannel();
				Log.e(scanner.getClass().getSimpleName(), "最新信道值：" + bestchannel);
				scanner.callback.onInterferenceResult(wifiDisturbIndex, bestchannel);
			}
		}
	}

}
