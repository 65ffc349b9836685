/*
 * Re-matches only the real-time speed template, starting from the locally recorded template name.
 * run initialises the inherited model list, finds the local template and asks SpeedTemplateMatcher
 * for a replacement. If the match is empty or returns the same name, it reloads the device code,
 * reads the original template back and stops. Otherwise the new name is renamed to XML and
 * encrypted, readTemplate is given the encrypted file's name, and the file is uploaded. Each
 * return path calls stopRateInTimeService.
 */
package com.evletra.intelligentmatch.service;

import android.content.Intent;

import com.evletra.app.AppContext;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.Logger;
import com.evletra.intelligentmatch.matcher.SpeedTemplateMatcher;
import com.evletra.intelligentmatch.template.StringUtils;
import com.evletra.intelligentmatch.template.TemplateUtils;

/**
* @Description: 实时速率软件转型模式模板智能匹配
 */
public final class RateInTimeThread extends SmartMatchThread {

    public RateInTimeThread(String manufacturer, String loginMode, String defaultSetting, String nerVersion) {
        super(manufacturer, loginMode, defaultSetting, nerVersion);
    }

    /**
     * 关闭服务
     */
    private static void stopRateInTimeService() {
        AppContext.getInstance().getApplication()
                .stopService(new Intent(AppContext.getInstance().getApplication(), RateInTimeShowService.class));
    }

    @Override
    public final void run() {
        // 初始化必要配置
        boolean isInited = super.initModelList();
        if (!isInited) {
            Logger.debug("获取映射表等基本参数失败");
            stopRateInTimeService();
            return;
        }
        // 获取本地模板名称
        String localTemplateName = findLocalTemplate();

        if (StringUtils.isEmpty(localTemplateName)) {
            Logger.debug("单独实时速率智能匹配，获取本地模板名称失败");
            stopRateInTimeService();
            return;
        }
        // 实时速率模板智能匹配
        SpeedTemplateMatcher speedTemplateMatcher = new SpeedTemplateMatcher();
        // No basic template exists in this flow, so null is passed as the second argument and true
        // as the last, unlike the full chain.
        String rtSpeedName = speedTemplateMatcher.matchTemplateName(localTemplateName, null,
                super.modelList, true);
        // Both failure branches reload the device code and read the local template back into
        // memory before stopping.
        if (StringUtils.isEmpty(rtSpeedName)) {
            Logger.debug("实时速率智能匹配后，本地模板名称为null");

            // 加载设备码
            SmartMatchThread.loadDeviceCode();

            // 读取原来的模板
            speedTemplateMatcher.readTemplate(localTemplateName);

            stopRateInTimeService();
            return;
        } else if (localTemplateName.equals(rtSpeedName)) {
            Logger.debug("实时速率模板匹配失败");

            // 加载设备码
            SmartMatchThread.loadDeviceCode();

            // 读取原来的模板
            speedTemplateMatcher.readTemplate(localTemplateName);

            stopRateInTimeService();
            return;
        }

        // 修改jar文件后缀名为xml文件
        String xmlCodeFile = convertJarToXml(rtSpeedName);
        if (StringUtils.isEmpty(xmlCodeFile)) {
            Logger.debug("修改jar文件为xml文件失败");
            // A rename failure restores the original template but, unlike the two branches above,
            // does not reload the device code.
            speedTemplateMatcher.readTemplate(localTemplateName);
            stopRateInTimeService();
            return;
        }
        // 上传实时速率转型模板
        String cppupdate = super.encryptTemplate(xmlCodeFile);
        if (!StringUtils.isEmpty(cppupdate)) {

            // 加密后修改本地存储
            speedTemplateMatcher.readTemplate(TemplateUtils.stripBaseDir(cppupdate));

            HomeNetUtil.showToast("实时速率功能智能匹配成功");

            boolean isOk = super.uploadTemplate(cppupdate);
            if (!isOk) {
                Logger.debug("上传加密文件失败");
            }
        } else {
            Logger.debug("加密文件失败,结束实时速率智能匹配");

            // 读取原来的模板
            speedTemplateMatcher.readTemplate(localTemplateName);

            HomeNetUtil.showToast("实时速率功能智能匹配失败");
        }
        // 关闭服务
        stopRateInTimeService();
    }
}
