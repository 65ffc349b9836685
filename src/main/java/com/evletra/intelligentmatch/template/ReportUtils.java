/*
 * Submits template-related events to ExceptionReporter. Each public method picks a fixed numeric
 * report code, starts from the device parameters built by buildReportParams, adds an
 * 'IntelligentFailReason' message when it reports a failure, and hands both to postReport. The
 * codes are passed through unchanged.
 */
package com.evletra.intelligentmatch.template;

import com.evletra.report.ExceptionReporter;
import com.evletra.router.RouterManager;

import java.util.HashMap;

public final class ReportUtils {

    /**
     * Sends only the device parameters, with no failure reason.
     */
    public static void reportTemplateRequest() {
        int reportCode = 27;
        HashMap mActionParameter = buildReportParams();
        postReport(reportCode, mActionParameter);
    }

    /**
     * model is appended to the reason text; string concatenation writes a null model as 'null'.
     */
    public static void reportUniversalUrlFailure(String model) {
        int reportCode = 28;
        HashMap mActionParameter = buildReportParams();
        mActionParameter.put("IntelligentFailReason", "获取下载通用模板的url地址失败，模板号：" + model);
        postReport(reportCode, mActionParameter);
    }

    /**
     * Like reportTemplateRequest, it carries no reason, only the device parameters, under its own
     * code.
     */
    public static void reportTemplateFetch() {
        int reportCode = 35;
        HashMap params = buildReportParams();
        postReport(reportCode, params);
    }

    public static void reportUniversalTemplateFailure(String url) {
        int reportCode = 29;
        HashMap mActionParameter = buildReportParams();
        mActionParameter.put("IntelligentFailReason", "获取通用模板失败， url地址：" + url);
        postReport(reportCode, mActionParameter);
    }

    /**
     * Builds a fresh raw HashMap on each call, so a reason added by one report never leaks into
     * another. The keys keep their trailing colons, and the values are whatever RouterManager
     * returns at call time.
     */
    private static HashMap buildReportParams() {
        HashMap mActionParameter = new HashMap();
        mActionParameter.put("device_type:", RouterManager.getNeType());
        mActionParameter.put("device_version:", RouterManager.getNerVersion());
        mActionParameter.put("router_loginmode:", RouterManager.getDefaultSetting());
        return mActionParameter;
    }

    /**
     * Creates a new ExceptionReporter for each report; no reporter state is kept between calls.
     */
    private static void postReport(int reportCode, HashMap mActionParameter) {
        new ExceptionReporter().submitException(reportCode, mActionParameter);
    }

    public static void reportSpeedControlUrlFailure(String url) {
        int reportCode = 31;
        HashMap params = buildReportParams();
        params.put("IntelligentFailReason", "获取网速控制模板失败，url地址：" + url);
        postReport(reportCode, params);
    }

    /**
     * The url is embedded as given in the reason text, so the report shows the exact address that
     * failed.
     */
    public static void reportRealTimeUrlFailure(String url) {
        int reportCode = 39;
        HashMap mActionParameter = buildReportParams();
        mActionParameter.put("IntelligentFailReason", "获取实时速率模板失败，url地址：" + url);
        postReport(reportCode, mActionParameter);
    }

    public static void reportWanUrlFailure(String url) {
        int reportCode = 44;
        HashMap mActionParameter = buildReportParams();
        mActionParameter.put("IntelligentFailReason", "获取WAN口设置模板失败，url地址：" + url);
        postReport(reportCode, mActionParameter);
    }

    /**
     * name is the template name, embedded in the reason text. The read-failure methods differ only
     * in their code and message wording.
     */
    public static void reportTemplateReadFailure(String name) {
        int reportCode = 30;
        HashMap mActionParameter = buildReportParams();
        mActionParameter.put("IntelligentFailReason", "读取模板到内存失败，模板名称：" + name);
        postReport(reportCode, mActionParameter);
    }

    public static void reportSpeedControlReadFailure(String name) {
        int reportCode = 32;
        HashMap mActionParameter = buildReportParams();
        mActionParameter.put("IntelligentFailReason", "读取网速控制模板到内存失败，模板名称：" + name);
        postReport(reportCode, mActionParameter);
    }

    public static void reportWanReadFailure(String name) {
        int reportCode = 45;
        HashMap mActionParameter = buildReportParams();
        mActionParameter.put("IntelligentFailReason", "读取WAN口设置模板到内存失败，模板名称：" + name);
        postReport(reportCode, mActionParameter);
    }

    public static void reportRealTimeReadFailure(String name) {
        int reportCode = 38;
        HashMap mActionParameter = buildReportParams();
        mActionParameter.put("IntelligentFailReason", "读取实时速率模板到内存失败，模板名称：" + name);
        postReport(reportCode, mActionParameter);
    }

    /**
     * Encryption and upload failures follow the same pattern as read failures and are keyed by
     * file or template name.
     */
    public static void reportEncryptFailure(String name) {
        int reportCode = 33;
        HashMap mActionParameter = buildReportParams();
        mActionParameter.put("IntelligentFailReason", "加密文件失败，模板名称：" + name);
        postReport(reportCode, mActionParameter);
    }

    public static void reportUploadFailure(String name) {
        int reportCode = 34;
        HashMap params = buildReportParams();
        params.put("IntelligentFailReason", "上传文件失败，文件名称：" + name);
        postReport(reportCode, params);
    }
}
