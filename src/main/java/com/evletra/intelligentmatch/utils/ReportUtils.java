/*
 * Builds failure reports for mapping-table lookup, template download and load, encryption, file
 * upload and matching, and sends them through ExceptionCollect. Each public helper starts from a
 * fresh map of the common device parameters from getCommonReportParam. Most helpers then add one
 * reason entry under ERROR_CODE that embeds the template number, URL, template name or file name
 * they were given. The map then goes with a fixed report number to reportToServer. Each helper
 * uses its own report number, so the number alone tells the failure kinds apart, and no state is
 * kept between reports.
 */
package com.evletra.intelligentmatch.utils;

import com.evletra.cpelib.FrameEnv;
import com.evletra.userbehaviour.ExceptionCollect;

import java.util.HashMap;

public class ReportUtils
{
    /**
     * Key for the readable failure reason. It differs from the three common keys, so the reason
     * never overwrites the device parameters.
     */
    private final static String ERROR_CODE = "IntelligentFailReason";

    /**
     * 上报错误信息
     *
     * @param reportNo 上报的编号
     * @param mapLog 上报的参数：<p>device_type:、device_version:、router_loginmode: 为通用参数
     * <p>IntelligentFailReason: 具体的失败原因
     */
    public static void reportToServer(int reportNo, HashMap<String, String> mapLog)
    {
        // A new collector is created for every report, so nothing is cached or reused between
        // calls.
        ExceptionCollect exceptionCollect = new ExceptionCollect();
        exceptionCollect.sendException(reportNo,mapLog);
    }

    /**
     * 获取映射表失败
     */
    public static void failToGetMapTab()
    {
        HashMap<String, String> mapLog = getCommonReportParam();
        // No reason entry is added here, so the report number alone identifies this failure on the
        // receiving side.
        reportToServer(27,mapLog);
    }

    /**
     * 获取下载的通用模板的url地址错误
     * @param temNo  模板号
     */
    public static void FailToGetCommonTemplateUrl(String temNo)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        // A null template number is still concatenated by Java as the text "null", so reporting
        // never throws for a missing argument.
        mapLog.put(ERROR_CODE,"获取下载通用模板的url地址失败，模板号："+temNo);
        reportToServer(28,mapLog);
    }

    /**
     * 获取通用模板失败
     * @param temUrl url
     */
    public static void FailToGetCommonTemplate(String temUrl)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        mapLog.put(ERROR_CODE,"获取通用模板失败， url地址："+temUrl);
        // Every helper below follows the same three steps: common parameters, one reason entry,
        // then its own report number.
        reportToServer(29,mapLog);
    }

    /**
     * 获取 网速控制模板失败
     * @param temUrl url地址
     */
    public static void FailToGetNetSpeedTemplate(String temUrl)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        mapLog.put(ERROR_CODE,"获取网速控制模板失败，url地址："+temUrl);
        reportToServer(31,mapLog);
    }

    /**
     * 获取 实时速率模板失败
     * @param temUrl    url地址
     */
    public static void FailToGetNetRateTemplate(String temUrl)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        mapLog.put(ERROR_CODE,"获取实时速率模板失败，url地址："+temUrl);
        reportToServer(39,mapLog);
    }

    /**
     * 获取WAN口设置模板 失败
     * @param temUrl    url地址
     */
    public static void FailToGetWanConfigTemplate(String temUrl)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        mapLog.put(ERROR_CODE,"获取WAN口设置模板失败，url地址："+temUrl);
        reportToServer(44,mapLog);
    }

    /**
     * 读取模板到内存失败
     * @param temName   模板名称
     */
    public static void FailToReadTem(String temName)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        mapLog.put(ERROR_CODE,"读取模板到内存失败，模板名称："+temName);
        reportToServer(30,mapLog);
    }

    /**
     * 读取网速控制模板到内存失败
     * @param temName   模板名称
     */
    public static void FailToReadNetSpeedControlTem(String temName)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        mapLog.put(ERROR_CODE,"读取网速控制模板到内存失败，模板名称："+temName);
        reportToServer(32,mapLog);
    }

    /**
     * 读取WAN口设置模板到内存失败
     * @param temName   模板名称
     */
    public static void FailToReadWanConfigTem(String temName)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        mapLog.put(ERROR_CODE,"读取WAN口设置模板到内存失败，模板名称："+temName);
        reportToServer(45,mapLog);
    }

    /**
     * 读取实时速率模板到内存失败
     * @param temName   模板名称
     */
    public static void FailToReadNetRateInTimeShowTem(String temName)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        mapLog.put(ERROR_CODE,"读取实时速率模板到内存失败，模板名称："+temName);
        reportToServer(38,mapLog);
    }

    /**
     * 加密文件失败
     * @param temName   模板名称
     */
    public static void FailToEncrypt(String temName)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        mapLog.put(ERROR_CODE,"加密文件失败，模板名称："+temName);
        reportToServer(33,mapLog);
    }

    /**
     * 上传文件失败
     * @param fileName   文件名称
     */
    public static void FailToUploadFile(String fileName)
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        mapLog.put(ERROR_CODE,"上传文件失败，文件名称："+fileName);
        reportToServer(34,mapLog);
    }

    /**
     * 匹配失败
     */
    public static void FailToMatch()
    {
        //上传错误信息
        HashMap<String, String> mapLog = getCommonReportParam();
        // Like failToGetMapTab, this sends only the common parameters, because there is no extra
        // detail to attach.
        reportToServer(35,mapLog);
    }

    /**
     * 上报通用参数
     * @return  返回给通用参数赋值后的map
     */
    private static HashMap<String, String> getCommonReportParam()
    {
        HashMap<String, String> mapLog = new HashMap<String, String>();
        // The keys carry a trailing colon, matching the parameter names in the reportToServer doc
        // comment; the receiver sees them exactly as spelled here.
        mapLog.put("device_type:", FrameEnv.getNeType());                                 // 设备型号
        mapLog.put("device_version:", FrameEnv.getNeVersion());                           // 设备固件版本
        mapLog.put("router_loginmode:", FrameEnv.getLoginMode());                         // 路由器登录模式
        // A new map is returned on every call, so a helper's added reason never leaks into another
        // report.
        return mapLog;
    }
}
