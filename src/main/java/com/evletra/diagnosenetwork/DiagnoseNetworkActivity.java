/*
 * Runs a four-step network diagnosis screen in which each step has an icon, connectors between
 * icons switch to the done drawable as the flow advances, and one shared status text reports
 * progress. onCreate animates step one and posts a delayed message to the handler.
 * handleLocalIpResult and handleSiteConnectivityResult then pick the next fragment for
 * fragmentContainer from the outcome, the onlyLocal flag and whether Ethernet is connected. Step
 * fragments report back through the public update methods and showRouterSettingTest.
 * loadingAnimation and statusText are shared by every step, so showStatus works only after
 * onCreate has set statusText.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.res.AnimationIds;
import com.res.DrawableIds;
import com.res.LayoutIds;
import com.res.ViewIds;
import com.evletra.app.AppContext;
import com.evletra.netmonitor.NetworkMonitor;
import com.evletra.netmonitor.PushCallback;
import com.evletra.report.CounterStore;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DiagnoseNetworkActivity extends FragmentActivity
{
    /**
     * The two message codes are posted to the handler: LOCALIP_MESSAGE from onCreate and
     * ACTIVATION_MESSAGE from checkSiteConnectivity. Both are removed in onDestroy.
     */
    private static final int LOCALIP_MESSAGE = 0;
    private static final int ACTIVATION_MESSAGE = 1;
    ImageView stepOneIcon;
    ImageView stepTwoIcon;
    ImageView stepThreeIcon;
    ImageView stepFourIcon;
    Drawable okDrawable;
    Drawable errorDrawable;
    /**
     * Only the animation started most recently is held here. Each step that starts loading
     * overwrites the reference, so earlier animations are no longer reachable through this field.
     */
    AnimationDrawable loadingAnimation;
    /**
     * Read from the only_local_diagnose extra and defaults to true when the extra is absent. When
     * true, a successful site check ends the diagnosis instead of starting the network quality
     * test.
     */
    boolean onlyLocal;
    StepOneFragment stepOneFragment = null;
    private StepTwoFragment stepTwoFragment = null;
    StepOnenowifiFragment stepOneWifiFragment = null;
    InitialsettingFragment initialSettingFragment = null;
    boolean destroyed = false;
    private Handler handler = null;
    NetworkChecker wifiSwitchChecker;
    private View connector1;
    View connector2;
    View connector3;

    /**
     * Static so that static showStatus can reach it without an activity reference. It points at
     * the status view of whichever instance ran onCreate last.
     */
    private static TextView statusText;

    // 站点连通性检测结果
    static void handleSiteConnectivityResult(DiagnoseNetworkActivity activity, boolean connected) {
        if (connected) {
            if (activity.onlyLocal) {
                activity.stepTwoIcon.setImageDrawable(activity.okDrawable);
                activity.connector2.setBackgroundDrawable(activity.getResources().getDrawable(
                        DrawableIds.connectorDone));
                activity.stepThreeIcon.setImageDrawable(activity.okDrawable);
                activity.connector3.setBackgroundDrawable(activity.getResources().getDrawable(
                        DrawableIds.connectorDone));
                activity.stepFourIcon.setImageDrawable(activity.okDrawable);
                showStatus("诊断完成", true);
                StepTwoFragment fragment = new StepTwoFragment();
                // commitAllowingStateLoss lets the replace go through even after the activity
                // state was saved, since results can arrive late. The change may then be lost if
                // the activity is restored.
                activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer,
                        fragment)
                        .commitAllowingStateLoss();
            } else {
                activity.stepTwoIcon.setImageDrawable(activity.okDrawable);
                activity.connector2.setBackgroundDrawable(activity.getResources().getDrawable(
                        DrawableIds.connectorDone));
                activity.stepThreeIcon.setImageDrawable(activity.okDrawable);
                activity.connector3.setBackgroundDrawable(activity.getResources().getDrawable(
                        DrawableIds.connectorDone));
                activity.stepFourIcon.setImageResource(AnimationIds.loading);
                activity.loadingAnimation = (AnimationDrawable)activity.stepFourIcon.getDrawable();
                activity.loadingAnimation.setOneShot(false);
                activity.loadingAnimation.start();
                showStatus("正在进行网络质量检测", true);
                StepFourNetTestFragment fragment = new StepFourNetTestFragment();
                activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer,
                        fragment)
                        .commitAllowingStateLoss();
            }
        } else {
            activity.stepTwoIcon.setImageDrawable(activity.errorDrawable);
            showStatus("局域网连通性异常", false);
            // Uses the application context from AppContext rather than this activity to query
            // connectivity.
            if (isEthernetConnected(AppContext.getInstance().getApplication())) {
                System.out.println("---dev---此设备为有线连接,直接进入第四步检测");
                activity.connector2.setBackgroundDrawable(activity.getResources().getDrawable(
                        DrawableIds.connectorDone));
                activity.stepThreeIcon.setImageDrawable(activity.okDrawable);
                // showRouterSettingTest marks connector three and animates step four itself, so
                // only step three is set here.
                activity.showRouterSettingTest();
            } else {
                activity.connector2.setBackgroundDrawable(activity.getResources().getDrawable(
                        DrawableIds.connectorDone));
                activity.stepThreeIcon.setImageResource(AnimationIds.loading);
                activity.loadingAnimation = (AnimationDrawable)activity.stepThreeIcon.getDrawable();
                activity.loadingAnimation.setOneShot(false);
                activity.loadingAnimation.start();
                showStatus("正在进行路由器初始化检测", true);
                System.out.println("---dev---此设备为无线连接，开始初始化诊断");
                // Kept in a field rather than a local, unlike the step-two and step-four fragments
                // created above.
                activity.initialSettingFragment = new InitialsettingFragment();
                activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer,
                        activity.initialSettingFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Both branches set the same text; only the background drawable differs between normal and
     * error.
     */
    public static void showStatus(String text, boolean success) {
        if (success) {
            statusText.setText(text);
            statusText.setBackgroundResource(DrawableIds.statusNormal);
        } else {
            statusText.setText(text);
            statusText.setBackgroundResource(DrawableIds.statusError);
        }
    }
    
    /**
     * Returns false when the device reports no Ethernet NetworkInfo at all, for example on
     * hardware without an Ethernet interface.
     */
    public static boolean isEthernetConnected(Context context) {    
        ConnectivityManager connectivity = (ConnectivityManager) context    
                .getSystemService(Context.CONNECTIVITY_SERVICE);    
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);   
        if (info == null)
          return false;
        return info.isConnected();
    } 

    // 本机IP检测结果
    static void handleLocalIpResult(DiagnoseNetworkActivity activity, boolean success) {
        if (success) {
            activity.stepOneIcon.setImageDrawable(activity.okDrawable);
            activity.checkSiteConnectivity();
        } else if (activity.wifiSwitchChecker.isWifiEnabled()) {
            System.out.println("---dev---wifi开关打开");
            activity.stepOneIcon.setImageDrawable(activity.errorDrawable);
            showStatus("电视设置异常", false);
            activity.stepOneWifiFragment = new StepOnenowifiFragment();
            activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer,
                    activity.stepOneWifiFragment)
                    .commitAllowingStateLoss();
        } else {
            System.out.println("---dev---wifi开关未打开");
            activity.stepOneIcon.setImageDrawable(activity.errorDrawable);
            showStatus("电视设置异常", false);
            activity.stepOneFragment = new StepOneFragment();
            activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer,
                    activity.stepOneFragment)
                    .commitAllowingStateLoss();
        }
    }
    
    
    /**
     * Returns the last non-loopback IPv4 address found on eth0 or wlan0, in enumeration order; an
     * IPv6 address is used only while no address has been found. It returns an empty string when nothing matches
     * or the enumeration throws.
     */
    static String getLocalIpAddress() {
        String ipAddress = "";
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                String findname = netI.getName().toLowerCase();                
                if (findname.equals("eth0") || findname.equals("wlan0")) {
                    Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (!(inetAddress instanceof Inet6Address) || ipAddress.length() == 0) {
                                ipAddress = inetAddress.getHostAddress().toString();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ipAddress;
    }

    /**
     * Starts the site check once step one has passed. It removes any step-one fragment still
     * shown, marks connector one done, animates step two and posts ACTIVATION_MESSAGE after 1000
     * ms. It is public, so code outside this class can also call it.
     */
    public final void checkSiteConnectivity() {
        android.support.v4.app.FragmentTransaction ft;
        // The fragment fields are set only on the failure paths of handleLocalIpResult and are not
        // cleared after removal.
        if (stepOneFragment != null) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.remove(stepOneFragment);
            ft.commitAllowingStateLoss();
        }

        if (stepOneWifiFragment != null) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.remove(stepOneWifiFragment);
            ft.commitAllowingStateLoss();
        }

        connector1.setBackgroundDrawable(getResources().getDrawable(
                DrawableIds.connectorDone));
        stepTwoIcon.setImageResource(AnimationIds.loading);
        loadingAnimation = (AnimationDrawable)stepTwoIcon.getDrawable();
        loadingAnimation.setOneShot(false);
        loadingAnimation.start();
        // 正在检测站点连通性
        showStatus("正在检测站点连通性", true);
        handler.sendEmptyMessageDelayed(ACTIVATION_MESSAGE, 1000);
    }

    /**
     * State codes are 0 for loading, 1 for ok and 2 for error. Any other value leaves the icon
     * unchanged, and the same scheme holds for updateStepTwo and updateStepThree.
     */
    public final void updateStepOne(int state) {
        switch (state) {
        case 0:  // 检测中
            stepOneIcon.setImageResource(AnimationIds.loading);
            loadingAnimation = (AnimationDrawable)stepOneIcon.getDrawable();
            loadingAnimation.setOneShot(false);
            loadingAnimation.start();

            break;
        case 1:  //检查IP地址成功
            stepOneIcon.setImageDrawable(okDrawable);

            break;
        case 2:  //检测失败
            stepOneIcon.setImageDrawable(errorDrawable);

            break;
        default:
            break;
        }
    }
    

    // 开始路由器本地设置测试
    public final void showRouterSettingTest() {
        connector3.setBackgroundDrawable(getResources().getDrawable(
                DrawableIds.connectorDone));
        stepFourIcon.setImageResource(AnimationIds.loading);
        loadingAnimation = (AnimationDrawable)stepFourIcon.getDrawable();
        loadingAnimation.setOneShot(false);
        loadingAnimation.start();
        // 正在进行路由器设置检测
        showStatus("正在进行路由器设置检测", true);
        StepFourRouterTestFragment localSettingDataFragment = new StepFourRouterTestFragment();
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer,
                localSettingDataFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Drives stepThreeIcon, not stepTwoIcon: the method number is one lower than the icon it
     * changes.
     */
    public final void updateStepTwo(int state) {
        switch (state) {
        case 0:  // 检测中
            stepThreeIcon.setImageResource(AnimationIds.loading);
            loadingAnimation = (AnimationDrawable)stepThreeIcon.getDrawable();
            loadingAnimation.setOneShot(false);
            loadingAnimation.start();

            break;
        case 1:  //检测成功
            stepThreeIcon.setImageDrawable(okDrawable);

            break;
        case 2:  //检测失败
            stepThreeIcon.setImageDrawable(errorDrawable);

            break;
        default:
            break;
        }
    }


    /**
     * Takes a View parameter, which is the signature a layout onClick attribute requires.
     */
    public void btn_goback(View v) {
        onBackPressed();
    }


    public final void markConnectorThreeDone() {
        connector3.setBackgroundDrawable(getResources().getDrawable(
                DrawableIds.connectorDone));
    }

    /**
     * Drives stepFourIcon, again one step higher than the method name.
     */
    public final void updateStepThree(int state) {
        switch (state) {
        case 0: // 检测中
            stepFourIcon.setImageResource(AnimationIds.loading);
            loadingAnimation = (AnimationDrawable)stepFourIcon.getDrawable();
            loadingAnimation.setOneShot(false);
            loadingAnimation.start();

            break;
        case 1: //检测成功
            stepFourIcon.setImageDrawable(okDrawable);

            break;
        case 2: //检测失败
            stepFourIcon.setImageDrawable(errorDrawable);

            break;
        default:
            break;
        }
    }
    
    /**
     * Created with this activity during construction, before onCreate has found any views.
     */
    ResultCallback listener = new StepCallback(this);
    @Override    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDiagnoseNetwork);
        onlyLocal = getIntent().getBooleanExtra("only_local_diagnose", true);
        if (onlyLocal) {
            CounterStore.getInstance().incrementCounter(1025);
        } else {
            CounterStore.getInstance().incrementCounter(1023);
        }
        // Registers this activity with the push callback only when NetworkMonitor currently has
        // one.
        PushCallback callback = NetworkMonitor.getInstance().getCallback();
        if (callback != null) {
            callback.setActivity(this);
        }
        // 检测本机IP
        stepOneIcon = (ImageView)findViewById(ViewIds.stepOneIcon);
        // 检测站点连通性
        stepTwoIcon = (ImageView)findViewById(ViewIds.stepTwoIcon);
        stepThreeIcon = (ImageView)findViewById(ViewIds.stepThreeIcon);
        stepFourIcon = (ImageView)findViewById(ViewIds.stepFourIcon);

        connector1 = findViewById(ViewIds.connectorOne);
        connector2 = findViewById(ViewIds.connectorTwo);
        connector3 = findViewById(ViewIds.connectorThree);
        // statusText must be assigned before the showStatus call below, or that call would
        // dereference null.
        statusText = (TextView)findViewById(ViewIds.statusText);
        okDrawable = getResources().getDrawable(DrawableIds.stepOk);
        errorDrawable = getResources().getDrawable(DrawableIds.stepError);
        
        // The handler must exist before the delayed message below is posted and before
        // checkSiteConnectivity runs.
        handler = new ActivityHandler(this);
        // handleLocalIpResult reads this checker's Wi-Fi switch state to choose between the two
        // step-one fragments.
        wifiSwitchChecker = new NetworkChecker(this);


        stepOneIcon.setImageResource(AnimationIds.loading);
        loadingAnimation = (AnimationDrawable)stepOneIcon.getDrawable();
        loadingAnimation.setOneShot(false);
        loadingAnimation.start();
        // 正在检测本机IP
        showStatus("正在检测本机IP", true);
        // Step one waits one second so its loading animation is visible before the check is
        // triggered.
        handler.sendEmptyMessageDelayed(LOCALIP_MESSAGE, 1000);
    }

    @Override    
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Pending delayed messages are removed so neither check is triggered after the activity
        // has been destroyed.
        handler.removeMessages(LOCALIP_MESSAGE);
        handler.removeMessages(ACTIVATION_MESSAGE);
    }
}
