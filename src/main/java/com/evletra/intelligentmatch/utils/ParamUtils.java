/*
 * Holds values shared by the utils: match result codes, template file-name prefixes, request
 * parameter keys, and network timeouts. DownloadUtils joins each prefix with "-" and the last URL
 * segment, and saves downloads under downloadDir, the app's internal files directory.
 * isStartFunction is the only mutable field; it is a public unsynchronized static that
 * CpeUtils.getPageContent reads for logging.
 */
package com.evletra.intelligentmatch.utils;

import com.evletra.app.AppContext;

/**
 * downloadDir is resolved when this class is first loaded, so the AppContext application must already
 * exist by then.
 */
public class ParamUtils {

    /**
     * Three distinct codes: -1 for a failed match, 1 for success, 0 for a common failure.
     */
    public static final int MATCH_FAIL = -1;
    public static final int MATCH_SUCCESS = 1;
    public static final int COMMON_FAIL = 0;
    /**
     * 4 * 1000 = 4000.
     */
    public static final int SO_TIMEOUT = 4 * 1000;
    /**
     * 下载的功能模板存放目录
     */
    public static final String downloadDir = AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath();

    /**
     * 是否启动了网速控制的服务
     */
    public static boolean isStartFunction = false;

    public static final String NET_SPEED_CONTROL_TEM_NAME_PREFIX = "NetSpeedControl";
    public static final String WAN_CONFIG_TEM_NAME_PREFIX = "WanConfig";
    public static final String NET_RATE_IN_TIME_SHOW_TEM_NAME_PREFIX = "NetRateInTimeShow";
    /**
     * Passed to setConnectTimeout and setReadTimeout in DownloadUtils.download, which take
     * milliseconds, so each allows 10 seconds.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 10000;

    /**
     * 上传网速控制信息，请求参数key-->tempLength(模板长度)
     */
    public static final String UPLOAD_PARAM_TEM_LENGTH = "tempLength";
    /**
     * 上传真个页面信息，请求参数key-->tempPath
     */
    public static final String KEY_GET_FUNCTION_TEM_URL = "tempPath";
    /**
     * 上传网速控制信息，请求参数key-->netSpeedControlTemNo
     */
    public static final String KEY_GET_NET_SPEED_CONTROL_URL = "netSpeedControlTemNo";
    /**
     * 上传通用信息，请求参数key-->templateNo
     */
    public static final String KEY_GET_COMMON_TEMPLATE_URL = "templateNo";
    public static final String KEY_GET_NET_RATE_IN_TIME_SHOW_URL = "tempNo";

    public static final String NEW_TEMPLATE_NAME_POSTFIX = "v1.jar";
    public static final String UPLOAD_PARAM_MANUFACTURE = "manufacture";
    public static final String UPLOAD_PARAM_LOGIN_MODE = "loginMode";

}
