/*
 * Matches only the net speed control template, starting from the locally recorded template name
 * rather than from a fresh basic match. run initialises the inherited brand list for the
 * manufacturer, looks up the local template name and asks NetSpeedTemplateMatcher for a matching
 * net speed template. It then renames the match to XML, encrypts it and uploads it. Each return
 * path calls stopNetSpeedControlService, which, unlike the IntelligentThread stop, leaves the
 * router logged-in flag unchanged.
 */
package com.evletra.intelligentmatch.service;

import android.content.Intent;
import android.util.Log;

import com.evletra.app.AppContext;
import com.evletra.common.HomeNetUtil;
import com.evletra.intelligentmatch.matcher.NetSpeedTemplateMatcher;
import com.evletra.intelligentmatch.template.FileUtils;
import com.evletra.intelligentmatch.template.StringUtils;
import com.evletra.intelligentmatch.template.TemplateUtils;

/**
* @Description: 网速控制智能匹配
 */
public final class NetSpeedControlThread extends SmartMatchThread {

    private String logTag3 = "NetSpeedControlThread";

    public NetSpeedControlThread(String manufacturer, String loginMode, String defaultSetting, String nerVersion) {
        super(manufacturer, loginMode, defaultSetting, nerVersion);
    }

    /**
     * 关闭服务
     */
    private static void stopNetSpeedControlService() {
        // Static and built on the application context, so the worker thread can stop the service
        // without holding a reference to it.
        AppContext.getInstance().getApplication()
                .stopService(new Intent(AppContext.getInstance().getApplication(), NetSpeedControlService.class));
    }

    @Override
    public final void run() {
        // 初始化必要配置
        boolean isInited = super.initBrandList(super.manufacturer);
        if (!isInited) {
            Log.e(logTag3, "获取映射表等基本参数失败");
            stopNetSpeedControlService();
            return;
        }

        // 网速控制模板智能匹配
        NetSpeedTemplateMatcher netSpeedTemplateMatcher = new NetSpeedTemplateMatcher();

        // 获取本地模板名称
        String localTemplateName = findLocalTemplate();

        if (StringUtils.isEmpty(localTemplateName)) {
            Log.e(logTag3, "单独网速控制智能匹配，获取本地模板名称失败");
            stopNetSpeedControlService();
            return;
        }

        Log.d(logTag3, "本地模板名称" + localTemplateName);

        // 网速控制模板智能匹配
        String netSpeedControlTemNo = netSpeedTemplateMatcher.matchSpeedControlOnly(super.brandList, localTemplateName);
        if (StringUtils.isEmpty(netSpeedControlTemNo)) {
            Log.e(logTag3, "单独网速控制智能匹配失败");

            HomeNetUtil.showToast("网速控制功能智能匹配失败");

            // 删除jar文件
            FileUtils.deleteFile(TemplateUtils.prefixWithBaseDir(netSpeedControlTemNo));

            // 加载设备码
            SmartMatchThread.loadDeviceCode();

            stopNetSpeedControlService();
            return;
        }
        // 修改jar文件后缀名为xml文件
        String xmlCodeFile = convertJarToXml(netSpeedControlTemNo);
        if (StringUtils.isEmpty(xmlCodeFile)) {
            Log.e(logTag3, "修改jar文件为xml文件失败");
            stopNetSpeedControlService();
            return;
        }
        // 上传网速控制模板
        String cppupdate = super.encryptTemplate(xmlCodeFile);
        if (!StringUtils.isEmpty(cppupdate)) {
            HomeNetUtil.showToast("网速控制功能智能匹配成功");

            // The success toast has already been shown by this point, and a failed upload is only
            // logged.
            boolean isOk = super.uploadTemplate(cppupdate);
            if (!isOk) {
                Log.e(logTag3, "上传加密文件失败");
            }
        } else {
            Log.d(logTag3, "加密文件失败,结束网速控制智能匹配");
            HomeNetUtil.showToast("网速控制功能智能匹配失败");
        }
        // 关闭网速控制智能匹配服务
        stopNetSpeedControlService();
    }
}
