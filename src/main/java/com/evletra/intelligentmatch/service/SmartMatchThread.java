/*
 * Base thread for template matching that holds the manufacturer, login mode, brand and soft
 * version given at construction, plus lists of template numbers that subclasses fill and then read
 * in run(). The lists come either from fixed init methods or from fetchFuzzyMapping, which posts
 * the inputs to a server and splits the returned mapping. A matched template then goes through
 * convertJarToXml, encryptTemplate and uploadTemplate, and findLocalTemplate supplies the local
 * starting name.
 */
package com.evletra.intelligentmatch.service;

import android.util.Log;

import com.evletra.app.AppContext;
import com.evletra.common.DesUtil;
import com.evletra.common.Logger;
import com.evletra.common.FileNameSelector;
import com.evletra.intelligentmatch.template.AppStorage;
import com.evletra.scan.ScanManager;
import com.evletra.intelligentmatch.template.FileUtils;
import com.evletra.intelligentmatch.template.ReportUtils;
import com.evletra.intelligentmatch.template.StringUtils;
import com.evletra.intelligentmatch.template.TemplateUtils;
import com.evletra.intelligentmatch.template.UploadUtils;
import com.evletra.router.RouterManager;

import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 智能匹配线程基类
 * 
 *
 */
public class SmartMatchThread extends Thread
{
    // 匹配SoftVersion
    protected String softVersion = null;
    // 获取映射表时用到的变量厂商、方式
    protected String manufacturer = null, loginMode = null;
    // 获取映射表时用到的变量品牌
    protected String brand = null;

    /**
     * Raw list parsed from the server JSON by fetchFuzzyMapping, and the source of the three
     * template-number lists; null until a fetch succeeds.
     */
    protected List mapping;// 存放映射表的列表

    // 存放品牌列表，例如TP1-TP6
    protected List brandList;
    // 存放型号列表
    protected List modelList;
    // 存放模板列表，wan口设置功能模板的模板号
    protected List templateList;

    private String logTag = "ThreadBase";

    /**
     * Only stores the four values and builds no list, so subclasses must call an init or fetch
     * method before reading brandList, modelList or templateList.
     */
    public SmartMatchThread(String mAnufacturer, String mLoginMode, String mBrand, String mSoftVersion)
    {
        // 保存相关参数
        manufacturer = mAnufacturer;
        loginMode = mLoginMode;
        brand = mBrand;
        softVersion = mSoftVersion;
    }

    
    // 将.jar模板文件改名为.xml,失败时删除.jar文件并返回null
    protected static String convertJarToXml(String oldName)
    {
        // Names without ".jar" are returned as given; oldName must be non-null because contains is
        // called on it.
        if (oldName.contains(".jar"))
        {
            String jarPath = TemplateUtils.prefixWithBaseDir(oldName);
            // replace swaps every ".jar" occurrence, e.g. "TP-1-2-3.jar" becomes "TP-1-2-3.xml";
            // both names are then resolved under the template base directory.
            String xmlName = oldName.replace(".jar", ".xml");
            String xmlPath = TemplateUtils.prefixWithBaseDir(xmlName);
            if (TemplateUtils.renameFile(jarPath, xmlPath))
            {
                oldName = xmlName;
            }
            else
            {
                // When the rename fails the jar is removed and null returned, so callers treat an
                // empty result as failure.
                FileUtils.deleteFile(jarPath);
                oldName = null;
            }
        }
        return oldName;
    }
    
    /**
     * 加载DeviceCode
     */
    protected static void loadDeviceCode()
    {
        // Upper-casing with Locale.US keeps the result independent of the device locale.
        String deviceCode = ScanManager.getMacAddress();
        if (deviceCode != null)
        {
            deviceCode = deviceCode.toUpperCase(Locale.US);
        }
    }

    /**
     * 生成modelList
     */
    protected final boolean initModelList()
    {
        // 厂商为空时退出
        if (StringUtils.isEmpty(manufacturer))
        {
            // An empty manufacturer returns false and leaves modelList as it was.
            return false;
        }
        else
        {
            modelList = new ArrayList();
        }
        // The checks are separate ifs, but equals lets at most one match: "TP" gives TP1..TP6,
        // "TENDA" gives TD1 and "NETCORE" gives NW1; any other manufacturer leaves an empty list
        // and still returns true.
        if (manufacturer.equals("TP"))
        {
            for (int i = 1; i <= 6; i++)
            {
                modelList.add("TP" + Integer.toString(i));
            }
        }
        if (manufacturer.equals("TENDA"))
        {
            for (int i = 1; i <= 1; i++)
            {
                modelList.add("TD" + Integer.toString(i));
            }
        }
        if (manufacturer.equals("NETCORE"))
        {
            for (int i = 1; i <= 1; i++)
            {
                modelList.add("NW" + Integer.toString(i));
            }
        }
        return true;
    }

    /**
     * 生成brandList
     */
    protected final boolean initBrandList(String brand)
    {
        // 品牌为空时退出
        if (StringUtils.isEmpty(brand))
        {
            // The parameter shadows the brand field; an empty value returns false without touching
            // brandList.
            return false;
        }
        else
        {
            brandList = new ArrayList();
        }
        // TPLINK gives TP1..TP6 and TENDA gives TD1..TD3; other brands produce an empty list with
        // a true result.
        if (brand.equals("TPLINK"))
        {
            for (int i = 1; i <= 6; i++)
            {
                brandList.add("TP" + Integer.toString(i));
            }
        }
        else if (brand.equals("TENDA"))
        {
            for (int i = 1; i <= 3; i++)
            {
                brandList.add("TD" + Integer.toString(i));
            }
        }
        return true;
    }

    /**
     * 模糊匹配模板,获取映射表并解析出各个模板号列表
     */
    protected final boolean fetchFuzzyMapping(String manufacturer, String loginMode)
    {
        // 获取版本号
        String softVersion = this.softVersion;
        // 用于post数据的NameValuePair对象
        ArrayList params;
        // The manufacturer and loginMode sent are the method arguments, which shadow the fields,
        // while softVersion comes from the field.
        BasicNameValuePair param0;
        BasicNameValuePair param1;
        BasicNameValuePair param2;
        // 获取映射表
        String jsonResult = null;
        // softVersion为空或者厂商、方式为空时退出
        if (StringUtils.isEmpty(manufacturer) || StringUtils.isEmpty(loginMode) || StringUtils.isEmpty(softVersion))
        {
            // No request is sent here, so jsonResult stays null and the empty-result branch below
            // reports a request failure and returns false.
            Log.e(logTag, "请输入厂商和登录方式");
        }
        else
        {
            // 准备对象，请求映射表
            params = new ArrayList();
            // 厂商
            param0 = new BasicNameValuePair("manufacture", manufacturer);
            // 登录方式
            param1 = new BasicNameValuePair("loginMode", loginMode);
            // 版本号
            param2 = new BasicNameValuePair("softVersionFirstWord",
                    softVersion.substring(0, 1));
            // Only the first character of softVersion is sent, e.g. "V3.1" posts "V".
            params.add(param0);
            params.add(param1);
            params.add(param2);
            jsonResult = UploadUtils.getInstance().postForm(
                    params,
                    "http://server.example/homenet/smart_getFuzzyMatch.action?brand=TPLINK&loginWay=0");
        }
        // 获取不到映射表时
        if (StringUtils.isEmpty(jsonResult))
        {
            Log.d(logTag, "获取json映射表失败，结束智能匹配");
            // 上报获取映射表失败
            ReportUtils.reportTemplateRequest();
            // Both a skipped request and an empty server reply end here; this is the only path
            // that calls reportTemplateRequest.
            return false;
        }
        // 如果获取映射表成功
        Log.d(logTag, "获取到的json映射表=" + jsonResult);
        // The mapping and three lists are assigned in order; if a later parse returns null the
        // method returns false, but fields already assigned keep their new values.
        mapping = TemplateUtils.parseTemplateList(jsonResult);
        // 解析映射表存放到各个list中
        if (mapping == null)
        {
            return false;
        }
        // These replace whatever the init methods built: brandList gets the net speed control
        // numbers, modelList the router speed numbers, templateList the WAN setting numbers.
        brandList = TemplateUtils.getNetSpeedControlTemNos(mapping);
        if (brandList == null)
        {
            return false;
        }
        modelList = TemplateUtils.getRtSpeedTemNos(mapping);
        if (modelList == null)
        {
            return false;
        }
        templateList = TemplateUtils.getWanSettingTemNos(mapping);
        if (templateList == null)
        {
            return false;
        }
        // 模糊匹配结束
        return true;
    }

    /**
     * 生成templateList
     */
    protected final boolean initTemplateList()
    {
        // 厂商为空时退出
        if (StringUtils.isEmpty(manufacturer))
        {
            return false;
        }
        else
        {
            templateList = new ArrayList();
        }
        // Only "TPLINK" adds entries (TP1, TP2); any other manufacturer still returns true with an
        // empty list.
        if (manufacturer.equals("TPLINK"))
        {
            for (int i = 1; i <= 2; i++)
            {
                templateList.add("TP" + Integer.toString(i));
            }
        }
        return true;
    }

    /**
     * 上传文件到服务端
     * 
     * @param fileName
     *            需要上传的文件路径
     */
    protected final boolean uploadTemplate(String fileName)
    {
        // fileName is a full path, as returned by encryptTemplate; the stored manufacturer and
        // loginMode are sent with it.
        if (!StringUtils.isEmpty(fileName))
        {
            // 取出模板名称
            String xmlName = TemplateUtils.stripBaseDir(fileName);
            if (!StringUtils.isEmpty(xmlName))
            {
                // The digit count comes from the base-dir-stripped name; an empty count skips the
                // upload and returns false without a failure report.
                String numberCount = TemplateUtils.getVersionSegmentLength(xmlName);
                if (StringUtils.isEmpty(numberCount))
                {
                    Logger.error("获取匹配后模板名称中数字的个数为空或者null");
                }
                else
                {
                    Logger.debug("上传模板，模板号中数字的位数=" + numberCount);
                    if (UploadUtils
                            .getInstance()
                            .uploadFile(
                                    fileName,
                                    "http://server.example/homenet/smart_uploadTemplate.action",
                                    manufacturer, loginMode, numberCount))
                    {
                        // 调用完成时打印log
                        Log.d(logTag, "上传" + fileName + "成功");
                        return true;
                    }
                    else
                    {
                        // Only an actual upload failure is reported through ReportUtils; empty
                        // names just return false.
                        Log.e(logTag, "上传模板:" + fileName + "失败");
                        // 上传失败时上报模板上传失败
                        ReportUtils.reportUploadFailure(fileName);
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取本地模板名称
     */
    protected final String findLocalTemplate()
    {
        String prefix = RouterManager.getNeType() + "-" + RouterManager.getNerVersion();
        File[] templateFiles = new File(AppStorage.filesDirPath)
                .listFiles(new FileNameSelector(prefix));
        // listFiles returns null when the directory is missing or unreadable, which counts as no
        // local template.
        if (templateFiles == null)
        {
            return null;
        }
        // listFiles guarantees no order, so if several names qualify, whichever comes first is
        // returned.
        for (File file : templateFiles)
        {
            // 查找名称由4段组成的本地模板文件
            String[] temName = file.getName().split("-");
            // A name qualifies when splitting on "-" yields exactly four parts, e.g.
            // "A-B-C-D.xml"; split drops trailing empty parts.
            if (temName.length == 4)
            {
                Log.d(logTag, "本地模板文件名称=" + file.getName());
                return file.getName();
            }
        }
        
        return null;
    }

    /**
     * 加密文件
     */
    protected final String encryptTemplate(String fileName)
    {
        String xmlPath = TemplateUtils.prefixWithBaseDir(fileName);
        // 将文件后缀改为jar
        String jarPath = TemplateUtils.xmlToJarName(xmlPath);
        // On failure both files are deleted and null returned, so no partial jar is left behind.
        if (!new DesUtil().doEncryptFile(xmlPath, jarPath))
        {
            Log.e(logTag, "加密失败");
            ReportUtils.reportEncryptFailure(fileName);
            // 加密失败时,删除xml和jar文件
            FileUtils.deleteFile(xmlPath);
            FileUtils.deleteFile(jarPath);
            return null;
        }
        Log.d(logTag, "加密文件" + xmlPath + "为" + jarPath + "成功");
        // After success only the jar remains; its full path is returned, which uploadTemplate and
        // stripBaseDir expect.
        FileUtils.deleteFile(xmlPath);
        return jarPath;
    }
}
