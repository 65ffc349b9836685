/*
 * Runs the router check of the diagnosis screen. onCreateView binds views and listeners and, when
 * no ethernet link is up, starts wifi signal reporting. It then starts LoginManager auto-login
 * with uiHandler, or shows the router error if the router type is missing from the bundled
 * properties resource or maps to "100". startDiagnose chooses a request from the debug flag, the
 * manufacturer and the firmware version, and each reply goes to its own callback object built with
 * this fragment. tryOldTemplate loads the old template and sends request 1003 if that works.
 * sendRuleRequest finds the bandwidth rule covering this device and posts request 1405 with
 * parameters shaped by router type and DEVICEMODE.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.resources.LayoutIds;
import com.resources.RawIds;
import com.resources.ViewIds;
import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.app.ResultCallback;
import com.evletra.app.ZteResultCallback;
import com.evletra.common.DeviceInfo;
import com.evletra.common.LoginManager;
import com.evletra.common.SignalListener;
import com.evletra.common.WifiSignalMonitor;
import com.evletra.router.RouterManager;
import com.evletra.router.template.TemplateLoader;
import com.evletra.scan.ScanManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class StepFourRouterTestFragment extends Fragment {

	/**
	 * Results of the TemplateLoader loads in startDiagnose and tryOldTemplate.
	 */
	boolean templateLoaded;
	boolean legacyLoaded;
	
	/**
	 * These three start false and are only set to true by the mark helpers.
	 */
	boolean waitingLogin = false;
	boolean routerDetected = false;
	boolean configDone = false;
	int retries = 0;
	int attempts = 0;
	int tries = 0;

	String wifiSsid;
	String wifiPassword;
	String wifiKey;
	
	String routerModel;
	String routerVersion;
    String routerName;
	String routerMac;
	String routerIp;
	
	String errorMessage = "";
    /**
     * Like routerInfo, these are read from ScanManager once, when the fragment object is
     * constructed, not on each check.
     */
    String localIp = ScanManager.getLocalIp();
    String localMac = ScanManager.getMacAddress();
    String causeMessage = "导致网络不通的原因可能是：\n";
    String detailMessage = "";
	
	Context context;
	LoginManager loginManager = null;
    DeviceInfo routerInfo = new DeviceInfo(ScanManager.getLocalIp(), ScanManager.getMacAddress());

    /**
     * Registered with WifiSignalMonitor only when onCreateView finds no ethernet connection.
     */
    private SignalListener connectionListener = new SignalStrengthCallback(this);

	private LinearLayout errorLayout;
	
	RelativeLayout speedLayout;
	RelativeLayout oldFirmwareLayout;
	
	RelativeLayout firstCheckLayout;
	RelativeLayout secondCheckLayout;
	RelativeLayout thirdCheckLayout;
	RelativeLayout fourthCheckLayout;
	
	TextView startIpText;
	TextView endIpText;
	TextView modeText;
	TextView bandwidthText;
	
	Button startButton;
	Button stopButton;
    boolean loggedIn;

	View wanIpTipView;

	// WAN line replies of 1139, kept while RouterWanStatusCallback and DynamicWanLineCallback read them
	String td3ConnectedStatus;
	String td3Message;
	String td3WlMode;
	String td3ConTypeIdx;
	String td3ErrCheck;
	String tendaWanLineStatus;
	int tendaWanLineState;
	String dynamicWanLineStatus;
	int dynamicWanLineState;
	
	 /**
     * 将整数IP转换成IP地址
     * 
     * @param ipNum Ip的long值
     * @return Ip的点分四段式
     */
    public static String numericToIp(String ipNum) {
        // Example: "3232235777" gives 192.168.1.1.
        int[] ip = new int[4];
        long numericValue = 0;
        try {
        	numericValue = Long.parseLong(ipNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
        for (int i=0;i<4;i++) {
            // Each pass takes the quotient by 256^(3-i) as one octet and keeps the remainder:
            // 3232235777 / 16777216 gives 192 with 11010305 left, /65536 gives 168 with 257 left,
            // /256 gives 1 with 1 left.
            ip[i] = (int) Math.floor(numericValue / Math.pow(256.0D, (3-i)));
            numericValue = (long) (numericValue % Math.pow(256.0D, (3-i)));
        }
        return "" + ip[0] + "." + ip[1] + "." + ip[2] + "." + ip[3];
    }

    /**
     * 判断 ip 是否落在两个地址之间（含两端，两端顺序不限）
     */
    static boolean isIpInRange(String start, String end, String ip) {
        // If any of the three fails isValidIp, the answer is false.
        if (isValidIp(start) && isValidIp(end) && isValidIp(ip)) {
            String[] startParts = start.split("\\.");
            String[] endParts = end.split("\\.");
            String[] ipParts = ip.split("\\.");
            long high = 0L;
            long target = 0L;
            long low = 0L;
            for (int i = 0; i < 4; i++) {
                // Each address is packed into a long one octet at a time, so values above 2^31
                // stay positive and compare correctly.
                high = high << 8 | Integer.parseInt(startParts[i]);
                low = low << 8 | Integer.parseInt(endParts[i]);
                target = target << 8 | Integer.parseInt(ipParts[i]);
            }
            // The two ends are ordered here. Example: start .100, end .10 and ip .50 give low .10
            // and high .100, so .50 is inside.
            if (high <= low) {
                long tmp = low;
                low = high;
                high = tmp;
            }
            return low <= target && target <= high;
        }
        return false;
    }
    
    final void showRouterError() {
    	// The error layout is shown even when no activity is attached; only the step and status
    	// updates need the activity.
    	if(getActivity() != null) {
			((DiagnoseNetworkActivity)getActivity()).updateStepThree(2);
			((DiagnoseNetworkActivity)getActivity()).showStatus("路由器设置异常", false);
		}
		errorLayout.setVisibility(View.VISIBLE);		  
    }
    
    private static boolean isSupportedDevice() {
    	try {
			Properties props = new Properties();
			// Maps router types to values from the bundled device_types properties resource.
			InputStream in = AppContext.getInstance().getApplication().getResources().openRawResource(RawIds.device_types);
			props.load(in);
			in.close();
			String value = "";
			// A type absent from the resource defaults to "100", which counts as unsupported. With
			// an empty type the lookup is skipped and value stays empty, which is not "100", so
			// the result is true.
			if(!TextUtils.isEmpty(RouterManager.getNeType()))value = props.getProperty(RouterManager.getNeType(), "100");
	    	return !value.equals("100");

		} catch (IOException e) {
			// A read failure counts as unsupported.
			e.printStackTrace();
		}
    	return false;
    }
    
    /**
     * 简单IP验证
     * 
     * @param ip
     *            输入的IP地址
     * @return true/false
     */
    static boolean isValidIp(String ip) {
        // Needs a non-null string.
        boolean valid = true;
        // Four groups of 1 to 3 digits are required; anything else is invalid.
        if (ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            String[] ips = ip.split("\\.");
            if (Integer.parseInt(ips[0]) >= 255 || Integer.parseInt(ips[0]) <= 0
                    || Integer.parseInt(ips[1]) >= 255
                    || Integer.parseInt(ips[0]) <= 0
                    || Integer.parseInt(ips[2]) >= 255
                    || Integer.parseInt(ips[0]) <= 0
                    || Integer.parseInt(ips[3]) >= 255
                    || Integer.parseInt(ips[0]) <= 0) {
                valid = false;
            }
        } else {
            valid = false;
        }
        return valid;
    }

	/**
	 * 根据本机ip在列表中查询是哪条限速规则
	 * 
	 * @return 规则在列表中的序号，找不到时为 -1
	 */
	int findGroupIndex() {
		int groupid = -1;
		int localIP = 0;
		try {
			// Asks BandwidthControlData for the address bound to the key of routerInfo.
			String mac2ip = BandwidthControlData.GetInstance().GetBindMACWithIP(
				routerInfo.getKey());
			// With no bound address, the last octet of routerInfo's value is used instead.
			if("".equals(mac2ip)){
				localIP = Integer.parseInt(routerInfo.getValue().substring(
					routerInfo.getValue().lastIndexOf(".") + 1));
			}else {
				localIP = Integer.parseInt(mac2ip.substring(mac2ip
					.lastIndexOf(".") + 1));
			}
			// Each rule's startip and endip are parsed as plain integers, so they must hold single
			// octets. The first rule whose range holds the octet wins: octet 23 with rules 10-20
			// and 21-30 gives 1.
			for (int i = 0; i < BandwidthControlData.GetInstance()
				.GetBandwidhList().size(); i++) {
				int min = Integer.parseInt(BandwidthControlData.GetInstance()
					.GetBandwidhList().get(i).startip);
				int max = Integer.parseInt(BandwidthControlData.GetInstance()
					.GetBandwidhList().get(i).endip);
				if (min == localIP && max == localIP) {
					groupid = i;
					return groupid;
				}
				if (min <= localIP && max >= localIP) {
					groupid = i;
					return groupid;
				}
			}
		} catch (Exception e) {
			// Any parse or lookup failure returns -1.
			e.printStackTrace();
		}
		return groupid;
	}

	static void startDiagnose(StepFourRouterTestFragment fragment) {
		// showStatus is static; the guard only skips it while the fragment is detached.
		if (fragment.getActivity() != null) {
			DiagnoseNetworkActivity.showStatus("正在进行网络检测", true);
		}
		// Outside debug the path depends on the manufacturer; in debug, request 5525 goes to
		// legacyCallback instead.
		if (!AppContext.getInstance().isDebug()) {
			System.out.println("---dbg---路由器厂商" + RouterManager.getManufacturer());
			if (RouterManager.getManufacturer().equals("TPLINK")) {
				// Firmware whose version starts with zero uses the built-in TP3-v1.jar template
				// before request 1139; other TPLINK versions send 2007 to startCallback.
				if (RouterManager.isZeroPointVersion()) {
					System.out.println("---dbg---开始加载软件版本号为零点几的内置模版");
					TemplateLoader.init();
					// TemplateLoader.init runs first so the load starts from a reset loader.
					fragment.templateLoaded = TemplateLoader.loadTemplate("TP3-v1.jar");
					if (fragment.templateLoaded) {
						System.out.println("---dbg---加载网线连接内置模版成功");
						System.out.println("---dbg---第一步进入诊断网线有没有连接");
						MessageDispatcher.getInstance().sendCpeRequest(null, 1139, null, fragment.tplinkCallback);
					} else {
						System.out.println("---dbg---加载内置模版最终失败");
						fragment.showRouterError();
					}
				} else {
					System.out.println("---dbg---开始智能匹配软件版本号为不是零点几的内置模版");
					MessageDispatcher.getInstance().sendCpeRequest(null, 2007, null, fragment.startCallback);
				}
			} else if (RouterManager.getManufacturer().equals("TENDA")) {
				System.out.println("---dbg---加载腾达设备内置模版，并获取网线连接状态");
				MessageDispatcher.getInstance().sendCpeRequest(null, 2009, null, fragment.tendaCallback);
			} else {
				fragment.showRouterError();
			}
		} else {
			System.out.println("---dbg---是我司设备");
			MessageDispatcher.getInstance().sendZteRequest(null, 5525, null, fragment.legacyCallback);
		}
	}

	static void markWaitingLogin(StepFourRouterTestFragment fragment) {
		fragment.waitingLogin = true;
	}

	static void markConfigDone(StepFourRouterTestFragment fragment) {
		fragment.configDone = true;
	}

	static void markRouterDetected(StepFourRouterTestFragment fragment) {
		fragment.routerDetected = true;
	}

	static void tryOldTemplate(StepFourRouterTestFragment fragment) {
		// Reset before loading, as in startDiagnose.
		TemplateLoader.init();
		fragment.legacyLoaded = TemplateLoader.loadOldTemplate();
		if (fragment.legacyLoaded) {
			System.out.println("---dbg---加载老模版成功");
			MessageDispatcher.getInstance().sendCpeRequest(null, 1003, null, fragment.oldModelCallback);
		} else {
			System.out.println("---dbg---加载老模版失败");
			// On failure the old-firmware layout is shown and step three is reported with 2, the
			// same value showRouterError uses.
			fragment.oldFirmwareLayout.setVisibility(View.VISIBLE);
			if (fragment.getActivity() != null) {
				((DiagnoseNetworkActivity) fragment.getActivity()).updateStepThree(2);
				DiagnoseNetworkActivity.showStatus("路由器设置异常", false);
			}
		}
	}

    
	/**
	 * 请求限速规则
	 */
	public final void sendRuleRequest() {
		// The found index is also kept in groupId for later use.
		groupId = findGroupIndex();
		
		// When no rule covers this device, no request is sent.
		if(groupId != -1) {
			System.out.println("---dbg---groupid:" + groupId);
			System.out.println("---dbg---startip:"
					+ BandwidthControlData.GetInstance()
							.GetBandwidhList().get(groupId).startip);
			System.out.println("---dbg---endip:"
					+ BandwidthControlData.GetInstance()
							.GetBandwidhList().get(groupId).endip);
			System.out.println("---dbg---mode:"
					+ BandwidthControlData.GetInstance()
							.GetBandwidhList().get(groupId).mode);
			System.out.println("---dbg---bandwidthvalue:"
					+ BandwidthControlData.GetInstance()
							.GetBandwidhList().get(groupId).bandwidthvalue);
			String startip = BandwidthControlData.GetInstance()
						.GetBandwidhList().get(groupId).startip;
			String endip = BandwidthControlData.GetInstance()
						.GetBandwidhList().get(groupId).endip;
			String mode = BandwidthControlData.GetInstance()
						.GetBandwidhList().get(groupId).mode;
			String bandwidthvalue = BandwidthControlData.GetInstance()
						.GetBandwidhList().get(groupId).bandwidthvalue;
			ResultCallback cb = ruleResultCallback;
			ArrayList<RequestParams> params = new ArrayList<RequestParams>();
	        
	        String fstarg = "";
			// For default settings "3" and "14", a startIP parameter is also added. It is the
			// router IP prefix followed by startip, converted by GetIpToLongString.
			if ("3".equals(RouterManager.getDefaultSetting()) 
					|| "14".equals(RouterManager.getDefaultSetting())) {
				fstarg = new StringBuilder(
						String.valueOf(BandwidthControlData.GetInstance().GetRouterIp()))
						.append(startip).toString();
				fstarg = BandwidthControlData.GetInstance().GetIpToLongString(fstarg);
				
				RequestParams rp;
				rp = new RequestParams();
				rp.key = "startIP";
				rp.value = fstarg;
				params.add(rp);
			}
			// The Tenda form packs the whole rule into one TerminalMAC value. With bandwidth "512"
			// and mode "2" it is "80,start,end,1,512,12800,1,1"; with mode "1" it is
			// "80,start,end,1,1,512,1,1".
			if ("TENDA".equals(RouterManager.getNeType())) {
				int upSpeed = 12800;
				int downSpeed = 1;
				// If the bandwidth is not an integer, the defaults stay, giving an up speed of
				// 12800 and a down speed of 1.
				try {
					upSpeed = Integer.parseInt(bandwidthvalue);
					// Mode "1" keeps the bandwidth as the up speed; any other mode moves it to the
					// down speed and puts 12800 in the up speed.
					if ("1".equals(mode)) {
						downSpeed = 1;
					} else {
						downSpeed = upSpeed;
						upSpeed = 12800;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				StringBuilder sb = new StringBuilder();
				sb.append("80,");
				sb.append(startip);
				sb.append(",");
				sb.append(endip);
				sb.append(",");
				sb.append("1");
				sb.append(",");
				sb.append(downSpeed);
				sb.append(",");
				sb.append(upSpeed);
				sb.append(",");
				sb.append("1");
				sb.append(",");
				sb.append("1");
				RequestParams rp = new RequestParams();
				rp.key = "TerminalMAC";
				rp.value = sb.toString();
				params.add(rp);
			} else {
				// A DEVICEMODE of 0 sends the full rule. The bandwidth is multiplied by 8 and
				// truncated, so "1.5" becomes "12". A non-number is sent unchanged.
				if (BandwidthControlData.GetInstance().DEVICEMODE == 0) {
					try {
						int tempvalue = (int) (Float.parseFloat(bandwidthvalue) * 8f);
						bandwidthvalue = tempvalue + "";
					} catch (NumberFormatException e) {
					}
					RequestParams rp = new RequestParams();
					rp.key = "StartIP";
					rp.value = startip;
					params.add(rp);

					rp = new RequestParams();
					rp.key = "EndIP";
					rp.value = endip;
					params.add(rp);

					rp = new RequestParams();
					rp.key = "Mode";
					rp.value = mode;
					params.add(rp);

					rp = new RequestParams();
					rp.key = "BandWidth";
					rp.value = bandwidthvalue;
					params.add(rp);

					rp = new RequestParams();
					rp.key = "Detail";
					rp.value = "";
					params.add(rp);

					rp = new RequestParams();
					rp.key = "State";
					rp.value = "1";
					params.add(rp);
				} else if (BandwidthControlData.GetInstance().DEVICEMODE == 2) {
					// DEVICEMODE 2 sends the converted range with "/1-65534" appended.
					String ipStr = BandwidthControlData.GetInstance().ConvertIpTypeToRouter(
							startip, endip);
					// If the range cannot be converted, the method returns and no request is sent.
					if (ipStr == null) {
						return;
					}
					System.out.println("---dbg---删除带宽控制ip:" + ipStr);
					RequestParams rp = new RequestParams();
					rp.key = "RuleIP";
					rp.value = ipStr + "/1-65534";
					params.add(rp);
				} else {
					// All other modes send the converted range as it is, under the same null
					// check.
					String ipStr = BandwidthControlData.GetInstance().ConvertIpTypeToRouter(
							startip, endip);
					if (ipStr == null) {
						return;
					}
					System.out.println("---dbg---删除带宽控制ip:" + ipStr);
					RequestParams rp = new RequestParams();
					rp.key = "RuleIP";
					rp.value = ipStr;
					params.add(rp);
				}
			}
	        // Every branch posts request 1405 (none without a router address), and the reply goes to ruleResultCallback.
	        MessageDispatcher.getInstance().sendCpeRequest(null, 1405, params, cb);
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Views are bound before the signal and login work starts, because showRouterError needs
	 * errorLayout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(LayoutIds.fragment_step_four_router_test, container, false);
        
        errorLayout = (LinearLayout)mainView.findViewById(ViewIds.router_error_layout);
        speedLayout  = (RelativeLayout)mainView.findViewById(ViewIds.speed_layout);
        oldFirmwareLayout = (RelativeLayout)mainView.findViewById(ViewIds.old_template_error_layout);
        firstCheckLayout =(RelativeLayout)mainView.findViewById(ViewIds.router_check_first);
        secondCheckLayout =(RelativeLayout)mainView.findViewById(ViewIds.router_check_second);
        thirdCheckLayout =(RelativeLayout)mainView.findViewById(ViewIds.router_check_third);
        fourthCheckLayout =(RelativeLayout)mainView.findViewById(ViewIds.router_check_fourth);
        wanIpTipView = mainView.findViewById(ViewIds.wan_ip_tip);
        
        startIpText =(TextView)mainView.findViewById(ViewIds.result_title);
        endIpText =(TextView)mainView.findViewById(ViewIds.result_summary);
        modeText =(TextView)mainView.findViewById(ViewIds.result_hint);
        bandwidthText =(TextView)mainView.findViewById(ViewIds.extra_info);
        
        startButton = (Button)mainView.findViewById(ViewIds.primary_button);
        stopButton = (Button)mainView.findViewById(ViewIds.secondary_button);
        
        startButton.setOnClickListener(new PppoeSettingClickListener(this));
        stopButton.setOnClickListener(new RemoveSpeedLimitClickListener(this));

        ruleLayout = (LinearLayout)mainView.findViewById(ViewIds.confirm_layout);
        Button confirmBtn = (Button) mainView.findViewById(ViewIds.confirm_button);
		Button cancelBtn = (Button) mainView.findViewById(ViewIds.cancel_button);

		confirmBtn.setOnClickListener(new ShowNetworkDialogClickListener(this));
        cancelBtn.setOnClickListener(new RouterTestCloseClickListener(this));

        // Uses the application's ConnectivityManager; a device with no ethernet info counts as not
        // connected.
        ConnectivityManager manager = (ConnectivityManager)(AppContext.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfo eInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        boolean eConnected = eInfo == null ? false : eInfo.isConnected();
        if(!eConnected) {
	        // The monitor is set up with connectionListener, paused, then asked for one signal
	        // report.
	        WifiSignalMonitor.init(connectionListener);
	        WifiSignalMonitor.getInstance().pause();
	        WifiSignalMonitor.getInstance().reportSignal();
        }
        // Only a supported router type gets auto-login; otherwise the error shows at once.
        if(isSupportedDevice()){
        	System.out.println("---dbg---此设备不需要初始化设置");
        	System.out.println("---dbg---设备尝试自动登录");
        	loginManager = new LoginManager(getActivity(), AppContext.getInstance(), uiHandler);
            loginManager.autoLogin();
        }else{
        	showRouterError();
        }
        return mainView;
    }

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only this field is cleared; any object that was already given the handler keeps its own
		// reference.
		uiHandler = null;
	}

	/**
	 * Built at construction with this fragment; each one receives the reply for one request in
	 * startDiagnose, tryOldTemplate or sendRuleRequest.
	 */
	ResultCallback tendaCallback = new RouterWanStatusCallback(this);
    ResultCallback tplinkCallback = new DynamicWanLineCallback(this);

    ResultCallback oldModelCallback = new OutbandIpCallback(this);

    ZteResultCallback legacyCallback = new RouterSettingCallback(this);
    ResultCallback startCallback  = new WanLineCallback(this);
    ResultCallback ruleCallback = new SpeedLimitQueryListener(this);
    ResultCallback ruleResultCallback = new SpeedLimitRemoveListener(this);

    Handler uiHandler = new RouterLoginHandler(this);
	
	/**
	 * Stays -1 until sendRuleRequest finds a covering rule.
	 */
	private int groupId = -1;
	
	LinearLayout ruleLayout;
}
