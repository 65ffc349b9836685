/*
 * Holds the process-wide state of the current router session as static fields and a string map
 * keyed by constants such as NETYPE, NEVERSION, IPADDRESS and MANUFACTURY, and answers questions
 * about the connected device from that state. Device checks compare a name against fixed arrays or
 * against DeviceCmdManager.hashDevice, which initFromLocal refills from an encrypted or plain
 * template file. Feature flags are read from one character of a template file name built from the
 * stored type and version, so setNeType and setNeVersion must run before those queries. Per-MAC
 * records of unsupported or smart devices are kept in two properties files in the app files
 * directory.
 */
package com.evletra.cpelib;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;

import com.evletra.common.Constant;
import com.evletra.common.CpeContent;
import com.evletra.common.DesUtil;
import com.evletra.common.FileNameSelector;
import com.evletra.cpelib.common.DeviceInfo;
import com.evletra.cpelib.common.OperateInfo;
import com.evletra.cpelib.neadapter.DeviceCmdLoader;
import com.evletra.cpelib.neadapter.DeviceCmdManager;
import com.evletra.data.RouterInfoStore;
import com.evletra.app.AppContext;
import com.evletra.svrlib.TemplateDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpEntity;

public class FrameEnv {

    /**
     * Map key under which setNeType stores the device type; command lookups, the file-name flag
     * readers and the properties records all read it back through getNeType.
     */
    public static final String NETYPE = "NETYPE";

    /**
     * Map key for the device version; paired with NETYPE to build template file names and the
     * per-MAC property records.
     */
    public static final String NEVERSION = "NERVERSION";

    public static final String LOGINMODE = "";

    /**
     * Login mode codes kept as strings; they are stored through setLoginMode and compared by
     * callers, but nothing in this class interprets them.
     */
    public static final String LOGINMODE_WEB = "1";

    public static final String LOGINMODE_ENCODE = "2";

    public static final String LOGINMODE_WEBENCODE = "3";

    public static final String LOGINMODE_DIALOG = "0";

    public static final String LOGINMODE_TDLIALOG = "4";

    public static final String LOGINMODE_TENDALIALOG = "5";

    public static final String LOGINMODE_WR800N="6";

    public static final String LOGINMODE_NETCORE="7";

    public static final String LOGINMODE_HIWIFI = "8";

    public static final String LOGINMODE_DLINK="9";

    public static final String LOGINMODE_DLINK612 ="10";

    public static final String LOGINMODE_DLINK615="11";

    public static final String LOGINMODE_NETGEAR="12";

    public static final String LOGINMODE_MW305R="13";

    public static final String LOGINMODE_ROUTERFW300R="14";

    public static final String LOGINMODE_DLINK600N = "15";

    public static final String LOGINMODE_GAOKE = "16";

    public static final String LOGINMODE_DVISION = "17";

    public static final String LOGINMODE_NW705P = "18";

    public static final String LOGINMODE_WGR614V7 = "19";

    public static final String LOGINMODE_PHICOMM = "20";

    public static final String LOGINMODE_TOTOLINK ="21";

    public static final String LOGINMODE_TENDAV6 ="22";



    public static final String IPADDRESS = "IPADDRESS";

    public static final String MANUFACTURY = "MANUFACTURY";

    /**
     * Backing store for every string environment value; resetAll sets each value to an empty
     * string instead of removing keys, so a key that was set once keeps returning a non-null value
     * afterward.
     */
    private static HashMap<String, String> hashTable = new HashMap<String, String>();


    public static final String OPERATION_LOGIN ="LOGIN";

    public static final String OUTPUTPARAM_MULLOGIN ="MultipleAccess";

    public static final String OUTPUTPARAM_LONGINTYPE ="longin_type";

    public static final  String OUTPUTPARAM_WELCOME="welcome_netype";

    public static int loginstatetimes =0;

    public static boolean compflag = false;


    /**
     * Selector codes, numbered 0 to 20, for how text is extracted from a router's HTML page; none
     * of them is read inside this class.
     */
    public static final int EXTRACT_STRING_FROM_HTML_BY_STRING = 0;

    public static final int EXTRACT_STRING_FROM_HTML_BY_POSITION = 1;

    public static final int EXTRACT_ARRAY_FROM_HTML_BY_POSITION = 2;

    public static final int EXTRACT_ARRAY_FROM_HTML_BY_AARAY_POSITION = 3;

    public static final int EXTRACT_STRING_FROM_HTML_BY_XML_POSITION = 4;

    public static final int EXTRACT_ARRAY_FROM_HTML_BY_XML_POSITION = 5;

    public static final int EXTRACT_ARRAY_FROM_HTML_BY_XML_POSITION_SECOND = 6;

    public static final int EXTRACT_STRING_FROM_HTML_BY_JION_ARRAY_DATA = 7;


    public static final int EXTRACT_STRING_FROM_HTML_DELIMITER_BY_POSITION_IN_STRING = 8;

    public static final int EXTRACT_ORINGINSTRING_FROM_HTML_BY_POSITION = 9;


    public static final int EXTRACT_ARRAY_FROM_HTML_NOSPLITTRIM = 10;

    public static final int EXTRACT_ARRAY_FROM_HTML_NOPOSITION =11 ;

    public static final int EXTRACT_ARRAY_FROM_HTML_BY_ARRAY_POSITION_REPLACE_TENDA = 12;

    public static final int EXTRACT_ARRAY_FROM_HTML_BY_SECONDSTART = 13;

    public static final int EXTRACT_ARRAY_FROM_HTML_DIR615MAC =14;

    public static final int EXTRACT_ARRAY_FROM_HTML_DIR615ENABLE =15;

    public static final int EXTRACT_ARRAY_FROM_HTML_DIR615SCHEDNAME =16;

    public static final int EXTRACT_ARRAY_FROM_HTML_DIR615ADDSCHEDNAME =17;

    public static final int EXTRACT_TENDA_STRING_FROM_HTML_BY_STRING = 18;

    public static final int EXTRACT_FIR_STRING_FROM_HTML_BY_STRING = 19;

    public static final int EXTRACT_ARRAY_FROM_HTML_TOTOLINKMAC =20;


    /**
     * Output data type codes: plain text or a list.
     */
    public static final int OUTPUT_DATATYPE_TEXT = 0;

    public static final int OUTPUT_DATATYPE_ARRAYLIST = 1;

    public static  boolean isNeedInitWanSetting = false;

    public static  boolean isNeedFactoryReplace = false;

    public static  boolean cpeIsSupport = true;

    private static String  needConbineName ="";

    private static String needConbineValue = "";

    public static boolean isneedrelogin = false;

    public static final String DLINKCOOKIE ="DLINKCOOKIE";

    private static boolean isDeviceError = false;

    public static boolean isSmartTemplete = false;

    public static int logintimes = 0;

    /**
     * Entries of specialDevices at an index strictly above this value, that is from index 14
     * onward, make isDeviceSupport set isNeedFactoryReplace.
     */
    private static final int ISSPECICALDEVICESTARTINDEX = 13;

    public static boolean istelligentstart = false;

    public static String cpeLoginMac = "";

    public static String TendaCookie ="";

    private static boolean doHasFollowCMD =false;

    /**
     * Names that isDeviceNeedReLogin reports; matching is exact and case-sensitive, which is why
     * two spellings of one name are listed.
     */
    private static String[] agingDevices={"DIR615","ZXHNH118Na","TENDA","Tenda"};

    /**
     * Names isDeviceMutilelogin accepts by exact, case-sensitive match.
     */
    private static String[] mutilelogindevice={"WR742N","WR845N","MW305R","FW150R","MW310","FW300R","MW300R","WR841N","MW150R"};

    private static String[] mutileloginmode = {"WR842N"};

    /**
     * Manufacturer codes for which isPermitFuzzyMatch allows fuzzy matching of the login page.
     */
    private static String[] fuzzymatchmenufactory ={"TPLINK","TENDA","NETCORE","PHICOMM","FIR","HIWIFI","FX"};

    //特殊的机型代号,下标大于ISSPECICALDEVICESTARTINDEX的机型需要替换厂商
    private static String[] specialDevices = { "weibo.com", "NETGEARJWNR2000v3",
            "login.asp", "/cgi_bin/webproc", "确认提交前请记住并妥善保管该密码",
            "advance.asp", "enterDown", "user", "800", "need_relogin", "&#",
            "http://www.dlink.com.cn", "wizard_step0_start.htm", "DIR_615",
            "X_UA_Compatible", "FWR_604H", "FWR_614N", "FWR_624ND",
            "FWR_634N", "AJ1000_N", "FWR_714N", "FWR_734N", "FWR_724ND",
            "FWR_601H", "FWR_701", "FWR_601M", "FWR_703", "FWR_705" };


    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private FrameEnv(){

    }


    public static boolean isIstelligentstart() {
        return istelligentstart;
    }

    public static void setIstelligentstart(boolean istelligentstart) {
        FrameEnv.istelligentstart = istelligentstart;
    }

	/**
	* 功能描述：是否允许模糊匹配登录页面
	* @param
    * @return true(允许模糊匹配登录页面),false(不允许模糊匹配登录页面)
	*/
    public static boolean isPermitFuzzyMatch(String fuzzymatch)
    {
        boolean result = false;
        // The stored-type check runs first, so a device whose NETYPE equals this literal is
        // refused even when its manufacturer code is listed; null or empty input is refused next,
        // and then an exact, case-sensitive lookup decides.
        if ("Tenda".equals(FrameEnv.getNeType()))
        {
            return false;
        }
        if (fuzzymatch == null || "".equals(fuzzymatch))
        {
            return false;
        }

        for (int i = 0; i < fuzzymatchmenufactory.length; i++)
        {
            if (fuzzymatchmenufactory[i].equals(fuzzymatch))
            {
                return true;
            }
        }

        return result;
    }
    /**
	* 功能描述：这个登录模式是不是这个机型的多人模式
	* @param devicename(机型名称)
    * @return true(是多人登录模式)；false(不是多人登录模式)
	*/
    public static boolean isDeviceMutileloginMode(String devicename)
    {
        boolean result = false;
        // A null name returns false; otherwise an exact match against mutileloginmode decides. The
        // two methods below follow the same pattern with their own arrays.
        if (devicename != null)
        {
            for (int i = 0; i < mutileloginmode.length; i++)
            {
                if (mutileloginmode[i].equals(devicename))
                {
                    return true;
                }
            }
        }

        return result;
    }

	/**
	* 功能描述：这个机型允不允许多人登录
	* @param devicename（机型名称）
	* @return
	*/
    public static boolean isDeviceMutilelogin(String devicename)
    {
        boolean result = false;
        if (devicename != null)
        {
            for (int i = 0; i < mutilelogindevice.length; i++)
            {
                if (mutilelogindevice[i].equals(devicename))
                {
                    return true;
                }
            }
        }

        return result;
    }

	/**
	* 功能描述：这个机型是不是老化机型
	* @param devicename（机型名称）
	* @return
	*/
    public static boolean isDeviceNeedReLogin(String devicename)
    {
        boolean result = false;
        if (devicename != null)
        {
            for (int i = 0; i < agingDevices.length; i++)
            {
                if (agingDevices[i].equals(devicename))
                {
                    return true;
                }
            }
        }

        return result;
    }

	/**
	* 功能描述：这个机型是否支持登录
	* @param devicename（机型名字）
	* @return
	*/
    public static boolean isDeviceSupport(String devicename)
    {
        // A null or empty name is never supported and never changes isNeedFactoryReplace.
        if (devicename == null || "".equals(devicename))
        {
            return false;
        }
        //如果不在机型库里面再去判断是否在special里面
        if (!DeviceCmdManager.hashDevice.containsKey(devicename))
        {
            // Each special entry is tried in order; because the "&#" test sits in the else branch,
            // a name containing "&#" is accepted on the very first iteration, or matches the first
            // entry outright.
            for (int i = 0; i < specialDevices.length; i++)
            {
                if (specialDevices[i].equals(devicename))
                {
                    // Example: the entry at index 13 equals the limit and is accepted without the
                    // flag, while a match at index 14 or later sets it; nothing in this class sets
                    // the flag back to false.
                    if (i > ISSPECICALDEVICESTARTINDEX)
                        FrameEnv.isNeedFactoryReplace = true;

                    return true;
                }
                else if (devicename.contains("&#"))
                {
                    return true;
                }
            }
            return false;
        }
        // A name already present in the loaded device table is supported outright, and the factory
        // flag is left untouched.
        return true;
    }

    public static boolean isCmdSupport(int cmdNo) {

        try {
            // Looks up the operation by the decimal string of cmdNo in the current device type's
            // entry; cmdNo 12, for example, is looked up as "12".
            DeviceInfo deviceinfo = DeviceCmdManager.getDeviceInfo(FrameEnv
                    .getNeType());

            OperateInfo operateInfo = null;
            if (deviceinfo != null) {
                operateInfo = deviceinfo.getOperateInfo(Integer
                        .toString(cmdNo));
            }
            // A missing device or operation triggers one reload of the device template through
            // initFromLocal(false), which clears and refills hashDevice; a second lookup then
            // decides, and a failed reload means unsupported.
            if (deviceinfo == null || operateInfo == null) {
                if (initFromLocal(false)) {
                    // 重新判断
                    deviceinfo = DeviceCmdManager.getDeviceInfo(FrameEnv
                            .getNeType());
                    operateInfo = null;
                    if (deviceinfo != null) {
                        operateInfo = deviceinfo.getOperateInfo(Integer
                                .toString(cmdNo));
                    }
                    if (operateInfo == null) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, in which case the command is reported as supported.
        return true;
    }

    public static boolean isCmdNeedReboot(int cmdNo) {

        try {
            DeviceInfo deviceinfo = DeviceCmdManager.getDeviceInfo(FrameEnv
                    .getNeType());

            OperateInfo operateInfo = null;
            if (deviceinfo != null) {
                operateInfo = deviceinfo.getOperateInfo(Integer
                        .toString(cmdNo));
            }
            // Same reload-and-retry lookup as isCmdSupport, except that an unknown device or
            // command is treated as needing a reboot.
            if (deviceinfo == null || operateInfo == null) {
                if (initFromLocal(false)) {
                    // 重新判断
                    deviceinfo = DeviceCmdManager.getDeviceInfo(FrameEnv
                            .getNeType());
                    operateInfo = null;
                    if (deviceinfo != null) {
                        operateInfo = deviceinfo.getOperateInfo(Integer
                                .toString(cmdNo));
                    }
                    if (operateInfo == null) {
                        return true;
                    }
                } else {
                    return true;
                }
            }

            // The flag is compared case-insensitively, so "TRUE" also counts; a null flag throws,
            // is caught below, and yields false.
            if (operateInfo.getIsNeedReboot().equalsIgnoreCase("true")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A flag other than "true", or any exception, means no reboot.
        return false;
    }

    /**
     * 功能描述：加载模板文件
     *
     * @return
     */
    public static boolean initFromLocal(boolean isGeneral) {

        File template = null;
        // isGeneral selects the general template; otherwise getTemplate(true) supplies the
        // encrypted device template.
        if (isGeneral) {
            template = TemplateDownloader.getGeneralTemplate();
        } else
            template = TemplateDownloader.getTemplate(true);
        try {
            if (template != null) {
                DesUtil filemanager = new DesUtil();
                InputStream isvalue = null;
                // The file is decrypted from the app files directory under the template's file
                // name, not from the File object's own path.
                String filepath = AppContext.getInstance().getApplication()
                        .getFilesDir().getAbsolutePath()
                        + File.separator + template.getName();
                isvalue = filemanager.doDecryptFile(filepath);
                // The table is cleared before every load so the new template fully replaces the
                // previous device table; the old entries are gone even if this load fails.
                DeviceCmdManager.hashDevice.clear();
                DeviceCmdLoader dc = new DeviceCmdLoader(isvalue);
                if (dc.LoadTemplate()) {
                    return true;
                } else {
                    // A template that LoadTemplate rejects is deleted so it is not picked again;
                    // for the device case, control then falls through to the plain fallback below.
                    if (isGeneral) {
                        TemplateDownloader.deleteGeneralTemplates();
                    } else
                        TemplateDownloader.deleteCPETemplates(true);
                }
            }
        } catch (Exception e) {
            // An exception here returns false at once and skips the plain-file fallback.
            e.printStackTrace();
            return false;
        }

        // Device case only: retry with getTemplate(false), read directly without decryption, and
        // delete it as well if LoadTemplate rejects it.
        if (!isGeneral) {
            template = TemplateDownloader.getTemplate(false);
            if (template != null) {
                try {
                    InputStream isvalue = new FileInputStream(template);
                    DeviceCmdManager.hashDevice.clear();
                    DeviceCmdLoader dc = new DeviceCmdLoader(isvalue);
                    if (dc.LoadTemplate()) {
                        return true;
                    } else {
                        TemplateDownloader
                                .deleteCPETemplates(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    public static void setDlinkCookie(String cookie)
    {
        // The cookie is stored in the shared map under its own key, so resetAll blanks it together
        // with the other values.
        hashTable.put(DLINKCOOKIE, cookie);
    }

    public static String getDlinkCookie()
    {
        return hashTable.get(DLINKCOOKIE);
    }

    public static void addEnvParam(String paraName,String paraValue)
    {
        // Generic access to the shared map; an arbitrary name can overwrite one of the named keys
        // such as NETYPE.
        hashTable.put(paraName, paraValue);
    }

    public static String getEnvValue(String paraName)
    {
        return hashTable.get(paraName);
    }


    public static void setIP(String ip) {

        hashTable.put(IPADDRESS, ip);
    }

    public static String getIP() {

        return hashTable.get(IPADDRESS);
    }

    public static void setNeType(String type) {

        hashTable.put(NETYPE, type);
    }

    public static String getNeType() {
        return hashTable.get(NETYPE);
    }

    public static String getManufactury()
    {
        return hashTable.get(MANUFACTURY);
    }

    public static  void setManufactury(String menufactury)
    {
        hashTable.put(MANUFACTURY,menufactury);
    }
    public static void setNeVersion(String version) {
        hashTable.put(NEVERSION, version);
    }

    public static String getNeVersion() {

        return hashTable.get(NEVERSION);
    }
    public static void setLoginMode(String login) {

        hashTable.put(LOGINMODE, login);
    }

    public static String getLoginMode() {
        return hashTable.get(LOGINMODE);
    }


    public static void resetAll() {

        // put on a key that already exists is not a structural change, so writing blanks while
        // iterating the entry set does not throw ConcurrentModificationException.
        Iterator<?> iter = hashTable.entrySet().iterator();
        while (iter.hasNext()) {
            @SuppressWarnings("rawtypes")
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            hashTable.put(key.toString(), "");
        }
        // Only these statics return to their defaults; others, such as isNeedFactoryReplace,
        // isDeviceError, Sysauth and Stok, keep their values across a reset.
        cpeIsSupport = true;
        isSmartTemplete = false;
        cpeLoginMac = "";
        logintimes = 0;
        TendaCookie="";
        setNeedConbineName("");
        setNeedConbineValue("");
    }

    public static String getNeedConbineName() {
        return needConbineName;
    }

    public static void setNeedConbineName(String needConbineName) {
        FrameEnv.needConbineName = needConbineName;
    }

    public static String getNeedConbineValue() {
        return needConbineValue;
    }

    public static void setNeedConbineValue(String needConbineValue) {
        FrameEnv.needConbineValue = needConbineValue;
    }


    /**
     * Session tokens kept outside the shared map, so resetAll leaves them unchanged.
     */
    private static String Sysauth = "";
    private static String Stok = "";

    public static String getSysauth() {
        return Sysauth;
    }

    public static void setSysauth(String sysauth) {
        Sysauth = sysauth;
    }

    public static String getStok() {
        return Stok;
    }

    public static void setStok(String stok) {
        Stok = stok;
    }


    public enum MenuFacturer {
        TPLINK, TENDA, NETCORE,GAOKE, NOVALUE;

        @SuppressLint("DefaultLocale")
        public static MenuFacturer toMenuFacturer(String str) {
            try {
                // Upper-cases the input and maps it by constant name, so a lower-case spelling of
                // a constant works; null raises NullPointerException and an unknown name
                // IllegalArgumentException, and both are mapped to NOVALUE.
                return valueOf(str.toUpperCase());
            } catch (Exception ex) {
                return NOVALUE;
            }
        }
    }

    /**功能描述：模板下载成功后，移除该mac地址记录的不支持机型类型和版本
     * @param mac mac地址
     */
    public static void setTemplateHasDownload(String mac)
    {
        // Rewrites nonsupportrouter.properties without this MAC's two keys, the same keys
        // SaveNonSupportInfo writes; if the file does not exist nothing happens, and the support
        // flag is not changed either.
        Properties prop = new Properties();
        File filedir = AppContext.getInstance().getApplication().getFilesDir();
        if (filedir != null)
        {
            String filePath = filedir.getAbsolutePath()+ "/"+ "nonsupportrouter.properties";
            File file = new File(filePath);

            if (file.exists())
            {
                FileInputStream fis;
                try
                {
                    fis = new FileInputStream(file);
                    prop.load(fis);
                    fis.close();
                    prop.remove(mac+"NeType");
                    prop.remove(mac+"NeVersion");

                    // The whole remaining property set is written back, so the records of other
                    // MACs are kept.
                    FileOutputStream fos = new FileOutputStream(filePath);
                    prop.store(fos, "info");
                    fos.close();
                    // Reached only after the file has been rewritten; an IOException skips it.
                    CpeContent.setLoginSupport(true);//支持
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 功能描述：是否下载失败过
     *
     * @param mac mac地址
     * @return 是否下载失败过
     */
    public static boolean hadEverDownloadFail(String mac)
    {
        // Returns true only when both keys exist for the MAC; in that case it also restores the
        // recorded type and version into the shared map, where later name-based lookups pick them
        // up.
        boolean downloaded = false;
        Properties prop = new Properties();
        File filedir = AppContext.getInstance().getApplication().getFilesDir();
        if (filedir != null)
        {
            String filePath = filedir.getAbsolutePath()+ "/"+ "nonsupportrouter.properties";
            File file = new File(filePath);

            // No record file means this MAC was never saved as unsupported.
            if (!file.exists())
            {
                CpeContent.setLoginSupport(true);//支持
            }
            else
            {
                FileInputStream fis;
                try
                {
                    fis = new FileInputStream(file);
                    prop.load(fis);
                    fis.close();
                    String netype = prop.getProperty(mac+"NeType", null);
                    String neversion = prop.getProperty(mac+"NeVersion", null);
                    if (netype != null && neversion != null)
                    {
                        setNeType(netype);
                        setNeVersion(neversion);
                        CpeContent.setLoginSupport(false);//不支持
                        return true;
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // Reached when either key is missing or reading failed; both cases count as
                // supported and return false.
                CpeContent.setLoginSupport(true);//支持
            }
        }
        return downloaded;
    }

    public static void SaveNonSupportInfo(String mac)
    {
        Properties prop = new Properties();
        File filedir = AppContext.getInstance().getApplication().getFilesDir();
        if (filedir != null)
        {
            String filePath = filedir.getAbsolutePath()+ "/"+ "nonsupportrouter.properties";
            File file = new File(filePath);

            // Creates the file first so that the load below has something to read; an empty file
            // loads as no properties.
            if (!file.exists())
            {
                try
                {
                    file.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            FileInputStream fis;
            try
            {
                fis = new FileInputStream(file);
                prop.load(fis);
                fis.close();
                // Keys are the MAC string with a fixed suffix, so a MAC string m gives m+"NeType"
                // and m+"NeVersion"; the values come from the current shared map.
                prop.setProperty(mac + "NeType", FrameEnv.getNeType());
                prop.setProperty(mac + "NeVersion", FrameEnv.getNeVersion());

                // Stores the merged set back, replacing the previous file content while keeping
                // the other MACs' entries.
                FileOutputStream fos = new FileOutputStream(filePath);
                prop.store(fos, "info");
                fos.close();
                CpeContent.setLoginSupport(false);//不支持
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    /***处理http实体**/
    public static String handleEntity(HttpEntity entity, String charset) throws IOException  {
        //获得响应的实体对象
        if (entity != null) {
            // Copies the body in 1024-byte chunks until read returns -1; the content stream is
            // closed in finally even if a read fails.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            InputStream is = entity.getContent();
            try {
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            } finally {
                is.close();
            }
            byte[] data = outStream.toByteArray();
            outStream.close();
            // A null or empty charset decodes with the platform default; an unknown charset name
            // throws UnsupportedEncodingException, an IOException that reaches the caller.
            return (charset == null || charset.length() == 0) ? new String(data) : new String(data, charset);
        }
        // A null entity yields null rather than an empty string.
        return null;
    }

    /***产生随机字符串**/
    public static String COMMRandomStr(){
        // Builds 10 characters, each drawn from 62 digits and letters; Math.random() stays below
        // 1, so floor(r*62) lies in 0..61 and substring(i, i+1) never runs past the end. For
        // example, r = 0.5 gives index 31, which is 'V'.
        String strlibrary ="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        String str ="";
        for (int i=0;i<10;i++)
        {
            int rand_char = (int) Math.floor(Math.random()*strlibrary.length());
            str+=strlibrary.substring(rand_char, rand_char+1);
        }
        return str;
    }


    /**特殊机型****/

    public static boolean isDeviceError(){
        return isDeviceError;
    }

    public static void setDeviceError(boolean isDeviceError)
    {
        FrameEnv.isDeviceError = isDeviceError;
    }


    public static String GetFunctionDataByPosition(int position)
    {
        // Without both type and version, the app is marked not ready and an empty string is
        // returned.
        if (CpeCommonUtils.isNullorEmpty(FrameEnv.getNeType())
                || CpeCommonUtils.isNullorEmpty(FrameEnv.getNeVersion()))
        {
            AppContext.getInstance().setReady(false);
            return "";
        }

        if(!AppContext.logEnabled){
            // Builds the name key by replacing '-' with '_' in both type and version and joining
            // them with '-'; type "AB-1" with version "2-3" gives "AB_1-2_3", so the only '-'
            // characters left separate fields.
            String filename = FrameEnv.getNeType().replace("-", "_")
                    + "-"
                    + FrameEnv.getNeVersion().replace("-",
                    "_");
            File dir = new File(AppContext.getInstance().getApplication()
                    .getFilesDir().getAbsolutePath());
            File[] files = dir.listFiles(new FileNameSelector(filename));
            int filesize = files.length;
            String tempnamestr ="";

            for (int i=0;i<filesize;i++)
            {

                // Only a name that splits into exactly four '-' fields carries flags, and its
                // third field is the flag string; "AB_1-2_3-1101-x" yields "1101".
                if (files[i].getName().split("-").length==4)
                {
                    tempnamestr=files[i].getName().split("-")[2];
                    break;
                }
            }
            if (!"".equals(tempnamestr))
            {
                // Position is zero-based, and a position at or beyond the flag length yields "".
                // With flags "1101", position 2 returns "0" and position 4 returns "".
                if (tempnamestr.length() <= position)
                {
                    return "";
                }
                return new String(tempnamestr.substring(position,position+1));

            }
        }else{
            // With logging enabled, names come from the app assets instead; type and version are
            // used unchanged and are matched with contains rather than through the selector.
            AssetManager assets = AppContext.getInstance().getApplication().getAssets();
            String[] filenames;
            try {
                filenames = assets.list("");
                String utilfileName = FrameEnv.getNeType()+"-"+FrameEnv.getNeVersion();
                String filename = null;
                for(int i = 0;i<filenames.length;i++){
                    if(filenames[i] != null && filenames[i].contains(utilfileName)){
                        if(filenames[i].split("-").length==4){
                            filename = filenames[i].split("-")[2];
                            break;
                        }
                    }
                }
                // Any exception in this branch, such as a position past the end of the flag
                // string, ends in an empty result.
                if(filename != null && !filename.equals("")){
                    return new String(filename.substring(position,position+1));
                }
            } catch (Exception e) {}
            return "";
        }

        // Reached when no four-field file matched in the files-directory case.
        return "";
    }

    /**
     * 功能描述：按照问机型和版本号组合的文件名匹配读开关文件
     *
     * @param position：开关位置
     * @return 是否支持该功能
     */
    public static boolean IsFunctionSupportedByFileName(int position) {

        // In debug mode every feature is reported as unsupported.
        if (AppContext.getInstance().isDebug())
            return false;

        // A missing type or version shows a toast asking the user to log in again and marks the
        // app not ready.
        if (CpeCommonUtils.isNullorEmpty(FrameEnv.getNeType())
                || CpeCommonUtils.isNullorEmpty(FrameEnv.getNeVersion())) {
            Constant.showTextToast("麻烦您重新登录路由器");
            AppContext.getInstance().setReady(false);
            return false;
        }


        String filename = FrameEnv.getNeType().replace("-", "_")
                + "-"
                + FrameEnv.getNeVersion().replace("-", "_");

        //文件名按"-"分为四段的是新版，第三段为功能开关；分为三段的是旧版
        //位置4在没有新版文件时，只要存在旧版文件就视为支持

        if(!AppContext.logEnabled){
            File dir = new File(AppContext.getInstance().getApplication()
                    .getFilesDir().getAbsolutePath());
            File[] files = dir.listFiles(new FileNameSelector(filename));
            int filesize = files.length;
            String tempnamestr = "";
            boolean isnewfileexist = false;

            // The first four-field name found supplies the flags and records that a new-style file
            // exists.
            for (int i = 0; i < filesize; i++) {
                if (files[i].getName().split("-").length == 4) {
                    tempnamestr = files[i].getName().split("-")[2];
                    isnewfileexist = true;
                    break;
                }
            }

            // Only positions 4, 5 and 6 are evaluated here; any other position falls out of the
            // switch and returns false.
            switch (position) {
                case 4:
                {
                    if (!isnewfileexist)//不存在新版的判断旧版登录标识
                        for (int i = 0; i < filesize; i++) {
                            if (files[i].getName().split("-").length == 3) {
                                return true;
                            }
                        }
                    // A flag character other than '0' means supported: flags "11110" at position 4
                    // give '0' and therefore false, while "11111" gives true. A flag string that
                    // is too short also means unsupported.
                    if (!"".equals(tempnamestr)) {
                        if (tempnamestr.length() <= position)
                            return false;
                        else if (!"0".equals(tempnamestr.substring(position,
                                position + 1)))
                            return true;
                    } else
                        return false;
                }
                // A '0' flag leaves the switch here and reaches the final false.
                break;
                case 5:
                case 6:
                    if (!"".equals(tempnamestr)) {
                        if (tempnamestr.length() <= position)
                            return false;
                        else if (!"0".equals(tempnamestr.substring(position,
                                position + 1)))
                            return true;
                    } else
                        return false;
                    break;
            }
        }else{
            // Assets case: any position is accepted, and an index past the end of the flag string
            // throws, which the empty catch turns into false.
            AssetManager assets = AppContext.getInstance().getApplication().getAssets();
            String[] filenames;
            try {
                filenames = assets.list("");
                String utilfileName = FrameEnv.getNeType()+"-"+FrameEnv.getNeVersion();
                String filename1 = null;
                for(int i = 0;i<filenames.length;i++){
                    if(filenames[i] != null && filenames[i].contains(utilfileName)){
                        if(filenames[i].split("-").length==4){
                            filename1 = filenames[i].split("-")[2];
                            break;
                        }
                    }
                }
                if(filename1 != null && !filename1.equals("")){
                    if (!"0".equals(filename1.substring(position, position + 1))) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
    /**Smart模板*/

    public static void setSmartTemplateHasDownload(String mac)
    {
        // Works like setTemplateHasDownload, but on smartsupportrouter.properties: it removes this
        // MAC's two keys and does not change the login support flag.
        Properties prop = new Properties();
        File filedir = AppContext.getInstance().getApplication().getFilesDir();
        if (filedir != null)
        {
            String filePath = filedir.getAbsolutePath()+ "/smartsupportrouter.properties";
            File file = new File(filePath);

            if (file.exists())
            {
                FileInputStream fis;
                try
                {
                    fis = new FileInputStream(file);
                    prop.load(fis);
                    fis.close();
                    prop.remove(mac + "NeType");
                    prop.remove(mac + "NeVersion");

                    FileOutputStream fos = new FileOutputStream(filePath);
                    prop.store(fos, "info");
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean hadEverSmartDownloadFail(String mac)
    {
        // Unlike hadEverDownloadFail, a hit here restores the type and version and returns true
        // without touching the support flag; a missing file or key returns false.
        boolean hadDownload = false;
        Properties prop = new Properties();
        File filedir = AppContext.getInstance().getApplication().getFilesDir();
        if (filedir != null)
        {
            String filePath = filedir.getAbsolutePath()+ "/smartsupportrouter.properties";
            File file = new File(filePath);

            if (file.exists())
            {
                FileInputStream fis;
                try
                {
                    fis = new FileInputStream(file);
                    prop.load(fis);
                    fis.close();
                    String netype = prop.getProperty(mac + "NeType", null);
                    String neversion = prop.getProperty(mac + "NeVersion", null);
                    if (netype != null && neversion != null)
                    {
                        setNeType(netype);
                        setNeVersion(neversion);
                        hadDownload = true;
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return hadDownload;
    }
    public static void SaveSmartSupportInfo(String mac)
    {
        // Follows the same create, load, merge and store sequence as SaveNonSupportInfo, writing
        // to the smart file and leaving the support flag alone.
        Properties prop = new Properties();
        File filedir = AppContext.getInstance().getApplication().getFilesDir();
        if (filedir != null)
        {
            String filePath = filedir.getAbsolutePath()+ "/smartsupportrouter.properties";
            File file = new File(filePath);

            if (!file.exists())
            {
                try
                {
                    file.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            FileInputStream fis;
            try
            {
                fis = new FileInputStream(file);
                prop.load(fis);
                fis.close();
                prop.setProperty(mac + "NeType", FrameEnv.getNeType());
                prop.setProperty(mac + "NeVersion", FrameEnv.getNeVersion());

                FileOutputStream fos = new FileOutputStream(filePath);
                prop.store(fos, "info");
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**判断当前的版本号是否是该厂商标准的版本号**/
    public static boolean IsVersionCode(String versioncode){
        // A null or empty version never passes.
        if(versioncode == null || "".equals(versioncode)){
            return false;
        }
        // Dispatches on the stored manufacturer; a null, unknown or unlisted manufacturer maps to
        // NOVALUE and reaches the default branch, where any non-empty version passes.
        switch (FrameEnv.MenuFacturer.toMenuFacturer(FrameEnv.getManufactury())){
            case TPLINK:
                // Each listed manufacturer requires certain substrings in the version text; a
                // version containing both "Build" and "Rel" passes this case, while one with only
                // "Build" breaks out to the final false.
                if (versioncode.contains("Build") && versioncode.contains("Rel")){
                    return  true;
                }
                break;
            case TENDA:
                // "V" is matched case-sensitively, while the region marker is accepted in either
                // case.
                if (versioncode.contains("V") && (versioncode.contains("cn")||versioncode.contains("CN"))){
                    return  true;
                }
                break;
            case NETCORE:
                if ((versioncode.contains("netcore")||versioncode.contains("NETCORE")) && versioncode.contains("CN") && versioncode.contains("V")){
                    return  true;
                }
                break;
            case GAOKE:
                if (versioncode.contains("V") && versioncode.contains(".")){
                    return  true;
                }
                break;
                default:
                    return  true;
        }
        return false;
    }

    // 读取本地sqlite模板
    public static String ReadSqlTemplete() {
        // The store must be initialised before getInstance and is released right after the single
        // query, so each call runs a full init, query and release cycle keyed only by the current
        // type and version.
        RouterInfoStore.init(AppContext.getInstance().getApplication());
        RouterInfoStore mg = RouterInfoStore.getInstance();
        String tempno = mg.query(FrameEnv.getNeType(),
                FrameEnv.getNeVersion());
        RouterInfoStore.release();
        return tempno;
    }

    public static boolean isDoHasFollowCMD() {
        return doHasFollowCMD;
    }

    public static void setDoHasFollowCMD(boolean doHasFollowCMD) {
        FrameEnv.doHasFollowCMD = doHasFollowCMD;
    }
}
