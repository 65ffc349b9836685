/*
 * Runs the network-quality step of the diagnosis screen. When its view is built it starts a login
 * probe through NetworkChecker. refreshView then starts three checks at once: a SpeedTestManager
 * download, a PingThread and a ChannelScanner on the current BSSID. The speed result comes back
 * through onSpeedResult and is re-posted to uiHandler as message 1000, while the other checks
 * report through callback objects built with this fragment. The static helpers take the fragment
 * as a parameter and touch its views, so onCreateView must have bound those views first. onDestroy
 * drops pending handler messages, gives the speed manager a no-op callback and stops the scan.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.resources.LayoutIds;
import com.resources.ViewIds;
import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ResultCallback;
import com.evletra.app.ZteResultCallback;
import com.evletra.common.LoginManager;
import com.evletra.common.WifiCipher;
import com.evletra.dialog.CustomDialog;
import com.evletra.dialog.LoadingDialog;
import com.evletra.scan.ScanManager;
import com.evletra.speedtest2.SpeedCallback;
import com.evletra.speedtest2.SpeedInfo;
import com.evletra.speedtest2.SpeedTestManager;

/**
 * Implements SpeedCallback so that SpeedTestManager can hand download results straight to this
 * fragment.
 */
public class StepFourNetTestFragment extends Fragment implements SpeedCallback {

	String qualityLabel;
	String speedLabel;
	/**
	 * Compared with 30 in showTestResult to decide whether the slow-network hint is written.
	 */
	float  speed ;

	float peakSpeed;
	
	boolean finished;
    boolean destroyed;
    /**
     * Once markHintShown sets this, showTestResult leaves the text of qualityHint unchanged.
     */
    boolean hintShown;
    boolean testRunning;
    
    /**
     * Holds the scanner created in startChannelScan so that onDestroy can stop it; it stays null
     * until a scan starts.
     */
    ChannelScanner speedTester;

	RelativeLayout firstStepLayout;
	RelativeLayout secondStepLayout;
	
	RelativeLayout thirdStepLayout;
	RelativeLayout fourthStepLayout;
	
	RelativeLayout wifiWarningLayout;
	
	LinearLayout resultLayout;
	TextView resultTitle;
	TextView resultSummary;
	TextView qualityHint;
	
	Button retryButton;
	Button nextButton;
	
	private String  routerKey;
	private final String testHost = "speedtest.example";  
	
	int status;
	int speedStep;
	int routerStep;
	int finalStep;
	int wifiStep;
	LoadingDialog loadingDialog;

	CustomDialog messageDialog;

	int progress = 0;
	String ipAddress = null;
	String gateway = null;
	WifiCipher accountInfo = null;
	LoginManager loginManager = null;

	// 信号强度低于 -70 时显示弱信号提示
	static void checkWifiSignal(StepFourNetTestFragment fragment) {
		// Needs an attached activity. A reading of -71 shows the warning and -70 does not, and
		// nothing in this method hides the warning again.
		WifiInfo info = ((WifiManager) fragment.getActivity().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		if (info != null && info.getRssi() < -70) {
			fragment.wifiWarningLayout.setVisibility(View.VISIBLE);
		}
	}

	static void startOptimize(StepFourNetTestFragment fragment) {
		fragment.loadingDialog.setMessage("正在优化干扰");
		fragment.loadingDialog.show();
		// The SSID from ScanManager is stored in ipAddress before the request goes out.
		fragment.ipAddress = ScanManager.getSsid();
		// The debug flag picks the path: request 5009 goes through sendZteRequest and is answered
		// by speedCallback, otherwise request 1102 goes through sendCpeRequest and is answered by
		// connectCallback.
		if (AppContext.getInstance().isDebug()) {
			MessageDispatcher.getInstance().sendZteRequest(fragment.getActivity(), 5009, null, fragment.speedCallback);
		} else {
			MessageDispatcher.getInstance().sendCpeRequest(fragment.getActivity(), 1102, null, fragment.connectCallback);
		}
	}

	static void clearLoadingDialog(StepFourNetTestFragment fragment) {
		// startOptimize calls methods on this dialog, so it cannot run after this until a new
		// dialog is assigned.
		fragment.loadingDialog = null;
	}

	// 将以 KB/s 为单位的速率格式化为带单位的字符串
	static String formatSpeed(float value) {
		// Example: 512 gives "512.0KB/s"; 2000 gives 2000/1024*100 = 195.31, rounded to 195 and
		// divided by 100, so "1.95MB/s"; values of 1048576 and above are divided by 1024 twice.
		if (value < 1024.0F) {
			return value + "KB/s";
		} else if (value < 1048576.0F) {
			return Math.round(value / 1024.0 * 100.0) / 100.0 + "MB/s";
		} else {
			return Math.round(value / 1024.0 / 1024.0 * 100.0) / 100.0 + "GB/s";
		}
	}

	static boolean isEthernetConnected(Context context) {
		// Returns false when the device reports no ethernet network at all, not only when one is
		// disconnected.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		return info == null ? false : info.isConnected();
	}

	static void showTestResult(StepFourNetTestFragment fragment) {
		// The hint is written only if no earlier hint was marked as shown.
		if (!fragment.hintShown && fragment.speed < 30.0F) {
			fragment.qualityHint.setText("网络传输质量较差，网速较慢");
		}
		fragment.resultLayout.setVisibility(View.VISIBLE);
		// Focus goes to the retry button when it is visible, otherwise to the next button, and
		// stays where it is if neither is visible.
		if (fragment.retryButton.getVisibility() == View.VISIBLE) {
			fragment.retryButton.requestFocus();
		} else if (fragment.nextButton.getVisibility() == View.VISIBLE) {
			fragment.nextButton.requestFocus();
		}
		// The activity can be gone by the time a result arrives, so the status update and the
		// step-three update are skipped then.
		if (fragment.getActivity() != null) {
			DiagnoseNetworkActivity.showStatus("检测完毕", true);
			((DiagnoseNetworkActivity) fragment.getActivity()).updateStepThree(1);
		}
	}

	static void markHintShown(StepFourNetTestFragment fragment) {
		fragment.hintShown = true;
	}

	static void startSpeedTestThread(StepFourNetTestFragment fragment) {
		new PingThread(fragment).start();
	}

	static void startSpeedTest(StepFourNetTestFragment fragment) {
		// The callback is set before the download starts, so the first result already reaches this
		// fragment.
		SpeedTestManager.getInstance().setCallback(fragment);
		SpeedTestManager.getInstance().startDownload();
	}

	// 登录路由器后开始三项检测：测速、ping 和信道干扰，各自的结果发到 uiHandler
	static void refreshView(StepFourNetTestFragment fragment) {
		startSpeedTest(fragment);
		startSpeedTestThread(fragment);
		startChannelScan(fragment);
	}

	static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info == null ? false : info.isConnected();
	}

	// 有线连接：不显示弱信号提示，也没有 wifi 干扰这一项
	static void showNotConnected(StepFourNetTestFragment fragment) {
		fragment.wifiWarningLayout.setVisibility(View.GONE);
	}

	static void hideStepLayouts(StepFourNetTestFragment fragment) {
		fragment.fourthStepLayout.setVisibility(View.GONE);
	}

	static void showRouterStatus(StepFourNetTestFragment fragment) {
		DiagnoseNetworkActivity.showStatus("正在进行网络质量检测", true);
	}

	static void startChannelScan(StepFourNetTestFragment fragment) {
		// Uses the application context rather than the activity; interference results go to
		// NetTestInterferenceCallback.
		fragment.speedTester = new ChannelScanner(AppContext.getInstance().getApplication(),
				ScanManager.getBssid(), new NetTestInterferenceCallback(fragment));
		fragment.speedTester.startScan();
	}
	
	/**
	 * This can be called off the UI thread, so the result is wrapped in a message instead of
	 * touching views here.
	 */
	@Override
	public final void onSpeedResult(SpeedInfo info) {
		// 把测速结果交给界面线程处理
		Message message = new Message();
		// The value 1000 is how uiHandler tells a speed result apart from other messages.
		message.what = 1000;
		message.obj = info;
		uiHandler.sendMessage(message);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Binds the views, wires the two buttons, prepares a loading dialog that a touch outside
	 * cannot dismiss but back can, then starts the login probe.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(LayoutIds.fragment_step_four_net_test, container, false);
        
        resultLayout  = (LinearLayout)mainView.findViewById(ViewIds.result_layout);
        resultTitle   = (TextView)mainView.findViewById(ViewIds.result_title);
        resultSummary   = (TextView)mainView.findViewById(ViewIds.result_summary);
        qualityHint   = (TextView)mainView.findViewById(ViewIds.result_hint);
        wifiWarningLayout = (RelativeLayout)mainView.findViewById(ViewIds.weak_signal_layout);
        firstStepLayout =(RelativeLayout)mainView.findViewById(ViewIds.net_check_first);
        secondStepLayout =(RelativeLayout)mainView.findViewById(ViewIds.net_check_second);
        
        thirdStepLayout =(RelativeLayout)mainView.findViewById(ViewIds.net_check_third);
        fourthStepLayout=(RelativeLayout)mainView.findViewById(ViewIds.net_check_fourth);
        retryButton = (Button)mainView.findViewById(ViewIds.primary_button);
        nextButton = (Button)mainView.findViewById(ViewIds.secondary_button);
        
        retryButton.setOnClickListener(new StartTestClickListener(this));
        nextButton.setOnClickListener(new OptimizeConfirmClickListener(this));
        
        loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);

        NetworkChecker checker = new NetworkChecker(getActivity());
        checker.startLoginProbe(new LoginStateCallback(this));
        
        return mainView;
    }
	

	/**
	 * Messages are removed first, so no queued result reaches views that are going away.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHandler.removeCallbacksAndMessages(null);
        destroyed = true;
		// A running test still delivers its result, so the manager gets a callback that holds no
		// screen.
		if (SpeedTestManager.getInstance().getCallback() == this) {
			// Only replaced if this fragment is still the registered callback; a newer
			// registration is left alone.
			SpeedTestManager.getInstance().setCallback(NO_SPEED_CALLBACK);
		}
		// Null when no channel scan was ever started.
		if (speedTester != null) {
			speedTester.stopScan();
		}
	}


	/**
	 * Receives and discards results from a test that is still running after destroy.
	 */
	private static final SpeedCallback NO_SPEED_CALLBACK = new SpeedCallback() {
		@Override
		public void onSpeedResult(SpeedInfo info) {
		}
	};

	/**
	 * These run at construction, so each callback object gets this fragment before onCreateView
	 * runs.
	 */
	Handler uiHandler = new NetTestHandler(this);
	ZteResultCallback speedCallback = new ChannelOptimizeCallback(this);
	ResultCallback  connectCallback  = new OptimizeResultCallback(this);
}
