/*
 * Measures connection quality and opens QosDialogActivity with the figures when they are poor.
 * runQosCheck picks the wired or Wi-Fi path, then blocks in Looper.loop. finishChecks reads the
 * results from the package fields and decides whether to show the dialog. Those fields are
 * package-visible, so the helper classes handed this checker can reach them.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evletra.app.AppContext;
import com.evletra.app.Response;
import com.evletra.app.ResultItem;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.scan.ScanManager;
import com.evletra.speedtest.SpeedTester;
import com.evletra.speedtest2.SpeedCallback;
import com.evletra.speedtest2.SpeedInfo;
import com.evletra.ztelib.webd.GetInstRequest;
import com.evletra.ztelib.webd.InstMapResult;
import com.evletra.ztelib.webd.Result;

/**
 * Runs the quality check on the calling thread's own Looper. It takes the wired or the wifi path,
 * and results arrive as handler messages until finishChecks quits that Looper.
 */
public final class QosChecker implements SpeedCallback {
	// ping的目标主机
	private final String pingHost = "qos-host.example";
	String speedString;
	float speed;
	int pingDelay;// ping时延
	int pingJitter;// ping抖动
	int pingLost;// ping丢包率
	Handler handler;

	int wifiSignal = 0;// 信号强度
	/**
	 * finishChecks treats values above 3 as poor interference; ChannelScanner's reports run from 1
	 * to 5, with -1 on error.
	 */
	int wifiDisturbIndex = 0;// 干扰强度
	int optimalChannel;// 最佳信道;
	int idleState = 0;
	private final int startState = 0, scanState = 1, doneState = 2;
	private String statusMessage = null;
	boolean ethernetConnected = false;// 是否为有线连接

	// 路由器信息；
	String ssid = null;
	String password = null;

	public QosChecker() {
	}

	private void startPingThread() {
		QosPingThread pingThread = new QosPingThread(this);
		pingThread.start();
	}

	/**
	 * 结束检测线程，质量不佳时弹出结果对话框
	 */
	static void finishChecks(QosChecker checker) {
		// After the quit no further handler messages are delivered, and runQosCheck returns from
		// Looper.loop.
		checker.handler.getLooper().quit();
		if (checker.ethernetConnected) {
			// A wired link shows the dialog only when delay, loss and jitter all exceed their
			// limits; delay 500 with loss 0 shows nothing.
			if (checker.pingDelay > 400 && checker.pingLost > 10 && checker.pingJitter > 100) {
				Context context = AppContext.getInstance().getApplication();
				if (context != null) {
					Intent intent = new Intent(context, QosDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("isethernet", true);
					intent.putExtra("pingdelay", checker.pingDelay);
					intent.putExtra("pinglost", checker.pingLost);
					intent.putExtra("pingdoudong", checker.pingJitter);
					context.startActivity(intent);
				}
			}
		} else if (!(checker.speed >= 100.0F) || checker.wifiSignal < 3 || checker.wifiDisturbIndex > 3
				|| checker.pingDelay > 400 && checker.pingLost > 10 && checker.pingJitter > 100) {
			// 获取路由器的ssid和密码
			checker.ssid = ScanManager.getSsid();
			// The password source follows AppContext's debug flag; when neither lookup yields one,
			// password stays null.
			if (AppContext.getInstance().isDebug()) {
				Result result = GetInstRequest.create("OBJ_WLANPSK_ID", "IGD.LD1.WLAN1.PSK1").execute();
				checker.password = result instanceof InstMapResult
						? ((InstMapResult) result).getMap().get("KeyPassphrase").toString() : null;
			} else {
				Response commandResult = RouterLoginManager.queryIfDeviceKnown(1102, null);
				if (commandResult != null && commandResult.success) {
					checker.password = ((ResultItem) commandResult.getData(1).get("pskSecret")).getText();
				}
			}
			// This repeats the first test without the interference index and adds the credential
			// check, with && binding tighter than ||. A case flagged only by an index above 3,
			// such as speed 150, signal 4 and index 5, shows the dialog only if both ssid and
			// password were obtained. !(speed >= 100) also holds while speed keeps its initial 0.
			if (!(checker.speed >= 100.0F) || checker.wifiSignal < 3
					|| checker.pingDelay > 400 && checker.pingLost > 10 && checker.pingJitter > 100
					|| checker.ssid != null && checker.password != null) {
				Context context = AppContext.getInstance().getApplication();
				if (context != null) {
					Intent intent = new Intent(context, QosDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("speed", checker.speed);
					intent.putExtra("speed_string", checker.speedString);
					intent.putExtra("wifi_signal", checker.wifiSignal);
					intent.putExtra("wifi_disturb_index", checker.wifiDisturbIndex);
					intent.putExtra("wifi_disturb_optimalchannel", checker.optimalChannel);
					intent.putExtra("pingdelay", checker.pingDelay);
					intent.putExtra("pinglost", checker.pingLost);
					intent.putExtra("pingdoudong", checker.pingJitter);
					intent.putExtra("ssid", checker.ssid);
					intent.putExtra("password", checker.password);
					context.startActivity(intent);
				}
			}
		}
	}

	public final void runQosCheck() {
		Log.i("nixing", "qos线程开始");
		// Looper.prepare throws if this thread already has a Looper, so runQosCheck can run once
		// per thread.
		Looper.prepare();

		// handler is set before this object becomes the speed listener, because onSpeedResult
		// posts to it.
		handler = new SpeedTestHandler(this);

		// 判断是否为有线连接
		ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getInstance().getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		if (networkInfo == null ? false : networkInfo.isConnected()) { // 处于有线连接状态
			ethernetConnected = true;
			startPingThread();
		} else {
			ethernetConnected = false;
			// 开始测速
			SpeedTester.getInstance().setListener(this);
			SpeedTester.getInstance().beginUploadTest();
			// 测试ping
			startPingThread();
			// 测试信号
			WifiManager wifi = (WifiManager) AppContext.getInstance().getApplication()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo w = wifi.getConnectionInfo();
			if (w != null) {
				int level = w.getRssi();
				// calculateSignalLevel with 5 levels returns 0-4, so wifiSignal runs 1-5; level 1
				// becomes 2, below finishChecks' limit of 3.
				wifiSignal = WifiManager.calculateSignalLevel(level, 5) + 1;
			}
			// 扫描信道
			new ChannelScanner(AppContext.getInstance().getApplication(), ScanManager.getBssid(),
					new PingRateCallback(this)).startScan();
		}

		// Blocks here until finishChecks quits the Looper; speed results posted to handler are
		// processed meanwhile.
		Looper.loop();
		Log.i("nixing", "qos线程结束");
	}

	@Override
	public final void onSpeedResult(SpeedInfo obj) {
		// Posting with what 0 hands the SpeedInfo to the thread running Looper.loop, whichever
		// thread calls this.
		Message message = new Message();
		message.what = 0;
		message.obj = obj;
		handler.sendMessage(message);
	}
}
