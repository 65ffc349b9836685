/*
 * Shared helpers for template matchers: posting form parameters to a server to obtain template
 * data, and decrypting a downloaded template file and parsing it into the global ConfigCache.
 * Subclasses call requestUrl to fetch a template's download information and call readTemplate
 * after downloading. Each read that gets a decrypted stream clears the cache first, so templates
 * never accumulate in it.
 */
package com.evletra.intelligentmatch.matcher;

import android.util.Log;

import com.evletra.common.DesUtil;
import com.evletra.intelligentmatch.template.AppStorage;
import com.evletra.intelligentmatch.template.StringUtils;
import com.evletra.intelligentmatch.template.UploadUtils;
import com.evletra.router.ResponseUtil;
import com.evletra.router.RouterManager;
import com.evletra.router.config.ConfigCache;
import com.evletra.router.config.ConfigParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

// 厂商模板基类
// 功能：1、继承即可使用模板基本方法
//       2、主要用于获取模板和读取模板到内存两个功能
public abstract class TemplateBase {
    private String tag = "IntelligentBasic";

    // 使用form表单上传键值对数据
    // 参数：formParams-键值对列表
    //      url-目标
    // 返回：字符串响应数据
    protected static String postForm(ArrayList formParams, String url) {
        return UploadUtils.getInstance().postFormParams(formParams, url);
    }

    // 使用form表单上传键值对数据
    // 参数：paramName-参数名称
    //      paramValue-参数值
    //      url-目标
    // 返回：字符串响应数据
    protected final String requestUrl(String paramName, String paramValue, String url) {
        String respString = null; // 响应

        // 检查参数
        if (StringUtils.isEmpty(paramName) || StringUtils.isEmpty(paramValue) || StringUtils.isEmpty(url)) {
            Log.e(tag, "获取模板的url地址失败");
            return respString;
        }

        // 向服务器请求获取模板的下载地址
        ArrayList nvps = new ArrayList(); // 某个参数的键值对
        nvps.add(new BasicNameValuePair(paramName, paramValue));
        respString = UploadUtils.getInstance().postFormParams(nvps, url);
        return respString;
    }

    // 读取模板内容到内存中
    // 参数：fileName-文件名称
    //      AppStorage.filesDirPath-模板文件的根路径
    public final boolean readTemplate(String fileName) {
        Log.d(tag, "读取模板" + fileName + "到内存;" + RouterManager.getNeType() + ";" + RouterManager.getNerVersion());

        // Without a known router type and software version, the template is not read and false is
        // returned.
        if (!ResponseUtil.isEmpty(RouterManager.getNeType()) && !ResponseUtil.isEmpty(RouterManager.getNerVersion())) {
            // 解密和读取模板文件
            InputStream inputStream = null;
            DesUtil cipher = new DesUtil();
            String path = AppStorage.filesDirPath + File.separator + fileName;
            // A null stream from decryption also yields false, and in that case the cache is left
            // untouched.
            inputStream = cipher.doDecryptFile(path);
            Log.d(tag, "解密成功");

            // 解析到内存
            if (inputStream != null) {
                // Cleared before parsing so that entries from a previously loaded template do not
                // mix with this one.
                ConfigCache.entries.clear(); // 清除之前路由器模板信息
                ConfigParser configParser = new ConfigParser(inputStream);
                return configParser.parse();
            }
        }

        return false;
    }
}
