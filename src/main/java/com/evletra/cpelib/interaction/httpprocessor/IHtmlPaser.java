package com.evletra.cpelib.interaction.httpprocessor;

import com.evletra.cpelib.common.OperationResult;
import com.evletra.cpelib.common.OutputParam;
import com.evletra.os.ResultData;
import com.evletra.os.ResultOfItem;

import java.util.HashMap;

/**
 * 解析html表接口
 */
public interface IHtmlPaser {

    /**
     * 解析html文件
     *
     * @param host         设备
     * @param htmlFilePath html文件
     * @param outParams    OutputParam
     * @return 存放结果的map
     */
    HashMap<String, ResultOfItem> paserHtmlFile(String host, String htmlFilePath, OutputParam outParams);

    /**
     * 解析简单字符串返回出参结果
     *
     * @param host        设备
     * @param htmlStr     的字符串
     * @param inputParams 输入参数
     * @param opinfo      操作对象
     * @return 操作结果：成功/失败
     */
    boolean paserHtmlOperationResult(String host, String htmlStr, ResultData inputParams, OperationResult opinfo);

    /**
     * 解析登录回复
     * @param host 设备
     * @param serverPage  服务器返回的页面（登录成功页面）
     * @param outParams outParams
     * @return 存放结果的map
     */
    HashMap<String, ResultOfItem> doWelcomeHttpProcesse(String host,String serverPage,OutputParam outParams);
}
