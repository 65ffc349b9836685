package com.talletia.ucs.sdk.action;

import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.LoginHelper;
import com.talletia.xcap.data.Global;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 检测Ap地址
 */
final class DomainResolver implements Runnable {
    /**
     * 所属类
     */
    final LoginManager owner;

    /**
     * 构造方法
     *
     * @param loginManager 所属类
     */
    DomainResolver(LoginManager loginManager) {
        owner = loginManager;
    }

    /**
     * Stores the resolved IP in Global's XCAP_DOMAIN. On failure it sets loginState to -1,
     * broadcasts code 0 with arg1 1 and returns without the version check.
     */
    @Override
    public final void run() {
        String domainIP;
        try {
            // Blocking DNS lookup, so it has to stay off the main thread.
            InetAddress address = InetAddress.getByName(SdkConfig.xcapDomainName);
            domainIP = address.getHostAddress();
            Logger.debug(LoginManager.TAG, "Get AP domainIP: " + domainIP);
            Global.getInstance().XCAP_DOMAIN = domainIP;
            Logger.debug(LoginManager.TAG, "[XCAP_DOMAIN] = " + Global.getInstance().XCAP_DOMAIN);
        } catch (UnknownHostException e) {
            Logger.error(LoginManager.TAG, "Get AP domainIP error!");
            SdkConfig.loginState = -1;
            // 反馈当前状态给界面
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = 1;
            SystemUtil.broadcastMessage(msg);
            return;
        }

        // Get AP domainIP success
        LoginHelper.compareVersion(SdkConfig.versionName);
    }
}
