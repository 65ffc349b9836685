/*
 * Parses the router's speed-limit query result. It rebuilds rate-limit records in the shared
 * BandwidthControlData singleton and checks whether this device's own IP falls under a rule. Each
 * 1-based store in the response picks a parsing branch by router type. Every branch except the
 * final template fallback makes two passes. The first appends BandwidthData records; the second
 * compares each rule's range with fragment.localIp, marks the step done, and copies that rule's
 * bandwidth into fragment.detailMessage. After all stores, detailMessage becomes a KB/s or MB/s
 * label, and the fragment's check flags decide which result layouts, texts and buttons are shown.
 */
package com.evletra.diagnosenetwork;

import android.text.TextUtils;
import android.view.View;

import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.bandwidthcontrol.BandwidthData;
import com.evletra.app.AppContext;
import com.evletra.app.ResultCallback;
import com.evletra.app.ResultItem;
import com.evletra.common.HomeNetUtil;
import com.evletra.router.RouterManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles the speed-limit query (request code 1127) for the router test step. It records every
 * rate-limit rule in BandwidthControlData's bandwidth list, finds the rule covering this device's IP, and
 * then updates the step's result views.
 */
final class SpeedLimitQueryListener implements ResultCallback {

	/**
	 * The test step whose flags, views, localIp, errorMessage and detailMessage this callback
	 * reads and writes. It also supplies the IP helpers numericToIp, isValidIp and isIpInRange.
	 */
	final StepFourRouterTestFragment fragment;

	SpeedLimitQueryListener(StepFourRouterTestFragment stepFourRouterTestFragment) {
		fragment = stepFourRouterTestFragment;
	}

	@Override
	public void onResult(int what, com.evletra.app.Response response) {
		// Only code 1127 is handled; any other code returns without touching the UI.
		switch (what) {
		case 1127:
			// A null or failed response only shows a toast and clears the app-wide ready flag. No
			// records are added, but control still falls through to the view updates after this
			// if/else.
			if (response == null || !response.success) {
				HomeNetUtil.showToast("请先检查网络连接,并登录设备！");
				AppContext.getInstance().setReady(false);
			} else {
				System.out.println("--diag--获取网速控制成功");
				// Stores are read 1-based up to and including getStoreSize(), so a size of 0 skips
				// the loop. The matching loops below break only out of their own rule list, so a
				// match in a later store overwrites detailMessage set by an earlier one.
				for (int i = 1; i <= response.getStoreSize(); i++) {
					HashMap<String, ResultItem> map = response.getData(i);
					// A getDefaultSetting() of "3" or "14" is tested first. Otherwise getNeType()
					// is compared case-sensitively, so "TENDA" and "Tenda" take different branches
					// and any other value falls to the generic parser.
					if ("3".equals(RouterManager.getDefaultSetting())
							|| "14".equals(RouterManager.getDefaultSetting())) {
						// TPLINK
						System.out.println("--diag--设备为TPLINK");
						ResultItem startIp = map.get("startIP");
						ResultItem endIp = map.get("endIP");
						ResultItem tpLinkMinDownload = map
								.get("MinDownBandWidth");
						ResultItem tpLinkMaxDownload = map
								.get("MaxDownBandWidth");
						// The startIP, endIP and both bandwidth lists are indexed together by j,
						// so each must hold at least as many entries as startIP.
						if (startIp != null) {
							for (int j = 0; j < startIp.getList().size(); j++) {
								String tempstartip = startIp.getList().get(j);
								tempstartip = fragment.numericToIp(tempstartip);
								tempstartip = tempstartip.substring(tempstartip
										.lastIndexOf(".") + 1);
								String tempendip = endIp.getList().get(j);
								tempendip = fragment.numericToIp(tempendip);
								tempendip = tempendip.substring(tempendip
										.lastIndexOf(".") + 1);
								String tempmodestr = BandwidthControlData
										.GetInstance().ConvertModeType(
												tpLinkMinDownload.getList()
														.get(j),
												tpLinkMaxDownload.getList()
														.get(j));
								float tempbandwidthvalue = 0f;
								try {
									// Mode "1" takes the max-download value and any other mode the
									// min. The int division by 8 happens before widening to float,
									// so "1000" and "1004" both give 125.0. An unparsable value
									// leaves 0.0, stored as "0.0".
									if ("1".equals(tempmodestr)) {
										tempbandwidthvalue = Integer
												.parseInt(tpLinkMaxDownload
														.getList().get(j)) / 8;
									} else {
										tempbandwidthvalue = Integer
												.parseInt(tpLinkMinDownload
														.getList().get(j)) / 8;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								System.out.println("---diag---tempstartipstr:"
										+ tempstartip);
								System.out.println("---diag---tempendipstr:"
										+ tempendip);
								System.out.println("---diag---tempmodestr:"
										+ tempmodestr);
								System.out
										.println("---diag---tempbandwidthvalue:"
												+ tempbandwidthvalue);
								BandwidthData temp = new BandwidthData(tempstartip,
										tempendip, tempmodestr,
										tempbandwidthvalue + "");
								BandwidthControlData.GetInstance().GetBandwidhList()
										.add(temp);
							}

							// The second pass rebuilds each rule's range and tests localIp against
							// it. The first matching rule marks the step done and supplies
							// detailMessage.
							for (int j = 0; j < startIp.getList().size(); j++) {
								String startIpStr = startIp.getList().get(j);
								startIpStr = BandwidthControlData.GetInstance()
										.GetIpToSting(startIpStr);
								startIpStr = startIpStr
										.substring(startIpStr.lastIndexOf(".") + 1);
								String endIpStr = endIp.getList().get(j);
								endIpStr = BandwidthControlData.GetInstance().GetIpToSting(
										endIpStr);
								endIpStr = endIpStr
										.substring(endIpStr.lastIndexOf(".") + 1);
								if (fragment.errorMessage != null
										&& fragment
												.isValidIp(fragment.errorMessage)) {
									String[] errorMessageIpArray = fragment.errorMessage
											.split("\\.");
									startIpStr = errorMessageIpArray[0] + "."
											+ errorMessageIpArray[1] + "."
											+ errorMessageIpArray[2] + "."
											+ startIpStr;
									endIpStr = errorMessageIpArray[0] + "."
											+ errorMessageIpArray[1] + "."
											+ errorMessageIpArray[2] + "."
											+ endIpStr;
								}
								System.out.println("--diag--" + startIpStr);
								System.out.println("--diag--" + endIpStr);
								if (fragment.isIpInRange(startIpStr, endIpStr,
										fragment.localIp)) {
									System.out.println("--diag--网速控制中有自己的IP");
									StepFourRouterTestFragment.markConfigDone(fragment);
									// detailMessage gets the raw MaxDownBandWidth text, not the
									// divided value stored in the record. It is scaled only by the
									// label code after the store loop.
									fragment.detailMessage = tpLinkMaxDownload
											.getList().get(j);
									System.out.println("--diag--限制自己的网速为："
											+ fragment.detailMessage);
									break;
								}
							}
						}
					} else if ("TENDA".equals(RouterManager.getNeType())) {
						System.out.println("--diag--设备为TENDA");
						ResultItem startIp = map.get("StartIP");
						ResultItem endIp = map.get("EndIP");
						ResultItem tendaMaxDownload = map
								.get("MaxDownBandWidth");
						ResultItem tendaMinDownload = map
								.get("MinDownBandWidth");
						if (startIp != null) {
							System.out.println("--diag--IP不为空");
							// TENDA records keep the full start and end strings from the response
							// and store the bandwidth without dividing it. A parse failure stores
							// "0".
							for (int j = 0; j < startIp.getList().size(); j++) {
								String startIpStr = startIp.getList().get(j);
								String endIpStr = endIp.getList().get(j);
								String tempModeStr = BandwidthControlData
										.GetInstance().TENDAConvertModeType(
												tendaMinDownload.getList()
														.get(j),
												tendaMaxDownload.getList()
														.get(j));
								int tempbandwidthvalue = 0;
								try {
									if ("1".equals(tempModeStr)) {
										tempbandwidthvalue = Integer
												.parseInt(tendaMaxDownload
														.getList().get(j));
									} else {
										tempbandwidthvalue = Integer
												.parseInt(tendaMinDownload
														.getList().get(j));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								BandwidthData temp = new BandwidthData(startIpStr,
										endIpStr, tempModeStr,
										tempbandwidthvalue + "");
								BandwidthControlData.GetInstance().GetBandwidhList()
										.add(temp);
							}
							// Uses the same prefixing and range test as the TPLINK pass, but on
							// the unshortened strings. detailMessage again takes the raw
							// max-download value.
							for (int j = 0; j < startIp.getList().size(); j++) {
								String startIpStr = startIp.getList().get(j);
								String endIpStr = endIp.getList().get(j);
								if (fragment.errorMessage != null
										&& fragment
												.isValidIp(fragment.errorMessage)) {
									String[] errorMessageIpArray = fragment.errorMessage
											.split("\\.");
									startIpStr = errorMessageIpArray[0] + "."
											+ errorMessageIpArray[1] + "."
											+ errorMessageIpArray[2] + "."
											+ startIpStr;
									endIpStr = errorMessageIpArray[0] + "."
											+ errorMessageIpArray[1] + "."
											+ errorMessageIpArray[2] + "."
											+ endIpStr;
								}
								System.out.println("--diag--" + startIpStr);
								System.out.println("--diag--" + endIpStr);
								if (fragment.isIpInRange(startIpStr, endIpStr,
										fragment.localIp)) {
									System.out.println("--diag--带宽控制中有自己的IP");
									StepFourRouterTestFragment.markConfigDone(fragment);
									fragment.detailMessage = tendaMaxDownload
											.getList().get(j);
									System.out.println("--diag--限制自己的网速为："
											+ fragment.detailMessage);
									break;
								}
							}
						}
					} else if ("Tenda".equals(RouterManager.getNeType())) {
						System.out.println("--diag--设备为Tenda");
						// shared across entries: an unparsable bandwidth keeps the previous value
						int tempbandwidth = 0;
						// Start, end and mode all read the "MAC" list, so each record carries the
						// same value three times. The matching pass compares that value directly
						// with localIp.
						ResultItem startIp = map.get("MAC");
						ResultItem endIp = map.get("MAC");
						ResultItem mode = map.get("MAC");
						ResultItem bandwidth = map.get("BandWidth");
						// These two writes happen for every store in this branch, even when the
						// list below is missing.
						BandwidthControlData.GetInstance().setTotalbandWidth("102400");
						BandwidthControlData.GetInstance().DEVICEMODE = 3;
						if (startIp != null) {
							for (int j = 0; j < startIp.getList().size(); j++) {
								String startIpStr = startIp.getList().get(j);
								String endIpStr = endIp.getList().get(j);
								String modeStr = mode.getList().get(j);
								String bandwidthStr = bandwidth.getList()
										.get(j);
								// An entry whose bandwidth is exactly "301.00" gets no record, but
								// the matching pass below still considers it.
								if (!bandwidthStr.equals("301.00")) {
									try {
										// The value is scaled by 1024/8 and truncated to int, e.g.
										// "2.5" becomes 320, stored as "320".
										float bandwidthDou = Float
												.parseFloat(bandwidthStr) * 1024 / 8;
										tempbandwidth = (int) bandwidthDou;
									} catch (Exception e) {
										e.printStackTrace();
									}
									String tempbandwidthStr = tempbandwidth
											+ "";
									BandwidthData temp = new BandwidthData(startIpStr,
											endIpStr, modeStr, tempbandwidthStr);
									BandwidthControlData.GetInstance().GetBandwidhList()
											.add(temp);
								}
							}
							for (int j = 0; j < startIp.getList().size(); j++) {
								String startIpStr = startIp.getList().get(j);
								// Matching is by plain string equality with localIp, not a range
								// check.
								if (startIpStr.equals(fragment.localIp)) {
									System.out.println("--diag--带宽控制中有自己的IP");
									StepFourRouterTestFragment.markConfigDone(fragment);
									// The decimal bandwidth becomes a whole number as its record's does.
									fragment.detailMessage = String.valueOf((int) (Float
											.parseFloat(bandwidth.getList().get(j)) * 1024 / 8));
									System.out.println("--diag--限制自己的网速为："
											+ fragment.detailMessage);
									break;
								}
							}
						}

					} else {
						System.out.println("--diag--其他设备");
						// A Mode list selects the Mode/StartIP/EndIP/BandWidth layout and sets
						// DEVICEMODE 0. Without it, the RuleIP layout or the template check runs
						// instead.
						ResultItem mode = map.get("Mode");
						if ((mode != null)) {
							BandwidthControlData.GetInstance().DEVICEMODE = 0;
							System.out.println("--diag--" + mode);
							ResultItem startIp = map.get("StartIP");
							ResultItem endIp = map.get("EndIP");
							ResultItem bandwidth = map.get("BandWidth");
							// StartIP, EndIP and BandWidth are read without null checks, so this
							// layout needs all three alongside Mode.
							for (int j = 0; j < startIp.getList().size(); j++) {
								String startIpStr = startIp.getList().get(j);
								String endIpStr = endIp.getList().get(j);
								String modeStr = mode.getList().get(j);
								String bandiwdthStr = bandwidth.getList().get(j);
								// Integer bandwidths are divided by 8 with int division and stored
								// as a float string, e.g. "1000" becomes "125.0". A non-integer
								// keeps its original text because the exception is swallowed.
								try {
									int bandwithInt = Integer
											.parseInt(bandiwdthStr);
									float bandwithFlo = bandwithInt / 8;
									bandiwdthStr = bandwithFlo + "";
								} catch (NumberFormatException e) {
								}
								BandwidthData temp = new BandwidthData(startIpStr,
										endIpStr, modeStr, bandiwdthStr);
								BandwidthControlData.GetInstance().GetBandwidhList()
										.add(temp);
							}
							for (int j = 0; j < startIp.getList().size(); j++) {
								String startIpStr = startIp.getList().get(j);
								String endIpStr = endIp.getList().get(j);
								if (fragment.errorMessage != null
										&& fragment
												.isValidIp(fragment.errorMessage)) {
									String[] errorMessageIpArray = fragment.errorMessage
											.split("\\.");
									startIpStr = errorMessageIpArray[0] + "."
											+ errorMessageIpArray[1] + "."
											+ errorMessageIpArray[2] + "."
											+ startIpStr;
									endIpStr = errorMessageIpArray[0] + "."
											+ errorMessageIpArray[1] + "."
											+ errorMessageIpArray[2] + "."
											+ endIpStr;
								}
								System.out.println("--diag--" + startIpStr);
								System.out.println("--diag--" + endIpStr);
								if (fragment.isIpInRange(startIpStr, endIpStr,
										fragment.localIp)) {
									System.out.println("--diag--带宽控制中有自己的IP");
									// detailMessage takes the raw BandWidth entry, not the divided
									// record value.
									fragment.detailMessage = bandwidth
											.getList().get(j);
									System.out.println("--diag--限制自己的网速为："
											+ fragment.detailMessage);
									StepFourRouterTestFragment.markConfigDone(fragment);
									break;
								}
							}
						} else {
							ResultItem ruleip = map.get("RuleIP");
							ResultItem mindown = map
									.get("MinDownBandWidth");
							ResultItem maxdown = map
									.get("MaxDownBandWidth");
							ResultItem minup = map.get("MinUpBandWidth");
							ResultItem maxup = map.get("MaxUpBandWidth");
							System.out.println("--diag--" + ruleip);
							// Each store with RuleIP sets DEVICEMODE to 1. It is raised to 2 if a
							// rule in either pass contains "/".
							if (ruleip != null) {
								BandwidthControlData.GetInstance().DEVICEMODE = 1;
								System.out.println("--diag--ip不为空");
								for (int j = 0; j < ruleip.getList().size(); j++) {
									String ipStr = ruleip.getList().get(j);
									// Only the part before the first "/" is passed to
									// ConvertIpType. Finding a "/" also sets DEVICEMODE to 2.
									if (ipStr.contains("/")) {
										BandwidthControlData.GetInstance().DEVICEMODE = 2;
										ipStr = ipStr.substring(0,
												ipStr.indexOf("/"));
									}
									ArrayList<String> ipArrayList = BandwidthControlData
											.GetInstance().ConvertIpType(ipStr); // [0-1]
									// When ConvertIpType returns null, the entry is skipped in
									// both passes. Otherwise its first two elements are read as
									// the start and end.
									if (ipArrayList != null) {
										String startIpStr = ipArrayList.get(0);
										String endIpStr = ipArrayList.get(1);
										String mindownStr = mindown.getList()
												.get(j);
										String maxdownStr = maxdown.getList()
												.get(j);
										String minupStr = minup.getList().get(j);
										String maxupStr = maxup.getList().get(j);
										// This four-argument ConvertModeType sees both the upload
										// and download limits. Mode "1" picks max download and any
										// other mode picks min, followed by the same divide-by-8
										// as the Mode layout.
										String tempModeStr = BandwidthControlData
												.GetInstance().ConvertModeType(
														minupStr, maxupStr,
														mindownStr, maxdownStr);
										String bandiwdthStr = "";
										if ("1".equals(tempModeStr)) {
											bandiwdthStr = maxdownStr;
										} else {
											bandiwdthStr = mindownStr;
										}
										try {
											int bandwithInt = Integer
													.parseInt(bandiwdthStr);
											float bandwithFlo = bandwithInt / 8;
											bandiwdthStr = bandwithFlo + "";
										} catch (NumberFormatException e) {
										}
										BandwidthData temp = new BandwidthData(
												startIpStr, endIpStr,
												tempModeStr, bandiwdthStr);
										BandwidthControlData.GetInstance().GetBandwidhList()
												.add(temp);
									}
								}

								// The second pass repeats the "/" stripping and the ConvertIpType
								// call, so its index j stays aligned with the maxdown list.
								for (int j = 0; j < ruleip.getList().size(); j++) {
									String ipStr = ruleip.getList().get(j);
									System.out.println("TRACE--TEMP" + ipStr);
									if (ipStr.contains("/")) {
										BandwidthControlData.GetInstance().DEVICEMODE = 2;
										ipStr = ipStr.substring(0,
												ipStr.indexOf("/"));
									}
									ArrayList<String> ipArrayList = BandwidthControlData
											.GetInstance().ConvertIpType(ipStr); // [0-1]
									if (ipArrayList != null) {
										String startIpStr = ipArrayList.get(0);
										String endIpStr = ipArrayList.get(1);
										if (fragment.errorMessage != null
												&& fragment
														.isValidIp(fragment.errorMessage)) {
											String[] errorMessageIpArray = fragment.errorMessage
											         .split("\\.");
											startIpStr = errorMessageIpArray[0]
													+ "."
													+ errorMessageIpArray[1]
													+ "."
													+ errorMessageIpArray[2]
													+ "." + startIpStr;
											endIpStr = errorMessageIpArray[0]
													+ "."
													+ errorMessageIpArray[1]
													+ "."
													+ errorMessageIpArray[2]
													+ "." + endIpStr;
										}
										System.out.println("--diag--" + startIpStr);
										System.out.println("--diag--" + endIpStr);
										if (fragment.isIpInRange(startIpStr,
												endIpStr, fragment.localIp)) {
											System.out
													.println("--diag--带宽控制中有自己的IP");
											// detailMessage takes the raw max download even when
											// the rule's mode chose the min value for its record.
											fragment.detailMessage = maxdown
													.getList().get(j);
											System.out.println("--diag--限制自己的网速为："
													+ fragment.detailMessage);
											StepFourRouterTestFragment.markConfigDone(fragment);
											break;
										}
									}
								}
							} else {
								String firmConfigFileNameSuffix = BandwidthControlData
										.GetInstance().GetTempleteNo(4);
								// DEVICEMODE is set to 2 only when the manufacturer is TPLINK and the
								// template number digit 4 is exactly "2".
								if ("TPLINK"
										.equals(RouterManager.getManufacturer())
										&& !TextUtils
												.isEmpty(firmConfigFileNameSuffix)
										&& "2".equals(firmConfigFileNameSuffix)) {
									BandwidthControlData.GetInstance().DEVICEMODE = 2;
								}
							}
						}
					}
				}
				// Label conversion needs detailMessage to be a plain integer string; a value such
				// as "2.5" would make parseInt throw here. Values of 1024 and above are divided by
				// 1024 into MB/s, and smaller ones become KB/s.
				if (!TextUtils.isEmpty(fragment.detailMessage)) {
					System.out.println("---diag--限制网速为："
							+ Integer.parseInt(fragment.detailMessage));
					if (Integer.parseInt(fragment.detailMessage) >= 1024) {
						int detailMessageInt = 0;
						detailMessageInt = Integer
								.parseInt(fragment.detailMessage) / 1024;
						// The unit branch checks getManufacturer(), not getNeType(). "TENDA" keeps
						// the number as is. Otherwise a quotient of 8 or more is divided by 8
						// again, e.g. 16384 gives 16 and then "2MB/s", while TENDA would show
						// "16MB/s".
						if (RouterManager.getManufacturer().equals("TENDA")) {
							fragment.detailMessage = String
									.valueOf(detailMessageInt) + "MB/s";
						} else {
							if (detailMessageInt >= 8) {
								fragment.detailMessage = String
										.valueOf(detailMessageInt / 8)
										+ "MB/s";
							} else {
								fragment.detailMessage = String
										.valueOf(detailMessageInt) + "MB/s";
							}
						}
					} else {
						// In the KB/s path, values from non-TENDA manufacturers of 8 or more are
						// divided by 8, e.g. 800 becomes "100KB/s", while 5 stays "5KB/s".
						if (RouterManager.getManufacturer().equals("TENDA")) {
							fragment.detailMessage += "KB/s";
						} else {
							if (Integer.parseInt(fragment.detailMessage) >= 8) {
								fragment.detailMessage = String
										.valueOf(Integer
												.parseInt(fragment.detailMessage) / 8)
										+ "KB/s";
							} else {
								fragment.detailMessage += "KB/s";
							}
						}

					}
				}
			}
			// The order of these blocks matters. The waitingLogin block below sets secondCheckLayout last
			// and can hide firstCheckLayout shown above.
			if (!fragment.loggedIn) {
				fragment.secondCheckLayout.setVisibility(View.GONE);
			}
			if (fragment.routerDetected) {
				fragment.firstCheckLayout.setVisibility(View.VISIBLE);
			}
			if (fragment.configDone) {
				fragment.thirdCheckLayout.setVisibility(View.VISIBLE);
				fragment.modeText.setText("电视被限速" + fragment.detailMessage);
				fragment.stopButton.setVisibility(View.VISIBLE);
				fragment.stopButton.requestFocus();
			}
			if (!fragment.waitingLogin) {
				fragment.secondCheckLayout.setVisibility(View.VISIBLE);
				fragment.endIpText
						.setText("路由器WAN口设置不正确，WAN口未能获取到IP地址；");
				fragment.startButton.setVisibility(View.VISIBLE);
				fragment.startButton.requestFocus();
			} else {
				fragment.secondCheckLayout.setVisibility(View.GONE);
				fragment.firstCheckLayout.setVisibility(View.GONE);
			}
			System.out.println("---diag--最终检测网线有没有插好："
					+ fragment.loggedIn);
			System.out.println("---diag--最终检测WAN口设置是不是静态连接："
					+ fragment.routerDetected);
			System.out.println("---diag--最终检测wan口IP有没有获取到："
					+ fragment.waitingLogin);
			System.out.println("---diag--最终检测有没有限制网速："
					+ fragment.configDone);
			// This combination shows firstCheckLayout again even though the waitingLogin branch
			// just hid it, and fills it with causeMessage.
			if (!fragment.routerDetected && fragment.loggedIn
					&& fragment.waitingLogin && !fragment.configDone) {
				fragment.bandwidthText.setText(fragment.causeMessage);
				fragment.firstCheckLayout.setVisibility(View.VISIBLE);
				fragment.startIpText.setText("安全软件和病毒等恶意软件阻止网络访问。");
			}
			// The old-firmware layout and the activity status update run on every 1127 result,
			// whether it succeeded or failed.
			fragment.oldFirmwareLayout.setVisibility(View.VISIBLE);
			// getActivity() returns null once the fragment is detached, so the activity is only
			// updated while the fragment is attached.
			if (fragment.getActivity() != null) {
				((DiagnoseNetworkActivity) fragment.getActivity()).updateStepThree(2);
				((DiagnoseNetworkActivity) fragment.getActivity()).showStatus(
						"路由器设置异常", false);
			}
			break;
		default:
			break;
		}
	}

}
