/*
 * Runs WAN-setting template matching once and stops WanConfigService on every exit path of run().
 * run() builds templateList, finds the local template, asks WanSettingTemplateMatcher for a match,
 * then renames the match from jar to xml, encrypts it back to a jar, loads it and uploads it. Once
 * matching has run, any later failure makes the matcher re-read the local template instead.
 */
package com.evletra.intelligentmatch.service;

import android.content.Intent;

import com.evletra.app.AppContext;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.Logger;
import com.evletra.intelligentmatch.matcher.WanSettingTemplateMatcher;
import com.evletra.intelligentmatch.template.StringUtils;
import com.evletra.intelligentmatch.template.TemplateUtils;

/**
 * 进行WAN口设置功能模板智能匹配的线程
 * 
 *
 */
public final class WanConfigMatchThread extends SmartMatchThread
{
    /**
     * The type argument is stored as the base class's brand field.
     */
    public WanConfigMatchThread(String manufacturer, String loginMode, String type, String softVersion)
    {
        super(manufacturer, loginMode, type, softVersion);
        
    }

    /**
     * 通知结束 WAN口设置功能模板匹配Service
     */
    private static void stopWanConfigService()
    {
        // Uses the application held by AppContext, so that application must already be set.
        AppContext.getInstance().getApplication().stopService(new Intent(AppContext.getInstance().getApplication(), WanConfigService.class));
    }

    @Override
    public final void run()
    {
        // templateList comes from the fixed list rather than fetchFuzzyMapping; for manufacturers
        // other than TPLINK it is empty but run continues.
        if (!super.initTemplateList())
        {
            Logger.debug("获取映射表等基本参数失败");
            // 结束智能匹配
            stopWanConfigService();
            return;
        }
        String mTemName = findLocalTemplate();
        if (StringUtils.isEmpty(mTemName))
        {
            Logger.debug("单独WAN口设置智能匹配，获取本地模板名称失败");
            // 结束智能匹配
            stopWanConfigService();
            return;
        }
        // 单独WAN口设置功能模板智能匹配
        WanSettingTemplateMatcher mWanSettingTemplateMatcher = new WanSettingTemplateMatcher();
        String modelNo = mWanSettingTemplateMatcher.matchWanSettingTemplate(mTemName, null,
                templateList, true);

        // An empty result, or one equal to the local name, means no new template: the local one is
        // reloaded and matching ends without encryption or upload.
        if (StringUtils.isEmpty(modelNo))
        { // WAN口设置智能匹配后，本地模板名称为null
            Logger.debug("WAN口设置智能匹配后，本地模板名称为null");
            // 获取设备类型
            loadDeviceCode();
            mWanSettingTemplateMatcher.readTemplate(mTemName);
            // 结束智能匹配
            stopWanConfigService();
            return;
        }
        else if (mTemName.equals(modelNo))
        {
            Logger.debug("WAN口设置模板匹配失败");
            // 获取设备类型
            loadDeviceCode();
            mWanSettingTemplateMatcher.readTemplate(mTemName);
            // 结束智能匹配
            stopWanConfigService();
            return;
        }

        // A modelNo without ".jar" passes through unchanged and is encrypted as is.
        String mWanTemName = convertJarToXml(modelNo);

        if (StringUtils.isEmpty(mWanTemName))
        {
            Logger.debug("修改jar文件为xml文件失败");
            mWanSettingTemplateMatcher.readTemplate(mTemName);
            // 结束智能匹配
            stopWanConfigService();
            return;
        }

        // 加密文件
        String jarFileName = super.encryptTemplate(mWanTemName);
        if (StringUtils.isEmpty(jarFileName))
        {
            Logger.debug("加密文件失败,结束WAN口设置智能匹配");
            mWanSettingTemplateMatcher.readTemplate(mTemName);
            HomeNetUtil.showToast("WAN口设置功能智能匹配失败");
        }
        else
            // 加密文件成功
        {
            // encryptTemplate returns a full path, so the base dir is stripped before the matcher
            // reads it; the success toast precedes the upload, whose failure is only logged.
            mWanSettingTemplateMatcher.readTemplate(TemplateUtils.stripBaseDir(jarFileName));
            HomeNetUtil.showToast("WAN口设置功能智能匹配成功");

            // 上传模板到服务
            if (!super.uploadTemplate(jarFileName))
            {
                Logger.debug("上传加密文件失败");
            }
        }

        // 结束智能匹配
        stopWanConfigService();

    }

}
