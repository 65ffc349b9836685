/*
 * Finds a downloadable speed-control template that works against the connected router and folds it
 * into an already prepared base Wi-Fi template file. pickNetSpeedTemplate walks template numbers:
 * for each one it asks the server for a URL, downloads the file, loads it through readTemplate and
 * checks it while AppStorage.enabled is set. The two public methods call it, merge the winner into
 * the base file and rename the result. When nothing matches, matchNetSpeed still renames the base
 * file under a name built with a fixed fallback jar name, while matchSpeedControlOnly returns
 * null.
 */
package com.evletra.intelligentmatch.matcher;

import android.util.Log;

import com.evletra.common.HomeNetUtil;
import com.evletra.common.Logger;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.template.AppStorage;
import com.evletra.intelligentmatch.template.DownloadUtils;
import com.evletra.intelligentmatch.template.FileUtils;
import com.evletra.intelligentmatch.template.ReportUtils;
import com.evletra.intelligentmatch.template.StringUtils;
import com.evletra.intelligentmatch.template.TemplateUtils;

import java.io.File;
import java.util.List;

public final class NetSpeedTemplateMatcher extends TemplateBase {
    private String tag = "IntelligentNetSpeedControlTem";

    // 在模板号列表中，找到可用的网速控制模板
    // 参数：versions-网速控制模板号列表
    //      preTemplate-先验的网速控制模板
    // 返回：匹配的模板名字
    private String pickNetSpeedTemplate(final List versions, final String preTemplate){
        String targetName = null; // 目标模板名称

        if (versions == null) {
            return targetName;
        }
        // Moves the preferred template to the front of the caller's list in place, so it is tried
        // first; for example ["B","A","C"] with preTemplate "A" becomes ["A","B","C"].
        if (!StringUtils.isEmpty(preTemplate) && versions.contains(preTemplate)) { // 先验模板
            versions.remove(preTemplate);
            versions.add(0, preTemplate);
        }

        /* 依次获取目标功能模板 */
        String functionVersion = null; // 功能模板号
        int size = versions.size();
        for (int i = 0; i < size; i++) {
            functionVersion = (String) versions.get(i);
            // Empty entries are skipped rather than ending the search.
            if (StringUtils.isEmpty(functionVersion)) {
                continue;
            }

            /* 验证功能模板 */
            Log.d(tag, "验证功能模板：" + functionVersion);
            TemplateResponseEntity templateResponseEntity = new TemplateResponseEntity();
            templateResponseEntity.setNetSpeedControlTemNo(functionVersion);
            String respString = super.requestUrl("netSpeedControlTemNo", templateResponseEntity.getNetSpeedControlTemNo()
                    , "http://server.example/api/smart_getNetSpeedControlTemplate.action");
            Log.d(tag, "template json =" + respString);
            String url = TemplateUtils.parseTempUrl(respString);
            Log.d(tag, "模板的Url=" + url);
            // A missing URL, a failed download or a failed read ends the whole search with null
            // instead of moving on to the next number; only a failed page check lets the loop
            // continue.
            if (StringUtils.isEmpty(url)) { // 模板下载Url为空
                Log.e(tag, "获取到网速控制模板的url地址为null");
                return targetName;
            }

            Log.d(tag, "网速控制模板" + functionVersion + "url=" + url);

            /* 下载模板 */
            DownloadUtils downloder = DownloadUtils.getInstance();
            String path = downloder.getDownloadPath(url);
            if (!downloder.downloadFile(path, url)) {
                // 下载功能模板失败
                Log.e(tag, "下载模板" + templateResponseEntity.getNetSpeedControlTemNo() + "失败");
                // 上报下载模板错误
                ReportUtils.reportSpeedControlUrlFailure(url);
                return targetName;
            }

            /* 读取文件到内存，并对模板进行解析 */
            String template = downloder.getSpeedControlFileName(url);
            if (!super.readTemplate(template)) {
                Log.e(tag, "读取网速控制模板到内存失败");
                // 上报读取模板到内存错误
                ReportUtils.reportSpeedControlReadFailure(template);
                return targetName;
            }

            /* 对模板进行验证 */
            AppStorage.enabled = true; // 为验证模板功能设置
            if (RouterTemplateChecker.isNetSpeedPageAvailable(templateResponseEntity.getNetSpeedControlTemNo())) {
                // 验证成功，跳出循环
                AppStorage.enabled = false; // 功能模板验证刷新
                return template;
            } else {
                // 验证连接网速控制页面失败，进行后续模板匹配
                Log.e(tag, "验证模板" + templateResponseEntity.getNetSpeedControlTemNo() + "失败");
                // 删除已经下载的模板
                FileUtils.deleteFile(AppStorage.filesDirPath + File.separator + template);

                AppStorage.enabled = false; // 功能模板验证刷新
            }
        }
        // Reached when every entry was empty or failed the page check, which includes an empty
        // list.
        return null;
    }

    // 匹配网速控制模板，并与基本模板合并
    // 参数：version、wifiConfVersion-用于生成目标文件名称
    //      wifiConfFile-基本模板文件
    //      netSpeedControlTemNo-网速模板号列表
    //      targetEntity-最优模板
    // 返回：成功，返回最终的目标文件名称；重命名失败，返回null
    public final String matchNetSpeed(String version, String wifiConfVersion
            , final String wifiConfFile, List netSpeedControlTemNo, final TemplateResponseEntity targetEntity) {
        String targetFile = null; // 最终的目标文件全路径
        String targetName = null; // 最终的目标文件名称

        /* 验证网速控制模块 */
        if (netSpeedControlTemNo == null || netSpeedControlTemNo.size() <= 0) {
            // 保存状态
            targetName = TemplateUtils.buildJarName(version, wifiConfVersion
                    , targetEntity.getTemplateNo(), "NetSpeedControl-TP0-v1.jar");
            targetFile = TemplateUtils.prefixWithBaseDir(targetName);
            if (!TemplateUtils.renameFile(wifiConfFile, targetFile)) { // 重命名失败
                targetName = null;
            }
            Logger.log("没有进行网速控制智能匹配，新文件名称：" + targetName);
            return targetName;
        }

        /* 网速控制智能匹配 */
        Log.d(tag, "开始网速控制模板匹配");
        String matchName = null; // 匹配的模板名称
        // The entity's own speed-control number is passed as the preferred candidate, so it is
        // checked first whenever it appears in the list.
        if (StringUtils.isEmpty(matchName = pickNetSpeedTemplate(netSpeedControlTemNo
                , targetEntity.getNetSpeedControlTemNo()))) {
            /* 网速控制模板智能匹配失败 */
            Log.d(tag, "网速控制模板匹配失败");
            // 获取目标文件路径
            targetName = TemplateUtils.buildJarName(version, wifiConfVersion
                    , targetEntity.getTemplateNo(), "NetSpeedControl-TP0-v1.jar");
            // A failed match still produces a target name, using the fallback jar name, so the
            // base file is renamed without any merge.
            targetFile = TemplateUtils.prefixWithBaseDir(targetName);
        } else { // 匹配成功
            Log.d(tag, "网络控制模板" + matchName + "匹配成功");

            // 获取匹配模板的全路径
            String matchTemplate = TemplateUtils.prefixWithBaseDir(matchName);

            /* 合并基本模板与功能模板 */
            if (TemplateUtils.mergeTemplateFiles(wifiConfFile, matchTemplate)) {
                Log.d(tag, "合并基本模板与网速控制模板成功");
                // The matched template name is passed in place of the fallback jar name used when
                // no match is found.
                targetName = TemplateUtils.buildJarName(version, wifiConfVersion
                            , targetEntity.getTemplateNo(), matchName);
                targetFile = TemplateUtils.prefixWithBaseDir(targetName);
            }
        }

        /* 重命名最终文件 */
        targetName = TemplateUtils.renameFile(wifiConfFile, targetFile) ? targetName : null;

        // Covers both a failed rename and a failed merge.
        if (StringUtils.isEmpty(targetName)) {
            HomeNetUtil.showToast("网速控制智能匹配出现异常，结束");
        }
        return targetName;
    }

    // 匹配网速控制模板，并与已有的基本模板合并
    // 参数：templateNoList-网速模板号列表
    //      baseTemplate-基本wifi模板文件名称
    // 返回：智能匹配成功，返回合并后的模板名称；失败，返回null
    public final String matchSpeedControlOnly(List templateNoList, String baseTemplate) {
        String targetName = null; // 最终的目标文件名称

        /* 网速控制智能匹配 */
        String matchName = null; // 匹配的模板名称
        // No preferred template is given here, so numbers are tried in list order; on failure the
        // result stays null and no rename happens.
        if (StringUtils.isEmpty(matchName = pickNetSpeedTemplate(templateNoList, null))) {
            /* 网速控制模板智能匹配失败 */
            Log.d(tag, "网速控制模板匹配失败,结束网速控制智能匹配");
        } else { // 匹配成功
            Log.d(tag, "网络控制模板" + matchName + "匹配成功");

            // 获取匹配的模板全路径
            String matchTemplate = TemplateUtils.prefixWithBaseDir(matchName);

            /* 合并基本模板与功能模板 */
            if (TemplateUtils.mergeTemplateFiles(TemplateUtils.prefixWithBaseDir(baseTemplate), matchTemplate)) {
                Log.d(tag, "合并基本模板与网速控制模板成功");
                // The new name is derived from the base template name and the matched template
                // name, and it is set only when merging succeeded.
                targetName = TemplateUtils.insertVersionSuffix(baseTemplate, matchName);
            }

            /* 重命名最终文件 */
            targetName = targetName != null && TemplateUtils.renameFile(TemplateUtils.prefixWithBaseDir(baseTemplate)
                    , TemplateUtils.prefixWithBaseDir(targetName)) ? targetName : null;
        }

        return targetName;
    }
}
