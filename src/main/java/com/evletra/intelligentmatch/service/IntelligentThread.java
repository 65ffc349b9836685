/*
 * Runs the full smart-matching chain on a worker thread, and each return path ends by stopping
 * IntelligentService. It first loads the fuzzy mapping for the manufacturer and login mode, then
 * matches a basic template. The basic result's real-time speed and WAN setting numbers, along with
 * each matcher's output, feed the next stage: net speed control, then real-time speed, then WAN
 * setting. The final name is uploaded directly when TemplateUtils reports a zero-padded version;
 * otherwise it is renamed to XML, encrypted and uploaded. Any empty result along the way stops the
 * service early.
 */
package com.evletra.intelligentmatch.service;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ResultCallback;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.Logger;
import com.evletra.intelligentmatch.matcher.NetSpeedTemplateMatcher;
import com.evletra.intelligentmatch.matcher.SpeedTemplateMatcher;
import com.evletra.intelligentmatch.matcher.TemplateMatcher;
import com.evletra.intelligentmatch.matcher.WanSettingTemplateMatcher;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.scan.ScanManager;
import com.evletra.intelligentmatch.template.StringUtils;
import com.evletra.intelligentmatch.template.TemplateUtils;
import com.evletra.router.RouterManager;

import java.util.ArrayList;

/**
 * @Description: 智能匹配线程
 */
public final class IntelligentThread extends SmartMatchThread {
    private String logTag2 = "IntelligentThread";

    private String channel = null;



    /**
     * channel is the Wi-Fi channel string computed by ScanResultReceiver; the other four values go
     * to SmartMatchThread, and run reads them back through super.
     */
    public IntelligentThread(String channel, String manufacture, String loginMode, String module, String softVersion) {
        super(manufacture, loginMode, module, softVersion);
        this.channel = channel;
    }

    /**
     * 关闭智能匹配服务
     */
    private static void stopIntelligentService() {
        // Static and built on the application context, so it needs no service instance. It also
        // clears the router logged-in flag, so the user must log in again after every run, whether
        // it succeeded or not.
        AppContext.getInstance().getApplication()
                .stopService(new Intent(AppContext.getInstance().getApplication(), IntelligentService.class));
        RouterManager.setLoggedIn(false);
    }


    @Override
    public final void run() {
        /*************************
         * 获取映射表等基本参数
         *************************/
        boolean isFuzzy = super.fetchFuzzyMapping(super.manufacturer, super.loginMode);
        if (!isFuzzy) {
            Log.e(logTag2, "获取映射表等基本参数失败");
            HomeNetUtil.showToast("获取映射表基本参数失败");
            stopIntelligentService();
            return;
        }

        // 基本模板匹配
        TemplateResponseEntity basicTemplate = null;
        TemplateMatcher templateMatcher = new TemplateMatcher();
        // The scanned channel and the inherited brand are passed into the basic match.
        // templateMatcher is kept because the net speed stage needs its getTemplateFilePath.
        basicTemplate = templateMatcher.match(mapping, super.softVersion, this.channel, super.brand);
        if (basicTemplate == null) {
            // Only this failure path reloads the device code before stopping; the later failure
            // paths just stop.
            SmartMatchThread.loadDeviceCode();
            stopIntelligentService();
            return;
        }
        HomeNetUtil.showToast("基本模板匹配成功，验证网速控制模板");

        // 斐讯系列路由器先退出
        if ("PHICOMM".equals(RouterManager.getManufacturer()) || "FIR".equals(RouterManager.getManufacturer())) {
            // The request is sent with no argument list and no callback, so its outcome is not
            // checked before matching continues.
            MessageDispatcher.getInstance().sendCpeRequest((Activity) null, 1009, (ArrayList) null, (ResultCallback) null);
            Logger.debug("斐讯系列退出成功");
        }

        // 读取设备码
        ScanManager.getMacAddress();
        // 网速控制模板匹配
        String netSpeedControlTemNo = null;
        NetSpeedTemplateMatcher netSpeedTemplateMatcher = new NetSpeedTemplateMatcher();
        // Takes the inherited brand and software version, the basic matcher's template file path,
        // the inherited brand list and the basic template; its result names the template for the
        // next stage.
        netSpeedControlTemNo = netSpeedTemplateMatcher.matchNetSpeed(super.brand, super.softVersion, templateMatcher.getTemplateFilePath(),
                super.brandList, basicTemplate);
        if (StringUtils.isEmpty(netSpeedControlTemNo)) {
            Logger.debug("经过网速控制智能匹配后，本地模板名称为null，结束智能匹配");
            stopIntelligentService();
            return;
        }

        HomeNetUtil.showToast("网速控制模板匹配成功，验证实时速率模板");

        // 实时速率模板匹配
        SpeedTemplateMatcher rtSpeedTemplateMatcher = new SpeedTemplateMatcher();
        // The second argument comes from the basic template, and the last is false;
        // RateInTimeThread instead passes null and true.
        String realTemplateName = rtSpeedTemplateMatcher.matchTemplateName(netSpeedControlTemNo, basicTemplate.getRtSpeedTemNo(),
                super.modelList, false);

        Logger.debug("实时速率智能匹配文件名" + realTemplateName);

        if (StringUtils.isEmpty(realTemplateName)) {
            Logger.debug("经过网速控制和实时速率智能匹配后，本地模板名称为null，结束智能匹配");
            stopIntelligentService();
            return;
        }

        HomeNetUtil.showToast("实时速率模板匹配成功，验证WAN口设置模板");

        // WAN口设置模板匹配
        WanSettingTemplateMatcher wanSettingTemplateMatcher = new WanSettingTemplateMatcher();
        // Chains on the real-time speed name plus the basic template's WAN setting number; its
        // output is the file that ends up uploaded.
        String wanSettingTemplateName = wanSettingTemplateMatcher.matchWanSettingTemplate(realTemplateName, basicTemplate.getWanSettingTemNo(),
                super.templateList, false);

        if (StringUtils.isEmpty(wanSettingTemplateName)) {
            Logger.debug("经过网速控制智能匹配后，本地模板名称为null，结束智能匹配");
            stopIntelligentService();
            return;
        }
        HomeNetUtil.showToast("WAN口设置模板匹配成功,上传文件");

        // 此类模板不需要加密处理，直接上传
        if (TemplateUtils.isZeroPaddedVersion(wanSettingTemplateName)) {
            // Zero-padded names skip the XML rename and the encryption. The full path is built
            // with prefixWithBaseDir, and the upload result is not checked.
            uploadTemplate(TemplateUtils.prefixWithBaseDir(wanSettingTemplateName));
            stopIntelligentService();
            return;
        }

        // 修改jar文件后缀名为xml文件
        String xmlCodeFile = convertJarToXml(wanSettingTemplateName);
        if (StringUtils.isEmpty(xmlCodeFile)) {
            Log.e(logTag2, "修改jar文件为xml文件失败");
            stopIntelligentService();
            return;
        }

        /*************************
         * 加密xml文件，上传
         *************************/
        String cppupdate = super.encryptTemplate(xmlCodeFile);
        if (!StringUtils.isEmpty(cppupdate)) {
            // The toast is shown before the upload starts; a failed upload is only logged.
            HomeNetUtil.showToast("智能匹配成功，请重新登录路由器");

            boolean isOk = super.uploadTemplate(cppupdate);
            if (!isOk) {
                Log.e(logTag2, "上传加密文件失败");
            }
        } else {
            HomeNetUtil.showToast("智能匹配失败");
            Log.e(logTag2, "加密文件失败,结束智能匹配");
        }
        // Reached after both the encryption success branch and the encryption failure branch.
        stopIntelligentService();
    }

}
