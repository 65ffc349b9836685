/*
 * Keeps the current router session in static state and offers helpers that read and update it. A
 * shared string map holds the router type (NETYPE), firmware version (NERVERSION), manufacturer,
 * LAN IP, a DLink cookie and a value under the empty key; other session values sit in plain static
 * fields. The feature checks and getModelCode take a flag string from the third dash-separated
 * part of a template file name that matches type and version. They search the app's files
 * directory, or the assets when logging is enabled. loadConfig fills ConfigCache from an encrypted
 * or plain template, and checkPage calls it on a cache miss. Per-SSID properties files store and
 * restore type and version, and reset blanks every value without removing keys.
 */
package com.evletra.router;

import android.content.res.AssetManager;

import com.evletra.router.model.ConfigEntry;
import com.evletra.router.model.ConfigItem;
import com.evletra.router.config.ConfigCache;
import com.evletra.router.config.ConfigParser;
import com.evletra.common.DesUtil;
import com.evletra.common.MessageUtil;
import com.evletra.common.RouterHelper;
import com.evletra.common.FileNameSelector;
import com.evletra.app.AppContext;
import com.evletra.data.RouterInfoStore;
import com.evletra.template.LocalTemplate;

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

/**
 * <p>
 * 路由器管理器
 * </p>
 *
 */
public final class RouterManager {
    /**
     * 路由器信息键值表
     */
    private static HashMap settings = new HashMap();
    /**
     * 重试次数
     */
    public static int retryCount = 0;
    public static boolean pending = false;
    public static boolean verified = false;
    /**
     * Set to true by isSpecialPage when the matched entry sits at index 14 or later in
     * blockedPages; reset() does not clear it.
     */
    public static boolean multiPage = false;
    /**
     * reset() sets this back to true.
     */
    public static boolean ready = true;
    /**
     * 会话key
     */
    private static String sessionKey = "";
    /**
     * 手机设备唯一标识
     */
    private static String deviceId = "";
    /**
     * 是否是暂不支持的路由器
     */
    public static boolean nonSupported = false;
    /**
     * 是否已做路由器检测
     */
    private static boolean checked = false;
    /**
     * 是否在忙碌
     */
    public static boolean busy = false;
    /**
     * 连接失败次数
     */
    public static int failCount = 0;
    /**
     * 是否登录上
     */
    public static boolean loggedIn = false;
    /**
     * 最近请求的路由器地址
     */
    public static String lastUrl = "";
    /**
     * 路由器重要验证信息
     */
    public static String routerKey = "";
    /**
     * 是否智能连接
     */
    private static boolean smart = false;
    /**
     * 已知的路由器型号
     */
    private static String[] knownModels = {"DIR615", "ZXHNH118Na", "TENDA", "Tenda"};
    /**
     * Matched by isMidModel with exact, case-sensitive equality, so "wr742n" would not match.
     */
    private static String[] midModels = {"WR742N", "WR845N", "MW305R", "FW150R", "MW310", "FW300R", "MW300R",
            "WR841N", "MW150R"};
    /**
     * 特殊的路由器型号
     */
    private static String[] specialModels = {"WR842N"};
    /**
     * 正常的路由器厂商
     */
    private static String[] knownBrands = {"TPLINK", "TENDA", "NETCORE", "PHICOMM", "FIR", "HIWIFI",
            "FX"};
    /**
     * 不同路由器返回的特殊页面
     */
    private static String[] blockedPages = {"weibo.com", "NETGEARJWNR2000v3", "login.asp",
            "/cgi_bin/webproc", "确认提交前请记住并妥善保管该密码", "advance.asp", "enterDown", "user", "800",
            "need_relogin", "&#", "http://www.dlink.com.cn", "wizard_step0_start.htm",
            "DIR_615", "X_UA_Compatible", "FWR_604H", "FWR_614N", "FWR_624ND", "FWR_634N",
            "AJ1000_N", "FWR_714N", "FWR_734N", "FWR_724ND", "FWR_601H", "FWR_701",
            "FWR_601M", "FWR_703", "FWR_705"};
    /**
     * app版本号
     */
    private static String appVersion = "";
    /**
     * 硬件版本号
     */
    private static String hardwareVersion = "";


    /**
     * 读取Http响应结果,将响应结果实体转换为字符串
     *
     * @param entity 响应实体
     * @return 获取的字符串
     */
    public static String readEntity(HttpEntity entity) {
        // Any checked exception from getContent, read or close reaches the catch below, which
        // rethrows it unchanged through sneakyThrow, so the method declares no throws clause.
        try {
            if (entity != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int ch = -1;
                InputStream inputStream = entity.getContent();
                try {
                    // ch holds the number of bytes actually read, so a short last chunk is copied
                    // without padding; the loop ends when read returns -1.
                    while ((ch = inputStream.read(buf)) != -1) {
                        baos.write(buf, 0, ch);
                    }
                } finally {
                    // Runs even when read throws, so the entity stream is closed on both the
                    // normal and the failing path.
                    inputStream.close();
                }
                byte[] data = baos.toByteArray();
                baos.close();
                // Decoded with the platform default charset, because no charset is passed to the
                // String constructor.
                return new String(data);
            }
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 添加设置
     *
     * @param key   键值
     * @param value 需要设置的值
     */
    public static void putSetting(String key, String value) {
        // Writes to the map that the typed getters read. The empty-string key is the slot that
        // getDefaultSetting and setDefaultSetting use.
        settings.put(key, value);
    }

    /**
     * 设置是否登录上路由器了
     */
    public static void setLoggedIn(boolean loggedIn) {
        RouterManager.loggedIn = loggedIn;
    }

    /**
     * 是否已经登录上路由器了
     */
    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * 检测当前路由器的配置中是否存在指定的命令
     *
     * @return true存在，否则false
     */
    public static boolean checkPage(int cmdId) {
        try {
            // Entries are keyed by the NETYPE setting and items by the command id in decimal, so
            // cmdId 12 looks up item "12".
            ConfigEntry configEntry = ConfigCache.getEntry(RouterManager.getNeType());
            ConfigItem configItem = configEntry != null ? configEntry.getItem(Integer.toString(cmdId)) : null;

            if (configEntry == null || configItem == null) {
                // On a miss, the non-init template is reloaded through loadConfig(false), which
                // clears and refills ConfigCache. The command is then looked up once more, and a
                // failed load or a second miss returns false.
                if (!loadConfig(false))
                    return false;
                ConfigEntry configEntry1 = ConfigCache.getEntry(RouterManager.getNeType());
                if( (configEntry1 != null ? configEntry1.getItem(Integer.toString(cmdId)) : null) == null) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 是否是已知的路由器厂商
     *
     * @param manufacturer 路由器厂商
     * @return 是已知的返回true，否则false
     */
    public static boolean isKnownBrand(String manufacturer) {
        // False when NETYPE is exactly "Tenda" or the manufacturer is null or empty. Otherwise the
        // name must equal a knownBrands entry with matching case, so "TPLINK" matches but "tplink"
        // does not.
        if (!"Tenda".equals(getNeType()) && manufacturer != null && !"".equals(manufacturer)) {
            for (int i = 0; i < knownBrands.length; i++) {
                if (knownBrands[i].equals(manufacturer)) {
                    return true;
                }
            }
        }
        else {
            return false;
        }
        return false;
    }

    /**
     * 获取存储的DLINK路由器的cookie key
     *
     * @return cookie key
     */
    public static String getDlinkCookie() {
        return (String) RouterManager.settings.get("DLINKCOOKIE");
    }

    /**
     * 是否支持指定的功能
     *
     * @param featureId 功能编号
     * @return true支持，false不支持
     */
    public static boolean isFeatureEnabled(int featureId) {
        // Debug mode reports every feature as unsupported before any file lookup.
        if (AppContext.getInstance().isDebug()) {
            return false;
        }
        // Without both type and version no file name can be built, so the user is shown a message,
        // the app is marked not ready and the result is false.
        if (ResponseUtil.isEmpty(RouterManager.getNeType()) || ResponseUtil.isEmpty(RouterManager.getNerVersion())) {
            MessageUtil.show("\u9ebb\u70e6\u60a8\u91cd\u65b0\u767b\u5f55\u8def\u7531\u5668");
            AppContext.getInstance().setReady(false);
            return false;
        }
        // Dashes inside type and version become underscores, so a template named
        // type-version-flags-suffix splits on '-' into exactly four parts. For example, type "T-1"
        // and version "2.0-b" give the prefix "T_1-2.0_b".
        String strNeTypeNerVersion = RouterManager.getNeType().replace("-", "_") + "-" + RouterManager.
                getNerVersion().replace("-", "_");
        String featureStrings = "";
        boolean needCheck = false;

        if (!AppContext.logEnabled) {
            File file = new File(AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath());
            // Lists the files directory through FileNameSelector built from that prefix, and scans
            // only the names it lets through.
            File[] files = file.listFiles(new FileNameSelector(strNeTypeNerVersion));
            for (File file1 : files) {
                // The first name with four dash parts supplies its third part as the flag string
                // and marks that a flag check is needed.
                if (file1.getName().split("-").length == 4) {
                    needCheck = true;
                    featureStrings = file1.getName().split("-")[2];
                    break;
                }
            }
            switch (featureId) {
                case 4: {
                    boolean supported = false;
                    // Feature 4 alone has a fallback. When no four-part name was found, any
                    // three-part name (one without flags) counts as supported.
                    if (!needCheck) {
                        for (File file1 : files) {
                            if (file1.getName().split("-").length == 3) {
                                supported = true;
                                break;
                            }
                        }
                        if (supported) {
                            return true;
                        }
                    }
                    if ("".equals(featureStrings))
                        return false;
                    // The flag for feature n is the character at index n, and any character other
                    // than '0' means enabled. With flags "1010111", feature 4 reads '1' and
                    // returns true; with flags "101" the length check returns false.
                    return featureStrings.length() > featureId && !"0".equals
                            (featureStrings.substring(featureId, featureId + 1));
                }
                case 5:
                case 6:
                    if ("".equals(featureStrings))
                        return false;
                    return featureStrings.length() > featureId && !"0".equals
                            (featureStrings.substring(featureId, featureId + 1));
                default:
                    return false;
            }
        }
        else {
            // With logging enabled, names come from the asset root instead. This prefix keeps the
            // raw type and version without replacing '-' with '_'.
            AssetManager assetManager = AppContext.getInstance().getApplication().getAssets();
            try {
                String[] list = assetManager.list("");
                String fileName = RouterManager.getNeType() + "-" + RouterManager.getNerVersion();
                for (int j = 0; j < list.length; ++j) {
                    if (list[j] != null && list[j].contains(fileName) && list[j].split("-").length == 4) {
                        featureStrings = list[j].split("-")[2];
                        break;
                    }
                }
                // There is no length check here. A flag string shorter than featureId + 1 makes
                // substring throw, and the catch below turns that into false. Any featureId is
                // read, not only 4 to 6.
                return featureStrings != null && !featureStrings.equals("") && !"0". equals(featureStrings.substring(featureId, featureId + 1));
            }
            catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * 是否是特殊的路由器型号
     *
     * @param model 路由器型号
     * @return 如果时返回true，否则false
     */
    public static boolean isSpecialModel(String model) {
        if (model != null) {
            for (int i = 0; i < specialModels.length; i++) {
                if (specialModels[i].equals(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据不同的路由器加载相应的配置信息
     *
     * @return true加载成功，否则false
     */
    public static boolean loadConfig(boolean init) {
        boolean success = true;
        // init selects the init file; otherwise the encrypted template is tried first, and the
        // plain one later serves as a fallback.
        File file = init ? LocalTemplate.findInitFile()
                : LocalTemplate.findTemplateFile(true);
        if (file != null) {
            try {
                DesUtil fileCipher = new DesUtil();
                // Only the found file's name is used, and it is always decrypted from the app's
                // files directory, whatever folder LocalTemplate found it in.
                InputStream is = fileCipher.doDecryptFile(AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath() +
                        File.separator + file.getName());
                // The cache is emptied before each parse so entries from an earlier router do not
                // mix with the new template.
                ConfigCache.entries.clear();
                ConfigParser parser = new ConfigParser(is);
                // A successful parse returns true at once. A failed one falls through to delete
                // the file set it came from, so the next call does not parse the same file again.
                if (parser.parse()) {
                    return success;
                }
                if (init) {
                    LocalTemplate.deleteInitFiles();
                }
                else {
                    LocalTemplate.deleteTemplates(true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // An exception while decrypting or parsing returns false directly and skips the
                // plain-template fallback.
                return false;
            }
        }
        // Reached when no encrypted template was found or it failed to parse. The init path never
        // falls back and ends in false.
        if (!init) {
            file = LocalTemplate.findTemplateFile(false);
            if (file != null) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        ConfigCache.entries.clear();
                        ConfigParser parser = new ConfigParser(fileInputStream);
                        // A plain template that fails to parse is deleted, and the method reports
                        // false.
                        if (!parser.parse()) {
                            LocalTemplate.deleteTemplates(false);
                            success = false;
                        }
                        return success;
                    } finally {
                        // Closed in finally, so the stream is released whether parsing returns or
                        // throws.
                        fileInputStream.close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        // Reached when there is no usable file: init with no init file or a failed parse, or
        // non-init with no plain template.
        return false;
    }

    /**
     * 获取路由器所在局域网中的IP地址
     */
    public static String getIpAddress() {
        return (String) RouterManager.settings.get("IPADDRESS");
    }

    /**
     * 设置路由器检查状态
     */
    public static void setChecked(boolean checked) {
        RouterManager.checked = checked;
    }

    /**
     * 是否在midModels型号列表中
     *
     * @return 在列表中返回true，否则false
     */
    public static boolean isMidModel(String model) {
        if (model != null) {
            for (int i = 0; i < midModels.length; i++) {
                if (midModels[i].equals(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取nettype
     */
    public static String getNeType() {
        return (String) settings.get("NETYPE");
    }

    /**
     * 设置是否智能连接路由器
     */
    public static void setSmart(boolean smart) {
        RouterManager.smart = smart;
    }

    /**
     * 是否是已知道路由器型号
     *
     * @return true已知，否则false
     */
    public static boolean isKnownModel(String model) {
        if (model != null) {
            for (int i = 0; i < knownModels.length; i++) {
                if (knownModels[i].equals(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取路由器制造商信息
     */
    public static String getManufacturer() {
        return (String) settings.get("MANUFACTURY");
    }

    /**
     * 判断接收到的报文是否为特殊页面，匹配到列表中靠后的型号时置multiPage
     *
     * @return true是特殊页面，否则false
     */
    public static boolean isSpecialPage(String page) {
        if (page != null && !"".equals(page)) {
            // A page string that is itself a key in ConfigCache.entries also counts as special.
            if (!ConfigCache.entries.containsKey(page)) {
                for (int i = 0; i < blockedPages.length; i++) {
                    if (blockedPages[i].equals(page)) {
                        // Indexes 14 and above are the entries from "X_UA_Compatible" to the end
                        // of the list, and only those set multiPage.
                        if (i > 13) {
                            RouterManager.multiPage = true;
                        }
                        return true;
                    } else if (page.contains("&#")) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取nerversion
     */
    public static String getNerVersion() {
        return (String) settings.get("NERVERSION");
    }

    /**
     * 软件版本号为零点几: the TP-Link firmware that the built-in TP3 template serves
     */
    public static boolean isZeroPointVersion() {
        String version = getNerVersion();
        return version != null && version.matches("[0-9]\\.[0-9]\\.[0-9][0-9]\\.[0-9]+v[0-9]+.+");
    }

    /**
     * 设置DLink路由器cookie的key
     *
     * @param dlinkCookie cookie的key
     */
    public static void setDlinkCookie(String dlinkCookie) {
        RouterManager.settings.put("DLINKCOOKIE", dlinkCookie);
    }

    /**
     * 获取默认的设置
     */
    public static String getDefaultSetting() {
        // Reads the value stored under the empty-string key, which setDefaultSetting writes.
        return (String) RouterManager.settings.get("");
    }

    /**
     * 根据key获取相应的设置
     *
     * @return 返回结果
     */
    public static String getSetting(String key) {
        return (String) RouterManager.settings.get(key);
    }

    /**
     * 重置所有设置
     */
    public static void reset() {
        // Only values of existing keys are replaced, which is not a structural change, so the
        // iterator does not fail during the loop. Keys survive, and getters return "" rather than
        // null after a reset.
        for (Iterator itr = settings.entrySet().iterator(); itr.hasNext(); ) {
            Map.Entry entry = (Map.Entry) itr.next();
            Object key = entry.getKey();
            settings.put(key.toString(), "");
        }
        // loggedIn, checked, smart, retryCount, nonSupported, multiPage and the version fields are
        // left unchanged.
        RouterManager.ready = true;
        RouterManager.busy = false;
        RouterManager.lastUrl = "";
        RouterManager.failCount = 0;
        RouterManager.routerKey = "";
        RouterManager.sessionKey = "";
        RouterManager.deviceId = "";
    }

    /**
     * 设置路由器所在局域网的ip地址
     *
     * @param ipAddress ip地址
     */
    public static void setIpAddress(String ipAddress) {
        settings.put("IPADDRESS", ipAddress);
    }

    /**
     * 获取SessionKey
     *
     * @return 获取session key
     */
    public static String getSessionKey() {
        return sessionKey;
    }

    /**
     * 设置NETYPE
     *
     * @param neType netype
     */
    public static void setNeType(String neType) {
        RouterManager.settings.put("NETYPE", neType);
    }

    /**
     * 获取手机设备唯一标识
     *
     * @return 获取手机唯一编号
     */
    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * 设置厂商信息
     */
    public static void setManufacturer(String manuFactory) {
        RouterManager.settings.put("MANUFACTURY", manuFactory);
    }

    /**
     * 获取APP版本号
     *
     * @return app版本号
     */
    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * 设置nerversion
     *
     * @param nerVersion nerversion
     */
    public static void setNerVersion(String nerVersion) {
        RouterManager.settings.put("NERVERSION", nerVersion);
    }

    /**
     * 获取硬件版本号
     *
     * @return 硬件版本号
     */
    public static String getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * 设置默认关键字的内容
     *
     * @param content 内容
     */
    public static void setDefaultSetting(String content) {
        RouterManager.settings.put("", content);
    }

    /**
     * 产生10个数字字母组合的随机数
     */
    public static String generateRandomString() {
        String result = "";
        for (int i = 0; i < 10; i++) {
            String s = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                    + "abcdefghijklmnopqrstuvwxyz";
            // The alphabet has 62 characters, so the index lies in 0..61. For example, a random
            // value of 0.5 gives floor(31.0) = 31, which is 'V' because 'A' sits at index 10.
            int ch = (int) Math.floor(Math.random() * s.length());
            result += s.substring(ch, ch + 1);
        }
        return result;
    }

    /**
     * 设置sessionKey
     *
     * @param sessionKey 会话key
     */
    public static void setSessionKey(String sessionKey) {
        RouterManager.sessionKey = sessionKey;
    }

    /**
     * 获取mc
     */
    public static String getModelCode() {
        String modelCode = "";
        // Same guard as isFeatureEnabled, but no message is shown before returning "".
        if (ResponseUtil.isEmpty(RouterManager.getNeType()) || ResponseUtil.isEmpty(RouterManager.getNerVersion())) {
            AppContext.getInstance().setReady(false);
            return modelCode;
        }
        String strNeTypeNerVersion = RouterManager.getNeType().replace("-", "_") + "-" + RouterManager.
                getNerVersion().replace("-", "_");
        if (!AppContext.logEnabled) {
            File file = new File(AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath());
            File[] files = file.listFiles(new FileNameSelector(strNeTypeNerVersion));
            for (File file1 : files) {
                if (file1.getName().split("-").length == 4) {
                    modelCode = file1.getName().split("-")[2];
                    break;
                }
            }
            if (!"".equals(modelCode)) {
                // The model code is the single character at index 6 of the flag string. "1010111"
                // gives "1", and a flag string of 6 characters or fewer gives "".
                return modelCode.length() <= 6 ? "" : new String(modelCode.substring(6, 7));
            }
        }
        else {
            AssetManager assetManager = AppContext.getInstance().getApplication().getAssets();
            try {
                String[] list = assetManager.list("");
                String fileName = RouterManager.getNeType() + "-" + RouterManager.getNerVersion();
                for (int j = 0; j < list.length; ++j) {
                    if (list[j] != null && list[j].contains(fileName) && list[j].split("-").length == 4) {
                        modelCode = list[j].split("-")[2];
                        break;
                    }
                }
                // This branch has no length check. A flag string shorter than 7 characters makes
                // substring throw, and the catch returns "".
                return modelCode != null && !modelCode.equals("") ? new String(modelCode.substring(6, 7)) : "";
            }
            catch (Exception e) {
                return "";
            }
        }
        // Also reached in the files branch when no four-part name matched the prefix.
        return "";
    }

    /**
     * 设置当前设备唯一标识
     *
     * @param deviceId 设备唯一id
     */
    public static void setDeviceId(String deviceId) {
        RouterManager.deviceId = deviceId;
    }

    /**
     * 查询路由器的信息（探测）
     */
    public static String queryRouterInfo() {
        // The store is initialised with the application, queried by the current type and version,
        // then released, so both settings must be set before calling.
        RouterInfoStore.init(AppContext.getInstance().getApplication());
        String query = RouterInfoStore.getInstance().query(getNeType(), getNerVersion());
        RouterInfoStore.release();
        return query;
    }

    /**
     * 设置app版本号
     *
     * @param appVersion app版本号
     */
    public static void setAppVersion(String appVersion) {
        RouterManager.appVersion = appVersion;
    }

    /**
     * 设置硬件版本号
     *
     * @param hardwareVersion 硬件版本号
     */
    public static void setHardwareVersion(String hardwareVersion) {
        RouterManager.hardwareVersion = hardwareVersion;
    }

    /**
     * 是否智能连接
     *
     * @return 是则true，否则false
     */
    public static boolean isSmart() {
        return smart;
    }

    /**
     * 清空指定ssid对应的不支持的路由器nettype和nerversion
     */
    public static void clearNonSupportedRouter(String ssid) {
        Properties properties = new Properties();
        File dir;
        String path;
        dir = AppContext.getInstance().getApplication().getFilesDir();
        if (dir != null) {
            path = dir.getAbsolutePath();
            File file = new File(path + "/nonsupportrouter.properties");
            if (file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    properties.load(fis);
                    fis.close();
                    // Entries are keyed by the SSID with a suffix. SSID "home" uses keys
                    // "homeNeType" and "homeNeVersion".
                    properties.remove(ssid + "NeType");
                    properties.remove(ssid + "NeVersion");
                    FileOutputStream fos = new FileOutputStream(path + "/nonsupportrouter" +
                            ".properties");
                    properties.store(fos, "info");
                    fos.close();
                    // Once the stored entry is gone, router checking is turned back on.
                    RouterHelper.setRouterCheckEnabled(true);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取不支持的路由器
     */
    public static boolean restoreNonSupportRouter(String ssid) {
        boolean result = false;
        Properties properties = new Properties();
        File dir = AppContext.getInstance().getApplication().getFilesDir();
        if (dir != null) {
            String path = dir.getAbsolutePath();
            File file = new File(path + "/nonsupportrouter.properties");
            // With no stored file the router is unknown, so checking is enabled and the method
            // returns false.
            if (!file.exists()) {
                RouterHelper.setRouterCheckEnabled(true);
            }
            else {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    properties.load(fis);
                    fis.close();
                    String neType = properties.getProperty(ssid + "NeType", null);
                    String neVersion = properties.getProperty(ssid + "NeVersion", null);
                    // Both keys must be present. Then type and version go into the settings map,
                    // checking is disabled and the method returns true.
                    if (neType != null && neVersion != null) {
                        setNeType(neType);
                        setNerVersion(neVersion);
                        RouterHelper.setRouterCheckEnabled(false);
                        return true;
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached when a key is missing or reading failed; checking is re-enabled.
                RouterHelper.setRouterCheckEnabled(true);
            }
        }
        // Still false here in every case, because the found case has already returned.
        return result;
    }

    /**
     * 保存不支持的路由器
     */
    public static void saveNonSupportRouter(String ssid) {
        Properties properties = new Properties();
        File dir = AppContext.getInstance().getApplication().getFilesDir();
        if (dir != null) {
            String path = dir.getAbsolutePath();
            File file = new File(path + "/nonsupportrouter.properties");
            // Creates an empty file on first use so the FileInputStream below can open it.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileInputStream fis = new FileInputStream(file);
                properties.load(fis);
                fis.close();
                // NETYPE and NERVERSION must both be set. Properties rejects null values with a
                // NullPointerException, and the catch only handles IOException.
                properties.setProperty(ssid + "NeType", getNeType());
                properties.setProperty(ssid + "NeVersion", getNerVersion());
                FileOutputStream fos = new FileOutputStream(path + "/nonsupportrouter" +
                        ".properties");
                properties.store(fos, "info");
                fos.close();
                // Marks this SSID's router as recorded, so router checking is turned off.
                RouterHelper.setRouterCheckEnabled(false);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空指定ssid对应的可智能连接的路由器列表信息
     */
    public static void clearSmartRouter(String ssid) {
        Properties properties = new Properties();
        File dir;
        String path;
        dir = AppContext.getInstance().getApplication().getFilesDir();
        if (dir != null) {
            path = dir.getAbsolutePath();
            File file = new File(path + "/smartsupportrouter.properties");
            if (file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    properties.load(fis);
                    fis.close();
                    // Mirrors clearNonSupportedRouter on the smart-connection file but leaves the
                    // router-check flag unchanged.
                    properties.remove(ssid + "NeType");
                    properties.remove(ssid + "NeVersion");
                    FileOutputStream fos = new FileOutputStream(path + "/smartsupportrouter" +
                            ".properties");
                    properties.store(fos, "info");
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取指定ssid对应的可智能连接的路由器信息
     */
    public static boolean restoreSmartRouter(String ssid) {
        boolean result = false;
        Properties properties = new Properties();
        File dir = AppContext.getInstance().getApplication().getFilesDir();
        if (dir != null) {
            String path = dir.getAbsolutePath();
            File file = new File(path + "/smartsupportrouter.properties");
            if (file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    properties.load(fis);
                    fis.close();
                    String neType = properties.getProperty(ssid + "NeType", null);
                    String neVersion = properties.getProperty(ssid + "NeVersion", null);
                    // Both keys must be present before type and version are copied into the
                    // settings map. A missing file or missing key leaves the map untouched and
                    // returns false.
                    if (neType != null && neVersion != null) {
                        setNeType(neType);
                        setNerVersion(neVersion);
                        result = true;
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 验证版本号是否合法
     *
     * @return 合法返回true，否则false
     */
    public static boolean isVersionValid(String version) {
        // A null or empty version is treated as valid.
        if (version != null && !"".equals(version)) {
            // parse upper-cases the stored manufacturer before valueOf. An unknown or null name
            // becomes NOVALUE, since the exception is caught inside parse.
            switch (RouterType.parse(RouterManager.getManufacturer())) {
                case TPLINK:
                    // Both markers must appear, e.g. "1.0 Build 1 Rel 2" passes while "1.0 Build
                    // 1" fails.
                    return version.contains("Build") && version.contains("Rel");
                case TENDA:
                    // Needs an upper-case 'V' plus "cn" or "CN", e.g. "V5.0 cn" passes.
                    return version.contains("V") && (version.contains("cn") || version.contains("CN"));
                case NETCORE:
                    return (version.contains("netcore") || version.contains("NETCORE")) && version.contains("CN")
                            && version.contains("V");
                case GAOKE:
                    return version.contains("V") && version.contains(".");
            }
        }
        // NOVALUE has no case, so versions from other manufacturers always pass.
        return true;
    }

    /**
     * 在不声明受检异常的情况下重新抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler requires no throws
        // clause. The erased cast does nothing at runtime, and the original throwable propagates
        // as is. The RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
