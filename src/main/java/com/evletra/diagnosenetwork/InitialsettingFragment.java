/*
 * Fragment shown for wireless devices while the router initial-setting step runs. onCreateView
 * inflates the content, error and retry views and immediately sends a state request with code 5000
 * through MessageDispatcher, passing scanListener. showRouterSettingError marks the step-three
 * icon as failed in the hosting DiagnoseNetworkActivity and reveals the error layout. The two
 * static helpers check for an open saved network on a recognised router and look up a default
 * password for the router's device type.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.res.LayoutIds;
import com.res.RawIds;
import com.res.ViewIds;
import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ResultCallback;
import com.evletra.app.ZteResultCallback;
import com.evletra.router.RouterManager;
import com.evletra.scan.ScanManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * 初始化向导
 *
 */
public class InitialsettingFragment extends Fragment
{
    LinearLayout contentLayout;
    LinearLayout errorLayout;
    Button retryButton;
    /**
     * Both listeners are built with this fragment at construction. scanListener is the one passed
     * to the state request in onCreateView.
     */
    ZteResultCallback scanListener = new InitialSetupCallback(this);
    ResultCallback commandListener = new InitialSetupStateListener(this);

    // 标记路由器设置检测失败并显示错误布局
    static void showRouterSettingError(InitialsettingFragment fragment) {
        if (fragment.getActivity() != null) {
            ((DiagnoseNetworkActivity)fragment.getActivity()).updateStepTwo(2);
            DiagnoseNetworkActivity.showStatus("路由器设置异常", false);
        }
        fragment.errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the current SSID contains one of four prefixes and a saved
     * configuration whose SSID contains it has no preSharedKey and status 0. It uses contains
     * rather than equals because Android stores configured SSIDs in quotes. For example, a saved
     * "\"Tenda_1A2B\"" matches the scanned Tenda_1A2B.
     */
    public static boolean hasUnsecuredRouterNetwork() {
        String ssid = ScanManager.getSsid();
        if (ssid != null) {
            String[] headers = new String[] {
                    "TP-LINK_", "Tenda_", "FAST_", "MERCURY_"
            };
            boolean supported = false;
            for (String item : headers) {
                if (ssid.contains(item)) {
                    supported = true;
                    break;
                }
            }            
            if (supported) {
                List<WifiConfiguration> list = ((WifiManager) AppContext.getInstance()
                        .getApplication().getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
                Iterator<WifiConfiguration> iter = list.iterator();
                while (true) {
                    if (!iter.hasNext()) {
                        supported = false;
                        break;
                    }
                    WifiConfiguration configuration = iter.next();
                    // Null entries and entries without an SSID are skipped rather than ending the
                    // search.
                    if (configuration == null || configuration.SSID == null) {
                        continue;
                    }
                    if (configuration.SSID.contains(ssid)) {
                        // Status 0 is WifiConfiguration.Status.CURRENT, the network the device is
                        // connected to now.
                        if (configuration.preSharedKey == null && configuration.status == 0) {
                            supported = true;
                            break;
                        }
                    }
                } 
            } else {
                return supported;
            }
            return supported;  
        }
        return false;
    }
        
    
    /**
     * Loads a properties raw resource and looks up the key returned by RouterManager.getNeType().
     * It returns an empty string when the type is empty or loading fails, and "100" when the type
     * has no entry.
     */
    static String getDeviceDefaultPassword() {
        String password = "";
        try {
            try {
                Properties prop = new Properties();   
                InputStream inStream = AppContext.getInstance()
                        .getApplication().getResources().openRawResource(RawIds.deviceDefaults);
                prop.load(inStream);  
                inStream.close();
                System.out.println("---dev---设备型号：" + RouterManager.getNeType());
                if (!TextUtils.isEmpty(RouterManager.getNeType())) {
                    password = prop.getProperty(RouterManager.getNeType(), "100");
                }           
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {                 
        }
        return password;
    }
    
    
    @Override    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragmentInitialSetting, container,
                false);
        contentLayout = (LinearLayout)rootView.findViewById(ViewIds.contentLayout);
        errorLayout = (LinearLayout)rootView.findViewById(ViewIds.errorLayout);
        retryButton = (Button)rootView.findViewById(ViewIds.retryButton);
        // Sent each time the view is created, so recreating the view sends another request.
        MessageDispatcher.getInstance().sendStateRequest(null, 5000, null,
                scanListener);

        return rootView;
    }

    @Override    
    public void onDestroy() {
        super.onDestroy();
    }

    @Override    
    public void onResume() {
        super.onResume();
    }
    
}
