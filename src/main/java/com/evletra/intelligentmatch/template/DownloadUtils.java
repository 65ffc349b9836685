/*
 * Downloads template files over HTTP into the app's files directory and builds the local names and
 * paths they are stored under. Each path helper joins AppStorage.filesDirPath, a separator and a
 * name formed from a fixed prefix (or a template's module and software version) plus the last URL
 * segment, so the same URL always maps to the same file. downloadFile streams a URL to a given
 * path after checking free space. deleteTemplate removes a file named by the same scheme that
 * getTemplatePath uses.
 */
package com.evletra.intelligentmatch.template;

import android.os.StatFs;
import android.util.Log;

import com.evletra.intelligentmatch.entity.TemplateResponseEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class DownloadUtils {
    private static volatile DownloadUtils instance = null;
    private final String tag = "DownloadUtils";
    private boolean downloading;

    public DownloadUtils() {
        downloading = false;
    }

    /**
     * Uses double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance. All download and path methods are static and do not need the instance.
     */
    public static DownloadUtils getInstance() {
        if (instance == null) { // 单例
            synchronized (DownloadUtils.class) {
                if (instance == null)
                    instance = new DownloadUtils();
            }
        }
        return instance;
    }

    public static String getDownloadPath(String url) {
        return AppStorage.filesDirPath + File.separator + getSpeedControlFileName(url);
    }

    public static boolean deleteTemplate(TemplateResponseEntity templateInfo, String url) {
        boolean result;
        String fileName = getTemplateFileName(templateInfo, url);
        Log.d("DownloadUtils", "将要删除文件：" + fileName);
        result = FileUtils.deleteFile(AppStorage.filesDirPath + File.separator + fileName);
        return result;
    }

    /**
     * Returns true only after the whole body has been copied to filePath; empty arguments,
     * encoding failure, a 404, too little space or any I/O error give false. An existing file at
     * filePath is overwritten.
     */
    public static boolean downloadFile(String filePath, String url) {
        HttpURLConnection httpURLConnection = null;
        boolean result = false;

        try {
            if (!StringUtils.isEmpty(filePath) && !StringUtils.isEmpty(url)) {

                Log.d("DownloadUtils", "下载模板保存" + filePath);
                String encodeUrl = null;
                try {
                    // 编码后的空格(+)替换为%20
                    encodeUrl = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
                } catch (UnsupportedEncodingException e) {
                    Log.e("DownloadUtils", e.toString());
                }
                if (StringUtils.isEmpty(encodeUrl)) {
                    return false;
                }
                url = encodeUrl.replaceAll("%3A", ":").replaceAll("%2F", "/");
                URL urlObj = new URL(url);

                httpURLConnection = (HttpURLConnection) urlObj.openConnection();
                httpURLConnection.setConnectTimeout(10 * 1000);// 设置超时时间(10秒)
                httpURLConnection.setReadTimeout(10 * 1000);
                // Reading the length opens the connection. The value is -1 when the server sends
                // no length, and -1 always passes the space check below.
                long fullSize = (long) httpURLConnection.getContentLength();
                // 下载链接不存在时服务器返回404
                if (httpURLConnection.getResponseCode() == 404) {
                    Log.e("DownloadUtils", "下载文件http 返回 404");
                    return false;
                }

                String savePath = AppStorage.filesDirPath;
                // 检查剩余存储空间
                StatFs statFs = new StatFs(savePath);
                // The long cast keeps the product from overflowing int. Example: 4096-byte blocks
                // times 1000 free blocks allow 4,096,000 bytes, so a 5,000,000-byte file is
                // refused.
                boolean canStore = fullSize < (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
                if (canStore) {
                    InputStream in = new BufferedInputStream(httpURLConnection.getInputStream());
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(filePath, false);
                        byte[] buff = new byte[1024];
                        int len;
                        while ((len = in.read(buff)) != -1) {
                            out.write(buff, 0, len);
                        }
                    } finally {
                        in.close();
                        if (out != null) {
                            out.close();
                        }
                    }
                    return true;
                } else {
                    Log.e("DownloadUtils", "没有足够的空间下载文件");
                }
            } else {
                Log.e("DownloadUtils", "下载文件输入参数出错");
            }
        } catch (MalformedURLException e) {
            Log.e("DownloadUtils", e.toString());
            return false;
        } catch (IOException e) { // SocketTimeoutException继承于IOException
            // This branch is also reached on a read timeout in the middle of the copy, so the
            // partial file is removed before false is returned.
            FileUtils.deleteFile(filePath); // 没有下载完全，删除文件
            Log.e("DownloadUtils", e.toString());
            return false;
        } finally {
            // Runs on every exit, including the early returns, and releases the connection.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result;
    }

    public static String getTemplatePath(TemplateResponseEntity templateInfo, String url) {
        return AppStorage.filesDirPath + File.separator + getTemplateFileName(templateInfo, url);
    }

    /**
     * 截取出url地址中最后一部分的文件名，并拼出网速控制模板的文件名
     */
    public static String getSpeedControlFileName(String url) {

        return "NetSpeedControl" + "-"
                + url.substring(url.lastIndexOf("/") + 1);
    }

    public static String getWanConfigFileName(String url) {

        return "WanConfig" + "-"
                + url.substring(url.lastIndexOf("/") + 1);
    }

    public static String getTemplateFileName(TemplateResponseEntity templateInfo, String url) {
        String key = "";
        if (templateInfo != null) {
            key = templateInfo.getModule() + "-" + templateInfo.getSoftVersion()
                    + "-"
                    + url.substring(url.lastIndexOf("/") + 1);
            return key;
        }
        return null;
    }

    public static String getNetRateFilePath(String url) {
        return AppStorage.filesDirPath + File.separator + getNetRateFileName(url);
    }

    public static String getWanConfigPath(String url) {
        return AppStorage.filesDirPath + File.separator + getWanConfigFileName(url);
    }


    public static String getNetRateFileName(String url) {
        return "NetRateInTimeShow" + "-"
                + url.substring(url.lastIndexOf("/") + 1);
    }

}
