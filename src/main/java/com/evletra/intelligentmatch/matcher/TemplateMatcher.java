/*
 * Selects a basic router template from the server's list and proves it against the connected
 * router. match first narrows the list by module number and searches it. If that finds nothing, it
 * tries a manufacturer's common template or a rule-based model filter, and finally the full list.
 * findBestTemplate repeatedly picks the best candidate by hardware version and passes it to
 * validateTemplate, which downloads, loads and checks it; rejected candidates are dropped from the
 * lists and the search retries. A successful validation stores the file name and URL in fields
 * that getTemplateFilePath reads later.
 */
package com.evletra.intelligentmatch.matcher;

import android.util.Log;

import com.evletra.common.HomeNetUtil;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.template.AppStorage;
import com.evletra.intelligentmatch.template.DownloadUtils;
import com.evletra.intelligentmatch.template.ReportUtils;
import com.evletra.intelligentmatch.template.RouterModels;
import com.evletra.intelligentmatch.template.StringUtils;
import com.evletra.intelligentmatch.template.TemplateUtils;
import com.evletra.router.RouterManager;

import java.io.File;
import java.util.List;

// 通用模板匹配器
// 功能：
//    1、提供针对同一厂商的模板匹配;
public final class TemplateMatcher extends TemplateBase {
    private String tag = "IntelligentCommonTem";
    /**
     * Set only by a successful validation and never cleared in this class, so after a later failed
     * search it still names the last template that passed.
     */
    private String templateFileName = null; // 模板文件名称
    private String templateUrl = null; // 模板对应的Url

    // 使用指定的模板进行验证
    // 参数：target-目标模板
    //      version-软件版本号
    // 返回：1-验证模板成功；0-获取、下载或读取模板错误，结束；-1-跳过此模板，进行后续模板匹配；
    private int validateTemplate(final TemplateResponseEntity target
            , final String version) {
        String respString = null; // 响应

        /* 获取模板下载地址 */
        respString = super.requestUrl("templateNo", target.getTemplateNo()
                , "http://server.example/api/smart_getBasicTemplate.action");
        Log.d(tag, "template json =" + respString);
        String url = TemplateUtils.parseTempUrl(respString);
        Log.d(tag, "模板的Url=" + url);
        // An empty URL, a failed download or a failed read returns 0, which makes findBestTemplate
        // abandon the whole search instead of trying another candidate.
        if (StringUtils.isEmpty(url)) {
            // 上报模板Url为空
            ReportUtils.reportUniversalUrlFailure(target.getTemplateNo());
            return 0;
        }

        /* 下载模板 */
        DownloadUtils downloader = DownloadUtils.getInstance();
        String path = downloader.getTemplatePath(target, url);
        if (!downloader.downloadFile(path, url)) {
            Log.e(tag, "下载模板" + target.getSoftVersion() + "失败，结束智能匹配");

            // 删除已经下载的模板
            downloader.deleteTemplate(target, url);

            // 上报下载模板错误
            ReportUtils.reportUniversalTemplateFailure(url);
            return 0;
        }

        /* 读取文件到内存，并对模板进行解析 */
        String template = downloader.getTemplateFileName(target, url);
        if (!super.readTemplate(template)) {
            Log.e(tag, "读取模板到内存失败， 结束智能匹配");

            // 删除已经下载的模板
            downloader.deleteTemplate(target, url);

            // 上报读取模板到内存错误
            ReportUtils.reportTemplateReadFailure(template);
            return 0;
        }

        /* 对模板进行验证 */
        // 验证失败，则意味着模板不匹配,跳过继续匹配
        if (!RouterTemplateChecker.isRouterReady(target, version)) {
            Log.d(tag, "验证模板" + target.getSoftVersion() + "所有信息失败");

            // 删除已经下载的模板
            downloader.deleteTemplate(target, url);
            return -1;
        } else {
            templateFileName = template;
            templateUrl = url;
            return 1;
        }
    }

    // 打印模板列表
    private void logTemplates(final List templates) {
        if (templates != null) {
            for (int i = 0; i < templates.size(); i++) {
                Log.d(tag, "temList=" + ((TemplateResponseEntity) templates.get(i)).getSoftVersion());
            }
        }
    }

    // 提供智能模板匹配，根据型号查询到最佳的匹配模板
    // 参数：templatesList-所有的模板信息；
    //      hwVersion-完整的硬件版本号
    //      version-软件版本号
    //      module-目标模块号
    // 返回：目标模板
    public final TemplateResponseEntity match(final List templatesList, final String hwVersion
            , final String version, final String module) {
        TemplateResponseEntity target = null; // 最终匹配的模板Entity
        // Stays -1 unless a manufacturer common template gets validated, in which case it holds
        // that validation's result; only 1 makes match return the common template.
        int count = -1; // 用-1来标识默认模板也匹配失败

        /* 根据模块号过滤模板 */
        Log.d(tag, "在同一型号中寻找最优");
        List tempListByMod = TemplateUtils.filterByModule(templatesList, module) ;
        // The full list is passed as well so that rejected candidates are also removed from it,
        // and the later full-list search does not retry them.
        target = findBestTemplate(templatesList, tempListByMod, hwVersion, version);

        /* 在智能匹配之前,先尝试厂商公共模板 */
        if (target == null) {
            Log.d(tag, "既定规则之前，打印列表");
            TemplateResponseEntity defaultTarget = new TemplateResponseEntity(); // 厂商公共模板
            // Each branch fills a fresh entity with a fixed template number and login mode and
            // validates it; some branches also require the module number or hardware version to
            // contain a given string.
            if ("NETCORE".equals(RouterManager.getManufacturer())) {
                /* 磊科模板 */
                defaultTarget.setManufacture("NETCORE"); // 路由器厂商
                defaultTarget.setTemplateNo("NW03"); // 磊科的公共模板
                defaultTarget.setLoginMode("7"); // 磊科的登录方式为7
                count = validateTemplate(defaultTarget, version);
            } else if ("PHICOMM".equals(RouterManager.getManufacturer()) && module.contains("M")) {
                /* 斐讯的模板 */
                defaultTarget.setManufacture("PHICOMM"); // 路由器厂商
                defaultTarget.setTemplateNo("FX01"); // 斐讯的公共模板
                defaultTarget.setLoginMode("20"); // 斐讯的登录方式为20
                count = validateTemplate(defaultTarget, version);
            }  else if ("FIR".equals(RouterManager.getManufacturer()) && module.contains("B")) {
                /* 飞鱼星路由器的模板,路由器的型号包含B */
                defaultTarget.setManufacture("FIR"); // 路由器厂商
                defaultTarget.setTemplateNo("FX03"); // 飞鱼星的公共模板
                defaultTarget.setLoginMode("20"); // 飞鱼星的登录方式为20
                count = validateTemplate(defaultTarget, version);
            } else if ("HIWIFI".equals(RouterManager.getManufacturer())) {
                /* 极路由的模板 */
                defaultTarget.setManufacture("HIWIFI"); // 路由器厂商
                defaultTarget.setTemplateNo("HI01"); // 极路由的公共模板
                defaultTarget.setLoginMode("8"); // 极路由的登录方式为8
                count = validateTemplate(defaultTarget, version);
            } else if ("FX".equals(RouterManager.getManufacturer())) {
                /* FX的公版模板 */
                defaultTarget.setManufacture("FX"); // 路由器厂商
                defaultTarget.setTemplateNo("FX04"); // FX的公共模板
                defaultTarget.setLoginMode("20"); // FX的登录方式为20
                // This branch also copies the router's type and software version into the entity,
                // which the other common templates do not do.
                defaultTarget.setModule(RouterManager.getNeType());
                defaultTarget.setSoftVersion(RouterManager.getNerVersion());
                count = validateTemplate(defaultTarget, version);
            }else if("Tenda".equals(RouterManager.getNeType()) && hwVersion.contains("V6")){
                defaultTarget.setManufacture("TENDA"); // 路由器厂商
                defaultTarget.setTemplateNo("TD08"); // 腾达的公共模板
                defaultTarget.setLoginMode("20"); // 腾达的登录方式为20
                count = validateTemplate(defaultTarget, version);
            } else {
                /* 在既定规则中寻找最优 */
                logTemplates(templatesList);
                Log.d(tag, "在既定规则中寻找最优");
                List tempListByName = RouterModels.filterByModel(templatesList, module); // 根据既定规则过滤模板列表
                target = findBestTemplate(templatesList, tempListByName, hwVersion, version);
            }

            // For example, a common template that validates returns 1 and is used. A result of 0
            // or -1 falls through to the full-list search, because target is still null.
            if (count == 1) { // 默认模板验证成功，使用之
                return defaultTarget;
            } else if (target == null) { // 目标模板仍然为null
                /* 智能匹配 */
                Log.d(tag, "同一型号中 没有找到目标模板，在映射表中进行智能匹配");
                // As a last resort the full list serves as both lists, so each rejected template
                // is removed from it before the next best one is picked.
                target = findBestTemplate(templatesList, templatesList, hwVersion, version);

                if (target == null) {
                    Log.d(tag, "基本模板匹配失败，结束智能匹配");
                    // 上报匹配失败
                    ReportUtils.reportTemplateFetch();
                    HomeNetUtil.showToast("基本模板匹配失败，结束智能匹配");
                }
            }
        }

        return target;
    }

    // 获取模板绝对路径
    // 返回：成功，返回模板绝对路径；失败，返回null
    public final String getTemplateFilePath(){
        // Null until a validation has succeeded.
        return StringUtils.isEmpty(templateFileName) ? null :
                AppStorage.filesDirPath + File.separator + templateFileName;
    }

    // 根据硬件版本和软件版本，查询目标模板
    // 参数：allList-所有的模板列表
    //      salList-待匹配的模板列表
    //      hwVersion-完整的硬件版本号
    //      version-软件版本号
    // 返回：最优模板Entity
    private TemplateResponseEntity findBestTemplate(
            final List allList, final List salList
            , final String hwVersion, final String version) {
        TemplateResponseEntity target = null; // 目标模板Entity

        // 检查参数
        if (salList == null || StringUtils.isEmpty(hwVersion) || StringUtils.isEmpty(version)) {
            return target;
        }

        // 如果验证模板失败，则模板列表中剔除此模板，重新选择
        while (true) {
            // 根据硬件版本获取目标模板
            logTemplates(salList);
            // Each pass picks from what is left after earlier removals; a null pick ends the
            // search.
            target = TemplateUtils.pickBestTemplate(salList, hwVersion);
            if (target == null) { // 根据硬件版本号仍然查不到模板
                Log.d(tag, "没有找到目标模板");
                return target;
            } else { // 指定了模板
                Log.d(tag, "最优模板：" + target.toString());
            }

            // 验证模板
            switch (validateTemplate(target, version)) {
                // Any fetch, download or read error stops the search rather than trying another
                // candidate.
                case 0: { // 验证异常
                    target = null;
                    return target;
                }

                case 1: { // 验证成功
                    Log.d(tag, "验证模板" + target.getSoftVersion() + "所有信息成功，将要进行功能模板匹配");
                    return target;
                }

                case -1: { // 验证失败，跳过此模板，选择后续最优模板
                    // 在salList和allList中删除此模板
                    TemplateUtils.removeTemplatesByNo(allList, salList, target.getTemplateNo());
                    break;
                }

                default:
                    // validateTemplate only returns 1, 0 or -1, so this branch is not reached.
                    return null;
            }
        }
    }
}
