/*
 * Tries candidate WAN setting templates in turn: each is downloaded from the template service,
 * loaded through the inherited readTemplate and checked with RouterTemplateChecker. The first
 * valid one is merged into the already matched configuration template, whose file is then renamed
 * with a version suffix taken from the WAN file. AppStorage.enabled is true only around the
 * validity check. When no candidates are given, the configuration file is only renamed with
 * version "0", or left as is when matching alone. The method returns the final template name, or
 * null when matching gives up or renaming fails.
 */
package com.evletra.intelligentmatch.matcher;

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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 文件功能：WAN口设置智能匹配
 */
public final class WanSettingTemplateMatcher extends TemplateBase {

    /**
     * WAN口设置智能匹配
     *
     * @param matchedTemplateName    需要智能匹配的模板名称
     * @param templateType           优先验证的WAN口设置模板号。如果它在模板列表中，则被移到列表的最前面
     * @param listTemVersion         待验证的WAN口设置模板号列表
     * @param isMatchWanSettingAlone 是否单独进行WAN口设置智能匹配
     * @return 返回匹配后的路由器模板名称
     */
    public final String matchWanSettingTemplate(String matchedTemplateName,
                                                String templateType, List listTemVersion, boolean isMatchWanSettingAlone) {
        // Stays null unless the final rename succeeds, or unless alone matching with no candidates
        // sets it to the input name.
        String matchedPageFileName = null;

        ArrayList params;
        String jsonTemplate;
        String wanConfigPath;
        String wanConfigUrl;
        // 必须有智能匹配模板，才能进行WAN口设置智能匹配
        if ((listTemVersion != null) && (listTemVersion.size() > 0)) {
            // Reached only with at least one candidate template number; a null or empty list goes
            // to the rename-only path below.
            Logger
                    .debug("开始WAN口设置智能匹配");
            // 如果需要匹配的模板名称不为空并且智能匹配模板号不为空
            if (!StringUtils.isEmpty(matchedTemplateName) && (listTemVersion != null)) {

                // Moving templateType to the front changes the caller's list. For example, [A, B,
                // C] with templateType "B" becomes [B, A, C], so B is downloaded and checked
                // first; a templateType not in the list leaves the order unchanged.
                if (!StringUtils.isEmpty(templateType)
                        && listTemVersion.contains(templateType)) {
                    listTemVersion.remove(templateType);
                    listTemVersion.add(0, templateType);
                }

                // 智能匹配到的WAN口设置模板文件名
                String wanTemplateFileName = null;

                // 从模板列表中获取模板号，从服务器查询出模板号的URL
                final int size = listTemVersion.size();
                // The size is read after the reordering, which keeps the count the same. Each pass
                // continues on an empty number or a failed check, breaks with a file name on
                // success, or breaks with null when the URL is missing, the download fails or the
                // file cannot be read.
                for (int i = 0; i < size; i++) {
                    String currentPageFileName = (String) listTemVersion.get(i);
                    // 模版号为空，取下一个模版
                    if (StringUtils.isEmpty(currentPageFileName)) {
                        continue;
                    }
                    Logger
                            .debug("验证功能模板：" + currentPageFileName);
                    TemplateResponseEntity matchedEntity = new TemplateResponseEntity();
                    matchedEntity.setWanSettingTemNo(currentPageFileName);

                    // 模板所在的文件夹名称。
                    final String wanSettingDirName = matchedEntity
                            .getWanSettingTemNo();
                    Logger
                            .debug("template NO =" + wanSettingDirName);

                    // A fresh parameter list is built per candidate: tempNo carries the template
                    // number and tempPath is fixed to "wanSet". The inherited postForm's response
                    // is then parsed for the download URL.
                    params = new ArrayList();
                    params.add(new BasicNameValuePair("tempNo", wanSettingDirName));
                    params.add(new BasicNameValuePair("tempPath",
                            "wanSet"));
                    jsonTemplate = postForm(params,
                            "http://templates.example/homenet/smart_getFunctionTemplate.action");
                    Logger
                            .debug("template json =" + jsonTemplate);
                    // 文件下载地址
                    wanConfigUrl = TemplateUtils.parseTempUrl(jsonTemplate);
                    Logger.debug("模板的Url=" + wanConfigUrl);
                    // A missing URL stops the whole search rather than moving on, so later
                    // candidates are never tried and matching counts as failed.
                    if (StringUtils.isEmpty(wanConfigUrl)) {
                        Logger.debug("获取到WAN口设置模板的url地址为null");
                        // 没有下载地址，结束匹配
                        wanTemplateFileName = null;
                        break;
                    } else {
                        Logger.debug("WAN口设置模板" + currentPageFileName + "url="
                                + wanConfigUrl);
                    }

                    DownloadUtils.getInstance();
                    // 将文件下载到指定路径
                    DownloadUtils.getInstance();
                    // The same URL yields both the local save path and, later, the file name
                    // passed to readTemplate.
                    wanConfigPath = DownloadUtils
                            .getWanConfigPath(wanConfigUrl);
                    // 根据Url地址下载WAN口模板
                    final boolean isDown = DownloadUtils
                            .downloadFile(wanConfigPath, wanConfigUrl);

                    // 如果下载失败，报告错误并结束匹配。
                    if (!isDown) {
                        Logger.debug("下载模板" + matchedEntity.getWanSettingTemNo()
                                + "失败");
                        // Download and read failures are reported through ReportUtils before
                        // aborting; a failed validity check is not reported, and only its
                        // downloaded file is deleted.
                        ReportUtils.reportWanUrlFailure(wanConfigUrl);
                        wanTemplateFileName = null;
                        break;
                    }

                    // 获取文件的名称，根据名称去文件夹查找文件
                    DownloadUtils.getInstance();
                    wanTemplateFileName = DownloadUtils
                            .getWanConfigFileName(wanConfigUrl);

                    // 读取模板到内存
                    final boolean readFlag = super.readTemplate(wanTemplateFileName);
                    // 如果该文件无法读取，报告错误并结束匹配
                    if (!readFlag) {
                        Logger
                                .debug("读取WAN口设置模板到内存失败");
                        ReportUtils.reportWanReadFailure(wanTemplateFileName);
                        wanTemplateFileName = null;
                        break;
                    }
                    // 读取成功，验证模板
                    AppStorage.enabled = true;
                    // enabled is set true just before isWanPageAvailable and back to false on both
                    // outcomes, so this method leaves it false after each check.
                    boolean currentVersionValid = RouterTemplateChecker
                            .isWanPageAvailable(matchedEntity
                                    .getWanSettingTemNo());
                    if (!currentVersionValid) {
                        Logger.debug("验证模板" + matchedEntity.getWanSettingTemNo()
                                + "失败");
                        // 删除已经下载的文件
                        FileUtils
                                .deleteFile(AppStorage.filesDirPath
                                        + File.separator + wanTemplateFileName);
                        // 当验证模板失败的时候，把isStartSpeedControl值重置为false;
                        AppStorage.enabled = false;
                        // The name is cleared so that, if this was the last candidate, the loop
                        // ends with a null name and matching counts as failed.
                        wanTemplateFileName = null;
                        continue;
                    } else {
                        // 验证成功，跳出循环，进行模板合并
                        // 当验证模板成功的时候，把isStartSpeedControl值重置为false;
                        AppStorage.enabled = false;
                        Logger.debug("isStartSpeedControl="
                                + AppStorage.enabled);
                        break;
                    }
                }


                Logger.debug("智能匹配后的文件名" + wanTemplateFileName);

                // The incoming name is both the base for the new name and, prefixed with the base
                // directory, the file that gets renamed.
                final String matchConfigTemplateNewFileName = matchedTemplateName;
                // 重命名前配置模板对应的文件名
                final String matchConfigTemplateOldFileName = TemplateUtils.prefixWithBaseDir(
                        matchConfigTemplateNewFileName);

                String matcheWanSettingTemplateNewFileName = null;
                String matchNewFileName = null;
                // Breaking out of mergeBlock skips the rename, so the result stays null; this
                // happens when the WAN file name yields no version or the alone-mode name cannot
                // be built.
                mergeBlock:
                {
                    // 智能匹配失败
                    if (StringUtils.isEmpty(wanTemplateFileName)) {
                        Logger
                                .debug("WAN口设置模板匹配失败");
                        // 非单独匹配时，将配置模板的版本设置为“0”
                        matcheWanSettingTemplateNewFileName = isMatchWanSettingAlone ? matchConfigTemplateNewFileName : TemplateUtils.appendVersionSuffix(matchConfigTemplateNewFileName, "0");
                        // On failure the merge is skipped but the rename still runs. Combined
                        // matching renames the file with version "0", while alone matching keeps
                        // its own name, so the rename target equals the source path.
                        matchNewFileName = TemplateUtils.prefixWithBaseDir(
                                matcheWanSettingTemplateNewFileName);
                    } else {
                        Logger
                                .debug("WAN口设置模板匹配成功");
                        // Alone mode merges the WAN file into the single configuration file with
                        // mergeTemplateFiles, both paths prefixed with the base directory;
                        // combined mode hands bare names to mergeAllTemplates.
                        Logger
                                .debug("是否进行单独匹配"
                                        + String.valueOf(isMatchWanSettingAlone));
                        // 单独匹配时只合并去掉后缀的文件，否则合并全部模板
                        final boolean mergefile = isMatchWanSettingAlone
                                ? TemplateUtils.mergeTemplateFiles(
                                        TemplateUtils.prefixWithBaseDir(matchConfigTemplateNewFileName),
                                        TemplateUtils.prefixWithBaseDir(wanTemplateFileName))
                                : TemplateUtils.mergeAllTemplates(matchConfigTemplateNewFileName,
                                        wanTemplateFileName);

                        // After a failed merge the final name is null, so even a successful rename
                        // leaves the result null.
                        if (!mergefile) {
                            matcheWanSettingTemplateNewFileName = null;
                            matchNewFileName = null;
                        } else {
                            Logger.debug("是否合并成功"
                                    + String.valueOf(mergefile));
                            // The version comes from the matched WAN file name, so the final
                            // configuration name records which WAN template was merged. Alone mode
                            // builds it with formatVersionWithSuffix; combined mode uses
                            // appendVersionSuffix, the same helper that appends "0" on failure.
                            Logger.debug("合并模板与WAN口设置模板成功");

                            // 1.将wan口设置模板的文件版本号提取出来
                            final String newMatchedTemplateVersion = TemplateUtils
                                    .extractVersionSuffix(wanTemplateFileName);
                            Logger.debug("修改合并后模版的名称"
                                    + newMatchedTemplateVersion);

                            if (StringUtils.isEmpty(newMatchedTemplateVersion)) {
                                Logger
                                        .debug("WAN口设置模板号获取为空");
                                break mergeBlock;
                            }
                            // 2.根据匹配方式生成带版本号的新模板名称
                            if (isMatchWanSettingAlone) {
                                matcheWanSettingTemplateNewFileName = TemplateUtils
                                        .formatVersionWithSuffix(
                                                matchConfigTemplateNewFileName,
                                                newMatchedTemplateVersion);
                                if (StringUtils
                                        .isEmpty(matcheWanSettingTemplateNewFileName)) {
                                    break mergeBlock;
                                }
                            } else {
                                matcheWanSettingTemplateNewFileName = TemplateUtils.appendVersionSuffix(
                                        matchConfigTemplateNewFileName,
                                        newMatchedTemplateVersion);
                            }
                            matchNewFileName = TemplateUtils.prefixWithBaseDir(
                                    matcheWanSettingTemplateNewFileName);
                        }
                    }
                    // 将配置模板重命名为最终的名称
                    final boolean isDeleteOldTemplateSuccess = TemplateUtils.renameFile(matchConfigTemplateOldFileName,
                            matchNewFileName);
                    // Only a successful rename publishes the new name; if renameFile returns
                    // false, the result stays null and the toast below is shown.
                    if (isDeleteOldTemplateSuccess) {
                        matchedPageFileName = matcheWanSettingTemplateNewFileName;
                    }
                }
            }

            Logger
                    .debug("WAN口设置智能匹配文件名1："
                            + matchedPageFileName);
            // The toast is shown for any empty result from this branch, including when
            // matchedTemplateName itself was empty and nothing ran.
            if (StringUtils.isEmpty(matchedPageFileName)) {
                HomeNetUtil.showToast("WAN口设置智能匹配出现异常，结束智能匹配");
            }
        } else { // 此处表示WAN口设置不进行智能匹配的情况。
            // 非单独匹配时，必须将版本号添加进去。
            if (!isMatchWanSettingAlone) {
                // Without candidates, combined mode still renames the configuration file with
                // version "0", giving it the same suffixed form as after a failed match, and the
                // result stays null if that rename fails. Alone mode returns the name unchanged
                // without touching files.
                final String matchConfigTemplateNewFileName = matchedTemplateName;
                final String matchConfigTemplateNewFileNameAppendZERO = TemplateUtils.appendVersionSuffix(
                        matchConfigTemplateNewFileName, "0");
                final String matchConfigTemplateNewFileNameNoEnd = TemplateUtils
                        .prefixWithBaseDir(matchConfigTemplateNewFileName);
                final String mergeNewNoEndFile = TemplateUtils
                        .prefixWithBaseDir(
                                matchConfigTemplateNewFileNameAppendZERO);
                final boolean ifIptvTemplateNoExit = TemplateUtils.renameFile(matchConfigTemplateNewFileNameNoEnd,
                        mergeNewNoEndFile);
                if (ifIptvTemplateNoExit) {
                    matchedPageFileName = matchConfigTemplateNewFileNameAppendZERO;
                }
                Logger.debug("没有进行WAN口设置智能匹配，新文件名称："
                        + matchedPageFileName);
            } else {
                matchedPageFileName = matchedTemplateName;
            }

        }
        return matchedPageFileName;
    }
}
