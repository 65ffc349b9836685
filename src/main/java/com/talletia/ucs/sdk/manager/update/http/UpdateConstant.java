/*
 * Shared status codes, plus the setting keys under which the download URL, total size and
 * downloaded size are saved for resuming.
 */
package com.talletia.ucs.sdk.manager.update.http;

public class UpdateConstant
{
    // 返回请求状态码
    public static final int REQUEST_OK = 0;

    public static final int REQUEST_ERROR = -1;

    // 版本升级状态码
    public static final int COMMON_UPDATE = 2;

    public static final int FORCE_UPDATE = 3;

    // 保存下载用的url，文件总尺寸，已下载尺寸
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";

    public static final String REMOTE_SIZE = "REMOTE_SIZE";

    public static final String DOWNLOADED_SIZE = "DOWNLOADED_SIZE";
}
