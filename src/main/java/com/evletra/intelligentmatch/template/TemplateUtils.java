/*
 * Static helpers for template handling: Jackson parsing of server JSON into template entities,
 * choosing and filtering those entities, building and rewriting hyphen-separated version and file
 * names, and merging template XML files on disk. pickBestTemplate relies on findFirstDifference to
 * score each template version against the latest one. The three get...TemNos methods share one
 * rule: drop duplicates and skip numbers that end in '0'. Most name helpers split on "-", accept
 * only exactly four segments and then rework the third segment. mergeAllTemplates prefixes names
 * with AppStorage.filesDirPath and uses isZeroPaddedVersion to choose between mergeTemplateFiles
 * and a direct XmlMerger call; in both paths the feature file is deleted after the merge attempt.
 */
package com.evletra.intelligentmatch.template;

import android.util.Log;

import com.evletra.common.Logger;
import com.evletra.intelligentmatch.entity.TemplateEntity;
import com.evletra.intelligentmatch.entity.TemplateResponseEntity;
import com.evletra.intelligentmatch.entity.TemplateResponseListEntity;
import com.evletra.intelligentmatch.entity.TemplateResponseUrlEntity;
import com.evletra.router.RouterManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 外部辅助类
 *
 */
public final class TemplateUtils {

    private static String logTag = "Utils";

    /**
     * 在模板列表中搜索与给定版本号最接近的一个模板
     *
     * @param templateEntityList
     *            模板列表
     * @param latestSoftVersion
     *            最新的版本号
     * @return 最接近的模板，若没有时返回NULL
     */
    public static TemplateResponseEntity pickBestTemplate(
            final List<TemplateResponseEntity> templateEntityList,
            final String latestSoftVersion) {

        // Holds the templates tied for the longest shared prefix. averageTem.templates points at
        // this same list, so templates added later on a tie are also seen through averageTem.
        List<TemplateResponseEntity> maxTwoItemList = new ArrayList<TemplateResponseEntity>();
        TemplateEntity averageTem = new TemplateEntity();
        TemplateResponseEntity templateEntity = null;
        int maxCount = -1;// 最多相同的字符
        int charAtMaxCount = -1;// 最多相同字符的模板在不同位置上的字符
        int[] diff = { -1, -1 };
        int min = 128;
        // An empty latest version gives null before any template is examined.
        if (StringUtils.isEmpty(latestSoftVersion)) {
            return null;
        }

        if (templateEntityList == null || templateEntityList.size() < 0) {
            return null;
        }

        // 寻找出相同位置最大的字母
        for (int i = 0, length = templateEntityList.size(); i < length; i++) {
            // diff is [first differing index, template character at that index], or null when
            // either version is empty. See findFirstDifference for how a pure prefix match is
            // indexed.
            diff = findFirstDifference(templateEntityList.get(i).getSoftVersion(),
                    latestSoftVersion);
            if (diff == null) {
                continue;
            }
            // A longer shared prefix starts a fresh candidate list and records the new leader's
            // character at the split point.
            if (diff[0] > maxCount) {
                maxCount = diff[0];
                charAtMaxCount = diff[1];
                maxTwoItemList.clear();
                maxTwoItemList.add(templateEntityList.get(i));
                averageTem.templates = maxTwoItemList;
                averageTem.templateCount = maxCount;
            } else if (diff[0] == maxCount) {
                // On a tie, a template is added only if its character at the split point differs
                // from the first leader's, so ties that repeat the leader's character are dropped.
                if (charAtMaxCount != templateEntityList.get(i).getSoftVersion()
                        .charAt(diff[0])) {
                    maxTwoItemList.add(templateEntityList.get(i));
                }
            }
        }
        // Either the list was empty or every comparison returned null, so there is nothing to
        // choose from.
        if (averageTem.templates == null) {
            return null;
        }

        int maxcount = averageTem.templateCount;
        // averageTem only carries the candidate list and the split index into this second pass.
        List<TemplateResponseEntity> items = averageTem.templates;
        // A split at index 0 means no prefix is shared; templateEntity is still null here, so this
        // returns null.
        if (maxcount == 0) {
            return templateEntity;
        }
        templateEntity = null;
        // Reset to 128, which is larger than any gap between two ASCII characters, so the first
        // candidate always sets it.
        min = 128;
        // Picks the candidate whose character at the split index is numerically closest to the
        // latest version's; strict < keeps the earliest one on equal gaps. Example: latest
        // "V1.2.5" against "V1.2.3", "V1.2.6" and "V1.1.0" gives indexes 5, 5 and 3. The
        // candidates are V1.2.3 and V1.2.6, with gaps 2 and 1, so V1.2.6 wins.
        for (int i = 0, length = items.size(); i < length; i++) {
            if (Math.abs(latestSoftVersion.charAt(maxcount)
                    - items.get(i).getSoftVersion().charAt(maxcount)) < min) {
                min = Math.abs(latestSoftVersion.charAt(maxcount)
                        - items.get(i).getSoftVersion().charAt(maxcount));
                templateEntity = items.get(i);
            }
        }
        return templateEntity;
    }

    /**
     * 通过厂商名称，机型，机型版本号以及版本号封装软件包名称
     *
     * @param manufacture
     *            厂商名称
     * @param model
     *            机型
     * @param modelversion
     *            机型版本号
     * @param softversion
     *            版本号
     * @return
     *         封装好的软件包名称，若出错时返回NULL
     */
    public static String buildJarName(final String manufacture,
            final String model, final String modelversion,
            final String softversion) {

        // All four parts must be non-empty; any missing one yields null.
        if (StringUtils.isEmpty(manufacture)) {
            return null;
        }
        if (StringUtils.isEmpty(model)) {
            return null;
        }
        if (StringUtils.isEmpty(modelversion)) {
            return null;
        }
        if (StringUtils.isEmpty(softversion)) {
            return null;
        }
        // 提取版本号中最后一个连字符前的字符
        String jarVersion;

        // Takes the single character just before the last '-' of softversion. A version with no
        // '-' after index 0 gives null, which aborts the build.
        jarVersion = extractVersionSuffix(softversion);

        if (StringUtils.isEmpty(jarVersion)) {
            return null;
        }
        // 封装软件包名称
        StringBuilder builder = new StringBuilder(manufacture);
        builder.append("-");
        builder.append(model);
        builder.append("-");
        builder.append(modelversion);
        // The version character follows modelversion with no separator. Example: "M", "R1", "2"
        // and "1.0.3-20" give "M-R1-23-v1.jar".
        builder.append(jarVersion);
        builder.append("-v1.jar");

        return builder.toString();
    }

    /**
     * 解析模板列表获取对应的对象集合
     *
     * @param jsonStr
     *            需要解析的列表
     * @return 模板实体类列表
     */
    public static List parseTemplateList(final String jsonStr) {
        Log.d(logTag, "jsonStr=" + jsonStr);
        List<TemplateResponseEntity> entityList = null;
        ObjectMapper mapper = new ObjectMapper(); // can reuse, share globally
        try {
            // Maps the JSON onto TemplateResponseListEntity through the TemplateListType token;
            // the returned list is its getResponse() value.
            TemplateResponseListEntity entity = mapper.readValue(jsonStr,
                            new TemplateListType());
            entityList = entity.getResponse();
            // Logs each parsed entity. A null response list throws here, is caught below, and the
            // method returns null.
            for (int i = 0; i < entityList.size(); i++) {
                Log.d(logTag,
                        "TemplateResponseEntity="
                                + entityList.get(i)
                                        .toString());
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entityList;
    }

    /**
     * 得到网速控制功能模板的模板号列表
     *
     * @param templateentities
     *            包含所有模板模板实体类列表
     * @return 网速控制模板的模板号列表
     */
    public static List getNetSpeedControlTemNos(
            final List<TemplateResponseEntity> templateentities) {
        // A null input list yields null, while an input with no usable numbers yields an empty
        // list.
        if (templateentities != null) {

            String temNo = null;
            List netSpeedControlTemNos = new ArrayList();
            for (int i = 0, length = templateentities.size(); i < length; i++) {
                temNo = templateentities.get(i).getNetSpeedControlTemNo();
                // Keeps first-seen order and drops empty numbers, duplicates and any number whose
                // last character is '0' (char code 48). Example: "11", "10", "11", "21" gives
                // ["11", "21"].
                if (!StringUtils.isEmpty(temNo)
                        && !netSpeedControlTemNos.contains(temNo)
                        && temNo.charAt(temNo.length() - 1) != 48// 模板号最后一位不为0时才将该模板号添加到列表
                        ) {
                    netSpeedControlTemNos.add(temNo);
                }
            }
            return netSpeedControlTemNos;
        } else {
            return null;
        }
    }

    /**
     * 筛选模板号不合适的模板
     *
     * @param templates
     *            简单的模板实体类列表
     * @param allTemplates
     *            详细的模板实体类列表
     * @param temNo
     *            需要剔除的模板号
     */
    public static void removeTemplatesByNo(final List templates,
            List<TemplateResponseEntity> allTemplates, final String temNo) {
        // Matches are gathered first and removed afterwards, because removing from allTemplates
        // inside the for-each would invalidate its iterator.
        List items = new ArrayList();
        for (TemplateResponseEntity item : allTemplates) {
            // Exact, case-sensitive comparison. allTemplates must be non-null, and every entry
            // needs a non-null template number.
            if (item.getTemplateNo().equals(temNo)) {
                items.add(item);
            }
        }

        allTemplates.removeAll(items);
        // The same entity objects are also removed from the caller's templates list. removeAll
        // matches by equals, and both lists are changed in place.
        templates.removeAll(items);
    }

    /**
     * 判断版本号是否与机型匹配
     *
     * @param softversion
     *            版本号
     * @param model
     *            厂商机型
     * @return boolean
     *         true 表示该版本号与机型匹配，false表示不匹配
     */
    public static boolean isVersionCompatible(final String softversion,
            final String model) {
        boolean f = false;
        if (StringUtils.isEmpty(softversion) || StringUtils.isEmpty(model)) {
            return f;
        }

        // Both strings are lowercased, so the keyword checks ignore case.
        String localModel = model.toLowerCase();
        String localSoftVesion = softversion.toLowerCase();

        // Model keywords are tried in this fixed order and the first one the model contains
        // decides, so a model that contains two keywords gets the earlier rule. Example: model
        // "FX3" matches only the last keyword, and "1.0 Build 5" is accepted because it contains
        // "build".
        if (localModel.contains("tplink")) {
            f = localSoftVesion.contains("build")
                    && localSoftVesion.contains("rel");
        } else if (localModel.contains("netcore")) {
            f = localSoftVesion.contains("netcore");
        } else if (localModel.contains("tenda")) {
            f = localSoftVesion.contains("cn")
                    && localSoftVesion.startsWith("v");
        } else if (localModel.contains("phicomm")) {
            f = localSoftVesion.contains("v");
        } else if (localModel.contains("fir")) {
            f = localSoftVesion.contains("v");
        } else if (localModel.contains("hiwifi")) {
            f = localSoftVesion.contains("hc");
        } else if (localModel.contains("fx")) {
            f = localSoftVesion.contains("build");
        } else {
            // A model with no known keyword is never compatible.
            f = false;
        }

        return f;
    }

    /**
     * 解析模板的URL
     *
     * @param jsonStr
     *            服务器返回的JSON字符串
     * @return 模板的URL，若出错时返回NULL
     */
    public static String parseTempUrl(final String jsonStr) {
        if (StringUtils.isEmpty(jsonStr)) {
            return null;
        }

        String tempUrl = null;
        ObjectMapper mapper = new ObjectMapper(); // can reuse, share globally
        try {
            // Maps the whole JSON object onto TemplateResponseUrlEntity and returns its
            // getTempURL() value. Any parse or mapping failure is printed and yields null.
            TemplateResponseUrlEntity urlEntity = mapper.readValue(jsonStr,
                    TemplateResponseUrlEntity.class);
            tempUrl = urlEntity.getTempURL();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempUrl;
    }

    /**
     * 得到RtSpeed功能模板的模板号列表
     *
     * @param templateentities
     *            包含所有模板模板实体类列表
     * @return RtSpeed模板的模板号列表
     */
    public static List getRtSpeedTemNos(
            final List<TemplateResponseEntity> templateentities) {
        if (templateentities != null) {

            String temNo = null;
            List listSpeedTemNos = new ArrayList();
            for (int i = 0, length = templateentities.size(); i < length; i++) {
                temNo = templateentities.get(i).getRtSpeedTemNo();
                // Same rule as getNetSpeedControlTemNos, applied to getRtSpeedTemNo values.
                // contains uses equals, so duplicates are found by string content.
                if (!StringUtils.isEmpty(temNo)
                        && !listSpeedTemNos.contains(temNo)
                        && temNo.charAt(temNo.length() - 1) != 48// 模板号最后一位不为0时才将该模板号添加到列表
                        ) {
                    listSpeedTemNos.add(temNo);
                }
            }
            return listSpeedTemNos;
        } else {
            return null;
        }
    }

    /**
     * 根据模块名称，筛选出所有模块名称与之相同的模板
     *
     * @param templateModels
     *            模板列表
     * @param module
     *            需要筛选的模块名字
     * @return 返回结果模板列表，若出错时返回NULL
     */
    public static List filterByModule(final List<TemplateResponseEntity> templateModels,
            final String module) {
        if (StringUtils.isEmpty(module)) {
            return null;
        }
        // 创建存放结果的变量
        List filteredTemplates = new ArrayList();
        // 筛选模板列表中与模块名称相同的模板
        for (TemplateResponseEntity temMod : templateModels) {
            // Exact, case-sensitive match. templateModels must be non-null, and every entry needs
            // a non-null module.
            if (temMod.getModule().equals(module)) {
                filteredTemplates.add(temMod);
            }
        }
        // 返回结果
        int size = filteredTemplates.size();
        // No matches returns null instead of an empty list, so callers must check for null.
        return size > 0 ? filteredTemplates : null;
    }

    /**
     * 合并通用模板与功能模板
     *
     * @param baseTemplateFileName
     *            通用模板的路径
     * @param favorTemplateFileName
     *            功能模板的路径，合并后删除
     * @return 合并成功返回true，否则返回false
     */
    public static boolean mergeTemplateFiles(
            final String baseTemplateFileName,
            final String favorTemplateFileName) {
        // 判断参数
        if (StringUtils.isEmpty(baseTemplateFileName)
                || StringUtils.isEmpty(favorTemplateFileName)) {
            return false;
        }
        // Both paths are used as given, so callers pass full paths; mergeAllTemplates prefixes
        // them first.
        String baseTemplatePath = baseTemplateFileName;

        String favorTemplatePath = favorTemplateFileName;
        Log.d(logTag, "通用模板的路径：" + baseTemplatePath);
        Log.d(logTag, "功能模板的路径：" + favorTemplatePath);
        boolean mergeResult = false;
        try {
            // The true flag makes XmlMerger read the base file through decryption. The merged
            // document is written back over the base file.
            mergeResult = XmlMerger.mergeXmlFiles(baseTemplatePath, true, favorTemplatePath);
            if (mergeResult) {
                Log.d(logTag, "合并基本模板与功能模板成功");
            } else {
                Log.d(logTag, "合并基本模板与功能模板失败");
            }
        } catch (Exception e) {
            Log.e(logTag,"合并模板失败");
            mergeResult = false;
        }

        // The feature file is deleted whether the merge succeeded, failed or threw, so a failed
        // merge cannot be retried from that file.
        FileUtils.deleteFile(favorTemplatePath);
        Logger.debug("合并模版返回1"+String.valueOf(mergeResult));
        return mergeResult;
    }

    /**
     * 在路径前加上软件文件夹路径
     *
     * @param path
     *            相对于软件文件夹的路径
     * @return 完整路径
     */
    public static String prefixWithBaseDir(final String path) {
        // Example: with filesDirPath "/data/files", "base.xml" becomes "/data/files/base.xml".
        // path itself is not checked; mergeAllTemplates tests for empty names before calling this.
        StringBuilder pathBuilder = new StringBuilder(AppStorage.filesDirPath);
        pathBuilder.append(File.separator);
        pathBuilder.append(path);
        return pathBuilder.toString();
    }

    /**
     * 得到WAN口设置模板的模板号列表
     *
     * @param templateentities
     *            包含所有模板模板实体类列表
     * @return WAN口设置模板的模板号列表
     */
    public static List getWanSettingTemNos(
            final List<TemplateResponseEntity> templateentities) {
        if (templateentities != null) {

            String temNo = null;
            List wanSettingTemNos = new ArrayList();
            for (int i = 0, length = templateentities.size(); i < length; i++) {
                temNo = templateentities.get(i).getWanSettingTemNo();
                // Same filter again, over getWanSettingTemNo values.
                if (!StringUtils.isEmpty(temNo)
                        && !wanSettingTemNos.contains(temNo)
                        && temNo.charAt(temNo.length() - 1) != 48// 模板号最后一位不为0时才将该模板号添加到列表
                        ) {
                    wanSettingTemNos.add(temNo);
                }
            }
            return wanSettingTemNos;
        } else {
            return null;
        }
    }

    /**
     * 合并所有的模板文件
     *
     * @param baseTempPath
     *            通用模板的路径
     * @param allFeatures
     *            全部功能模板的路径
     * @return 若成功返回true，失败返回false
     */
    public static boolean mergeAllTemplates(final String baseTempPath,
            final String allFeatures) {
        if (StringUtils.isEmpty(baseTempPath) || StringUtils.isEmpty(allFeatures)) {
            return false;
        }

        // 都加上前缀
        final String baseTemplatePath = prefixWithBaseDir(baseTempPath);
        final String favorsTemplatePath = prefixWithBaseDir(allFeatures);

        Logger.debug("开始进行全部智能匹配模版的合并");

        // The check runs on the unprefixed name because isZeroPaddedVersion splits on '-' and
        // needs exactly four segments, and a directory prefix containing '-' would change that
        // count.
        if (isZeroPaddedVersion(baseTempPath)) {
            Logger.debug("两个模版都是加密的");
            // For a zero-padded base, the base is read with decryption, and mergeTemplateFiles
            // also deletes the feature file.
            boolean merged = mergeTemplateFiles(baseTemplatePath, favorsTemplatePath);

            String manufacture = RouterManager.getManufacturer();

            // The result is true only when the merge succeeded and the reported manufacturer
            // equals the constant above. For any other manufacturer this branch returns false even
            // after a successful merge.
            boolean isNetcore = "NETCORE".equals(manufacture);

            Logger.debug("合并模版返回" + String.valueOf(merged && isNetcore));
            return merged && isNetcore;
        }

        // 开始合并
        boolean mergeResult = false;
        try {
            // Otherwise the base file is read as plain XML (false flag), while the feature file is
            // still read through decryption.
            mergeResult = XmlMerger.mergeXmlFiles(baseTemplatePath, false, favorsTemplatePath);
            if (mergeResult) {
                Log.d(logTag, "合并基本模板与功能模板成功");
            } else {
                Log.d(logTag, "合并基本模板与功能模板失败");
            }
        } catch (Exception e) {
            Log.e(logTag,"合并模板失败");
            mergeResult = false;
        }

        // The feature file is deleted after every attempt, as in mergeTemplateFiles.
        FileUtils.deleteFile(favorsTemplatePath);
        return mergeResult;
    }

    /**
     * 获取去掉软件文件夹路径的路径
     *
     * @param path
     *            完整路径
     * @return 去掉软件文件夹路径后的路径，参数为空时返回NULL
     */
    public static String stripBaseDir(final String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }

        StringBuilder pathBuilder = new StringBuilder(AppStorage.filesDirPath);
        pathBuilder.append(File.separator);
        // The prefix plus separator is passed to replaceAll as a regular expression, so every
        // match anywhere in path is removed, not just a leading one.
        return path.replaceAll(pathBuilder.toString(), "");
    }

    /**
     * 修改某文件的文件名
     *
     * @param oldName
     *            文件原文件名
     * @param newName
     *            新文件名
     * @return 修改成功返回true，失败返回false
     */
    public static boolean renameFile(final String oldName,
            final String newName) {
        if (StringUtils.isEmpty(oldName) || StringUtils.isEmpty(newName)) {
            return false;
        }

        Log.d(logTag, "修改文件:" + oldName + "为：" + newName);
        boolean result = false;
        File oldFile = new File(oldName);
        File newFile = new File(newName);
        // A missing source file returns false without trying the rename; otherwise the result is
        // whatever File.renameTo reports.
        if (oldFile.exists()) {
            result = oldFile.renameTo(newFile);
            Log.d(logTag, result ? "修改文件名成功" : "修改文件名失败");
        }

        return result;
    }

    /**
     * 从带有版本号的XML文件名中截取最后一个连字符前的一个字符。
     *
     * @param xmlName
     *            包含版本号的XML文件名。必须完整文件名
     * @return 最后一个连字符前的一个字符，若出错时返回NULL
     */
    public static String extractVersionSuffix(final String xmlName) {
        if (StringUtils.isEmpty(xmlName)) {
            return null;
        }

        String result = null;
        int lastCrosslineOut = xmlName.lastIndexOf("-");
        // The last '-' must be at index 1 or later so that a character precedes it; no '-' (index
        // -1) or a leading '-' yields null. Example: "ab-cd3-x.xml" has its last '-' at 6, giving
        // "3".
        if (xmlName.length() > 0 && lastCrosslineOut > 0) {
            result = xmlName.substring(lastCrosslineOut - 1, lastCrosslineOut);
        }

        return result;
    }

    /**
     * 解析所有所有的软件版本号，将配置号添加到合适的位置
     *
     * @param softversion
     *            从服务器获取的版本号
     * @param xmlName
     *            XML文件名称
     * @return 返回结果，若错误则返回NULL
     */
    public static String insertVersionSuffix(final String softversion,
            final String xmlName) {
        if (StringUtils.isEmpty(softversion) || StringUtils.isEmpty(xmlName)) {
            return null;
        }

        // The suffix is the character before the last '-' of xmlName, exactly as
        // extractVersionSuffix returns it.
        String suffix = extractVersionSuffix(xmlName);

        if (StringUtils.isEmpty(suffix)) {
            return null;
        }

        // String.split drops trailing empty parts, and anything other than exactly four parts is
        // rejected.
        String[] raw = softversion.split("-");

        if (raw == null || raw.length != 4) {
            return null;
        }

        String originVersion = null;
        StringBuilder versionBuilder = null;

        originVersion = raw[2];
        String firstChar, letter0, letter1;

        // A third segment shorter than five characters gets the suffix appended; a longer one has
        // its fifth character (index 4) replaced by the suffix. Example: suffix "9" turns
        // "a-b-123-d" into "a-b-1239-d", "a-b-12345-d" into "a-b-12349-d" and "a-b-1234567-d" into
        // "a-b-1234967-d".
        if (originVersion.length() < 5) {
            versionBuilder = new StringBuilder(raw[0]);
            versionBuilder.append("-");
            versionBuilder.append(raw[1]);
            versionBuilder.append("-");
            versionBuilder.append(originVersion);
            versionBuilder.append(suffix);
            versionBuilder.append("-");
            versionBuilder.append(raw[3]);
        } else if (originVersion.length() == 5) {
            firstChar = originVersion.substring(0, 4);

            versionBuilder = new StringBuilder(raw[0]);
            versionBuilder.append("-");
            versionBuilder.append(raw[1]);
            versionBuilder.append("-");
            versionBuilder.append(firstChar);
            versionBuilder.append(suffix);
            versionBuilder.append("-");
            versionBuilder.append(raw[3]);
        } else {
            letter0 = originVersion.substring(0, 4);
            letter1 = originVersion.substring(5);

            versionBuilder = new StringBuilder(raw[0]);
            versionBuilder.append("-");
            versionBuilder.append(raw[1]);
            versionBuilder.append("-");
            versionBuilder.append(letter0);
            versionBuilder.append(suffix);
            versionBuilder.append(letter1);
            versionBuilder.append("-");
            versionBuilder.append(raw[3]);
        }

        return versionBuilder.toString();
    }

    /**
     * 向软件版本号的第三段添加尾部字符
     *
     * @param softversion
     *            需要添加尾部字符的软件版本号
     * @param xmlTemplate
     *            要添加的尾部字符
     * @return 返回添加完尾部字符的值，失败时返回NULL
     */
    public static String formatVersionWithSuffix(String softversion,
            String xmlTemplate) {
        // 判断参数
        if (StringUtils.isEmpty(xmlTemplate) || StringUtils.isEmpty(softversion)) {
            return null;
        }
        // 分割软件版本号
        String[] raw = softversion.split("-");
        // 非法
        if (raw == null || raw.length != 4) {
            return null;
        }
        // 原始版本
        String originVersion = null;
        // 使用StringBuilder拼接字符串
        StringBuilder versionBuilder = null;
        // 从分割后的字符串列表中获取原始版本
        originVersion = raw[2];
        String letter0;
        // 添加结尾版本
        if (originVersion.length() < 5) {
            versionBuilder = new StringBuilder(raw[0]);
            versionBuilder.append("-");
            versionBuilder.append(raw[1]);
            versionBuilder.append("-");
            versionBuilder.append(originVersion);
            versionBuilder.append("00");
            versionBuilder.append(xmlTemplate);
            versionBuilder.append("-");
            versionBuilder.append(raw[3]);
        } else if (originVersion.length() == 5) {
            versionBuilder = new StringBuilder(raw[0]);
            versionBuilder.append("-");
            versionBuilder.append(raw[1]);
            versionBuilder.append("-");
            versionBuilder.append(originVersion);
            versionBuilder.append("0");
            versionBuilder.append(xmlTemplate);
            versionBuilder.append("-");
            versionBuilder.append(raw[3]);
        } else {
            letter0 = originVersion.substring(0, 6);

            versionBuilder = new StringBuilder(raw[0]);
            versionBuilder.append("-");
            versionBuilder.append(raw[1]);
            versionBuilder.append("-");
            versionBuilder.append(letter0);
            versionBuilder.append(xmlTemplate);
            versionBuilder.append("-");
            versionBuilder.append(raw[3]);
        }

        return versionBuilder.toString();
    }

    /**
     * 判断版本号是否为零填充。
     *
     * @param templateName
     *            模板名称
     * @return boolean
     *         true 表示版本号是零填充，否则为false
     */
    public static boolean isZeroPaddedVersion(String templateName) {
        boolean result = false;
        String lastLetter = null;
        char letter = 0;
        int length = 0;

        // templateName must be non-null, and only names that split into exactly four '-' parts are
        // examined.
        String[] raw = templateName.split("-");

        if (raw == null || raw.length != 4) {
            return result;
        }

        // Everything from index 4 of the third segment is checked. That segment needs at least
        // four characters, or substring throws. Exactly four characters gives an empty tail and
        // false.
        lastLetter = raw[2].substring(4);

        if (StringUtils.isEmpty(lastLetter)) {
            return result;
        } else {
            length = lastLetter.length();
        }

        // Returns false at the first character that is not '0' (char code 48); true is set only
        // after the last character passes. Example: "a-b-123400-d.xml" gives true, while
        // "a-b-12340X-d.xml" gives false.
        for (int i = 0; i < length; i++) {
            letter = lastLetter.charAt(i);

            if (letter != 48) {
                return result;
            }

            if (i == length - 1) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取模板名称第三段去掉前两个字符后的长度
     *
     * @param templateName
     *            模板名称
     * @return
     *         长度的字符串，若出错时返回NULL
     */
    public static String getVersionSegmentLength(final String templateName) {
        if (StringUtils.isEmpty(templateName)) {
            return null;
        }

        String[] raw = templateName.split("-");

        if (raw == null || raw.length != 4) {
            return null;
        }

        String origin = raw[2];
        int length = 0;

        if (StringUtils.isEmpty(origin)) {
            return null;
        } else {
            // Counts the characters of the third segment after its first two. Example:
            // "a-b-123456-d" gives "4".
            length = origin.substring(2).length();
        }

        return Integer.toString(length);
    }

    /**
     * 为软件版本号的第三段拼接上尾部字符
     *
     * @param softversion
     * 软件版本号
     * @param tailer
     * 尾部字符
     * @return String
     *         拼接后的版本号，若出错时，返回NULL
     */
    public static String formatVersionWithTail(final String softversion,
            final String tailer) {
        if (StringUtils.isEmpty(tailer) || StringUtils.isEmpty(softversion)) {
            return null;
        }

        String[] raw = softversion.split("-");

        if (raw == null || raw.length != 4) {
            return null;
        }

        String originVersion = raw[2];
        StringBuilder versionBuilder = null;
        String letter0;
        String letter1;

        // A segment shorter than five characters gets "0" and then tailer, a five-character one
        // gets tailer appended, and a longer one has its character at index 5 replaced by tailer.
        // Example: with "Z", "1234" becomes "12340Z", "12345" becomes "12345Z" and "1234567"
        // becomes "12345Z7".
        if (originVersion.length() < 5) {
            versionBuilder = new StringBuilder(raw[0]);
            versionBuilder.append("-");
            versionBuilder.append(raw[1]);
            versionBuilder.append("-");
            versionBuilder.append(originVersion);
            versionBuilder.append("0");
            versionBuilder.append(tailer);
            versionBuilder.append("-");
            versionBuilder.append(raw[3]);
        } else if (originVersion.length() == 5) {
            versionBuilder = new StringBuilder(raw[0]);
            versionBuilder.append("-");
            versionBuilder.append(raw[1]);
            versionBuilder.append("-");
            versionBuilder.append(originVersion);
            versionBuilder.append(tailer);
            versionBuilder.append("-");
            versionBuilder.append(raw[3]);
        } else {
            letter0 = originVersion.substring(0, 5);
            letter1 = originVersion.substring(6);

            versionBuilder = new StringBuilder(raw[0]);
            versionBuilder.append("-");
            versionBuilder.append(raw[1]);
            versionBuilder.append("-");
            versionBuilder.append(letter0);
            versionBuilder.append(tailer);
            versionBuilder.append(letter1);
            versionBuilder.append("-");
            versionBuilder.append(raw[3]);
        }

        return versionBuilder.toString();
    }

    /**
     * 将通用模板或功能模板的文件名转换为相应模板的软件包名称。
     *
     * @param templateName
     *            模板文件名
     * @return String
     *         xml后缀改成jar后缀的名称
     */
    public static String xmlToJarName(final String templateName) {
        String jarName = new StringBuilder(templateName).toString();
        // Only a trailing ".xml" (case-sensitive) is replaced; other names come back unchanged.
        // Example: "a-b-c-d.xml" becomes "a-b-c-d.jar".
        return jarName.replaceAll("\\.xml$", ".jar");
    }

    /**
     * 将尾部字符(suffix)附在模板名称第三段的末尾
     *
     * @param templateName
     *            模板名称
     * @param suffix
     *            尾部字符
     * @return 返回尾部字符添加成功的名称，失败时返回NULL
     */
    public static String appendVersionSuffix(String templateName,
            String suffix) {
        String[] raw = templateName.split("-");

        if (raw == null || raw.length != 4) {
            return null;
        }

        String originVersion = null;
        StringBuilder versionBuilder = null;

        originVersion = raw[2];

        // Unlike the format methods, this neither pads nor truncates: suffix goes directly after
        // the third segment. Example: "a-b-12-d.xml" with "X" gives "a-b-12X-d.xml".
        versionBuilder = new StringBuilder(raw[0]);
        versionBuilder.append("-");
        versionBuilder.append(raw[1]);
        versionBuilder.append("-");
        versionBuilder.append(originVersion);
        versionBuilder.append(suffix);
        versionBuilder.append("-");
        versionBuilder.append(raw[3]);

        return versionBuilder.toString();
    }

    /**
     * 寻找两个版本号第一个不同字符的位置
     *
     * @param softVersion
     *            源版本
     * @param latestSoftVersion
     *            服务器返回的版本
     * @return 第一个不同字符的位置及源版本在该位置上的字符，参数为空时返回NULL
     */
    private static int[] findFirstDifference(final String softVersion,
            final String latestSoftVersion) {
        // 源版本长度
        int lengthOfphoneSoftVersion = 0;
        // 服务器返回的版本号长度
        int lengthOfLatestSoftVersion = 0;
        // 第一个不同字符的位置
        int diffIndex = -1;
        // 该位置上的字符
        int diffChar = -1;
        // 结果数组
        int[] result = { diffIndex, diffChar };
        // 如果源版本号或者服务器版本号有一个为空或者NULL则返回NULL
        if (StringUtils.isEmpty(softVersion)
                || StringUtils.isEmpty(latestSoftVersion)) {
            return null;
        }

        // For the manufacturer matched here, each version is compared only up to the end of its
        // second '_'-separated part, so "X_2.1_b5" is limited to its first five characters,
        // "X_2.1". A version without '_' uses its full length.
        if ("NETCORE".equals(RouterManager.getManufacturer())) {
            String[] ver = latestSoftVersion.split("_");
            String[] ver2 = softVersion.split("_");

            lengthOfLatestSoftVersion = ver.length > 1
                    ? latestSoftVersion.indexOf('_') + 1 + ver[1].length()
                    : latestSoftVersion.length();
            lengthOfphoneSoftVersion = ver2.length > 1
                    ? softVersion.indexOf('_') + 1 + ver2[1].length()
                    : softVersion.length();
        } else {
            lengthOfLatestSoftVersion = latestSoftVersion.length();
            lengthOfphoneSoftVersion = softVersion.length();
        }

        int i = 0;
        // Stops at the first mismatch inside both strings, or at the latest version's last index
        // when the source is at least that long and matches up to it. Example: "V1.2" vs "V1.3"
        // gives 3, and "V1.2.0" vs "V1.2" also gives 3.
        for (; i < lengthOfphoneSoftVersion; i++) {
            if (i < lengthOfLatestSoftVersion
                    && softVersion.charAt(i) != latestSoftVersion.charAt(i)) {
                diffIndex = i;
                break;
            } else if (i == lengthOfLatestSoftVersion - 1) {
                diffIndex = i;
                break;
            }
        }
        // 没有找到不同字符时取源版本的最后一位
        if (i == lengthOfphoneSoftVersion) {
            // This is reached only when the source is shorter than the latest version and a prefix
            // of it; for example, "V1" vs "V1.2" gives index 1.
            diffIndex = i - 1;
        }
        result[0] = diffIndex;
        // The second element is the source version's character at that index, stored as its char
        // code.
        result[1] = softVersion.charAt(diffIndex);

        return result;
    }
}
