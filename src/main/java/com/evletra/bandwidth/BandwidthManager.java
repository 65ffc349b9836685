package com.evletra.bandwidth;

import android.app.Application;
import android.text.TextUtils;

import com.evletra.bandwidthcontrol.BandwidthControlData;
import com.evletra.app.AppContext;
import com.evletra.bandwidthinterface.BandwidthSettingManager;
import com.evletra.router.RouterManager;
import com.evletra.scan.ScanManager;

import java.util.ArrayList;

/**
 * Bandwidth control while a call runs: startControl keeps the router's own rules and limits every
 * other address of the LAN, stopControl takes the limits off and puts the kept rules back. Both
 * run on their own thread; the instance is the lock, so a stop waits for a running start.
 */
public final class BandwidthManager {

    private static BandwidthManager instance = null;

    private Application application;

    private ArrayList saved = new ArrayList();

    private BandwidthManager(Application app) {
        application = app;
    }

    public static synchronized BandwidthManager getInstance(Application app) {
        if (instance == null) {
            instance = new BandwidthManager(app);
        }
        return instance;
    }

    public final void startControl() {
        new Thread("Bandwidth Start") {
            @Override
            public void run() {
                synchronized (BandwidthManager.this) {
                    BandwidthController controller = getController();
                    // A ZTE router, or one without the template page, is set by BandwidthSettingManager,
                    // whose threads log in to the router and tell its kind themselves.
                    if (AppContext.getInstance().isDebug() || !RouterManager.checkPage(1305)) {
                        BandwidthSettingManager.GetInstance(application).StartBandwidthSetting();
                        return;
                    }
                    saved = controller.getTasks();
                    controller.isRunning();
                    for (BandwidthRule rule : othersRules()) {
                        controller.tryApply(rule);
                    }
                }
            }
        }.start();
    }

    public final void stopControl() {
        new Thread("Bandwidth End") {
            @Override
            public void run() {
                synchronized (BandwidthManager.this) {
                    BandwidthController controller = getController();
                    if (AppContext.getInstance().isDebug() || !RouterManager.checkPage(1305)) {
                        BandwidthSettingManager.GetInstance(application).StopBandwidthSetting();
                        return;
                    }
                    controller.isRunning();
                    for (Object rule : saved) {
                        controller.tryApply((BandwidthRule) rule);
                    }
                    saved = new ArrayList();
                }
            }
        }.start();
    }

    /**
     * The policy by the router's login mode, type and mode, as the router test's rule request
     * picks its parameters.
     */
    static BandwidthController getController() {
        if ("3".equals(RouterManager.getDefaultSetting()) || "14".equals(RouterManager.getDefaultSetting())) {
            return new ExtendedQosPolicy();
        }
        if ("TENDA".equals(RouterManager.getNeType())) {
            return new SimpleQosPolicy();
        }
        if (BandwidthControlData.GetInstance().DEVICEMODE == 0) {
            return new ModeBandwidthPolicy();
        }
        return new QosManager();
    }

    /**
     * The last-octet ranges below and above this device (2..254 without the router at .1), each
     * limited to what the line leaves after 2 Mbit/s for the call.
     */
    static ArrayList<BandwidthRule> othersRules() {
        ArrayList<BandwidthRule> rules = new ArrayList<BandwidthRule>();
        String myIp = ScanManager.getLocalIp();
        if (TextUtils.isEmpty(myIp)) {
            return rules;
        }
        int mine = Integer.parseInt(myIp.substring(myIp.lastIndexOf(".") + 1));
        int total = 0;
        try {
            total = Integer.parseInt(BandwidthControlData.GetInstance().getTotalbandWidth());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String limit = String.valueOf(Math.max(128, (total - 2000) / 8));
        int[][] ranges = { { 2, mine - 1 }, { mine + 1, 254 } };
        for (int[] range : ranges) {
            if (range[0] <= range[1]) {
                BandwidthRule rule = new BandwidthRule();
                rule.startIp = String.valueOf(range[0]);
                rule.endIp = String.valueOf(range[1]);
                rule.mode = "1";
                rule.minDownBandwidth = "1";
                rule.maxDownBandwidth = limit;
                rule.minUpBandwidth = "1";
                rule.maxUpBandwidth = "64";
                rules.add(rule);
            }
        }
        return rules;
    }
}
