/*
 * Holds the process-wide settings and state of the SDK in static fields, and owns one set of
 * caches per instance. The constructor fills the server settings from the softda.ini and
 * serverip.txt assets and prepares the storage folders and log files. It then copies the
 * configuration files into the app files directory, loads the native libraries and starts the
 * login threads there. Finally it resets loginState to -1 and seeds the network state through
 * NetWorkReceiver. Other classes read and write the static fields directly, as NetWorkReceiver
 * does for network and login state. The cache helpers are created lazily, and the alias getters
 * return the same objects.
 */
package com.talletia.ucs.sdk.config;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvivio.tv.R;
import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.assist.AgentController;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.media2.AvatarLoader;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.ucs.sdk.cache.GroupCache;
import com.talletia.ucs.sdk.cache.NotificationHelper;
import com.talletia.ucs.sdk.cache.RecordCache;
import com.talletia.ucs.sdk.cache.RosterCache;
import com.talletia.ucs.sdk.cache.SessionList;
import com.talletia.ucs.sdk.cache.TimerManager;
import com.talletia.ucs.sdk.cache.UnreadCounter;
import com.talletia.ucs.sdk.cache.UserCache;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.LoginHelper;
import com.talletia.ucs.sdk.update.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK全局类
 * 
 */
public class SdkConfig {
    private static final String TAG = SdkConfig.class.getSimpleName();

    private HashMap hashMap;

    /**
     * An access-ordered LinkedHashMap (initial capacity 50, load factor 0.75) wrapped so each call
     * is synchronized; iteration runs from the least to the most recently accessed entry.
     */
    private Map lruCache;
    private ConcurrentHashMap concurrentMap;

    /**
     * Each is created on first use by its getter. Which type a field holds is given by its
     * declaration, not its name; registerHelper, for example, is the UserCache.
     */
    private RosterCache sessionHelper;
    private UserCache registerHelper;
    private GroupCache callHelper;
    private SessionList messageHelper;
    private RecordCache groupHelper;
    private UnreadCounter presenceHelper;
    private NotificationHelper fileHelper;
    private TimerManager mediaHelper;

    /**
     * The constructor replaces this default with "@" plus the IMSDomain property.
     */
    public static String imsDomain = "@ims.example";
    public static String accountWebIp = "";
    public static String accountWebPort = "";

    public static String groupDomain = "";
    public static String accountWebUrl = "";
    public static String netSpaceUrl = "";
    public static String terminalType = "";

    // 远程登录的临时账号, 为空时才保存本地用户信息
    public static String tempAccount;
    public static String unusedStringE;
    public static String extraText;

    // 本地账号信息全局对象
    public static UserInfo currentUser;

    // 当前登录用户ID, 登录前即已设置
    public static String currentUserId;

    public static String writeLogInFile = "2";

    // 视频模式
    public static int videoMode = 2;

    // 带宽
    public static int banWidth = 1536;

    public static String xcapDomainName = "";

    // P-CSCF服务器地址
    public static String pcscfAddress = "";

    // IMS SS服务器端口

    public static long imsSsPort = 0;

    // HTTP服务器端口

    public static long httpPort = 0;

    public static long sipServerPort = 0;

    public static String sipServerIp = "";

    public static long ssPort = 0;

    public static String xcapDomain;

    /**
     * Defaults to the external base directory; initFolders replaces it with the internal files
     * directory when no SD card is mounted.
     */
    public static String appFolder = StoragePaths.baseDir;

    /**
     * Set by initFolders to the image subfolder under seeyou; file names are appended to it
     * directly.
     */
    public static String seeyouFolder = "";

    // 版本号
    public static String versionName = "";
    public static String versionCode = "";

    // 服务器时间及取得该时间时的开机时长
    public static long serverTime = 0;

    public static long serverElapsedTime = 0;

    // 登录状态
    public static int loginState = -1;

    // 是否重启标志
    public static boolean restartFlag = false;

    // 上次的本机IP
    public static String previousLocalIp = "";

    // 本机IP
    public static String localIp = "";

    // 上次网络状态
    public static int prevNetworkState;

    // 当前网络状态
    public static int currentNetworkState;

    public static UserInfo defaultUser = new UserInfo();
    public static String pendingUser = null;

    // 媒体通道是否创建成功
    public static boolean mediaChannelReady = true;

    public static boolean extraFlag = false;

    public static boolean spareFlag = false;

    // 被踢标志
    public static boolean kickedOut = false;
    // CPU少于4核时使用VGA尺寸
    public static boolean forceVgaSize = false;
    /**
     * Set by the constructor and used by logout to cancel every notification, so an instance must
     * have been built before logout runs.
     */
    public static NotificationManager notificationManager;

    // 上次登录结果
    public static String lastLoginResult;
    public static String chatHistorySource;
    // 注销方式, 5: 注销后退出程序
    public static int logoutType;
    public static boolean inConference = false;
    public static boolean conferenceAccepted = false;
    public static boolean inCall = false;
    // 是否正在通话
    public static boolean callStarted = false;
    public static boolean callEnded = false;
    public static boolean cameraFailed = false;
    public static boolean previewEnabled = false;
    public static boolean previewFailed = false;
    public static boolean fixedPreviewSize = false;

    /**
     * Order matters here. initFolders runs before the log files are created, so the seeyou folder
     * exists. loginState is set to -1 before the network refresh.
     */
    public SdkConfig() {
        hashMap = new HashMap();
        lruCache = Collections.synchronizedMap(new LinkedHashMap(50, 0.75F, true));
        concurrentMap = new ConcurrentHashMap();
        notificationManager = (NotificationManager) UCSApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        InputStream inputStream_ini = null;
        InputStream inputStream_txt = null;
        // A missing or malformed numeric entry throws inside this try (Integer.valueOf or
        // Long.valueOf on null, for example). The catch then leaves that entry and all later ones
        // at their defaults. A missing string entry does not throw; it gives null, or "@null" for
        // the domains.
        try {
            inputStream_ini = UCSApplication.getInstance().getAssets().open("softda.ini");

            Properties properties = SystemUtil.loadProperties(inputStream_ini);
            imsDomain = "@" + properties.getProperty("IMSDomain");
            accountWebIp = properties.getProperty("AccountWebIP");
            accountWebPort = properties.getProperty("AccountWebPort");
            accountWebUrl = "http://" + SdkConfig.accountWebIp + ":" + SdkConfig.accountWebPort + "/SmartTV/";
            groupDomain = "@" + properties.getProperty("GroupDomain");
            terminalType = properties.getProperty("TerminalType");
            videoMode = Integer.valueOf(properties.getProperty("videomode"));
            xcapDomainName = properties.getProperty("XCAPDomain");
            pcscfAddress = properties.getProperty("p-cscf");
            imsSsPort = Long.valueOf(properties.getProperty("IMSSSPort"));
            httpPort = Long.valueOf(properties.getProperty("HttpPort"));
            // Joins the p-netspace host and NetSpacePort with the /ispace/ path.
            netSpaceUrl = "http://" + properties.getProperty("p-netspace") + ":" + properties.getProperty("NetSpacePort") + "/ispace/";
            banWidth = Integer.parseInt(properties.getProperty("BanWidth"));
            writeLogInFile = properties.getProperty("WriteLogInFile");

        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            inputStream_txt = UCSApplication.getInstance().getAssets().open("serverip.txt");

            // Read in its own try, so a failure while reading softda.ini does not stop these
            // values from loading.
            Properties properties = SystemUtil.loadProperties(inputStream_txt);
            // sip服务器地址、端口号
            sipServerPort = Long.valueOf(properties.getProperty("sip_server_port"));
            sipServerIp = properties.getProperty("sip_server_ip");
            // IMS SS服务器端口
            ssPort = Long.valueOf(properties.getProperty("ss_port"));
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Both streams are closed only here, after both reads, whichever of them failed; close
            // errors are ignored.
            if (inputStream_ini != null) {
                try {
                    inputStream_ini.close();
                } catch (IOException e) {
                }
            }

            if (inputStream_txt != null) {
                try {
                    inputStream_txt.close();
                } catch (IOException e) {
                }
            }
        }

        initFolders();

        // The log files live under StoragePaths.baseDir, which initFolders has just made appFolder
        // when the card is mounted. createNewFile leaves existing files untouched, and the first
        // failure skips the remaining files.
        if (SystemUtil.isSdcardMounted()) {
            String filePath = StoragePaths.baseDir + "/seeyou/";
            final String CLIENT_LOG = filePath + "IMSClientLog.txt";
            final String MSRP_LOG = filePath + "MsrpLog.txt";
            final String HTTP_LOG = filePath + "HttpLog.txt";
            final String SIP_LOG = filePath + "SipLog.txt";
            File fClientLog = new File(CLIENT_LOG);
            File fMsrpLog = new File(MSRP_LOG);
            File fHttpLog = new File(HTTP_LOG);
            File fSipLog = new File(SIP_LOG);
            try {
                fClientLog.createNewFile();
                fMsrpLog.createNewFile();
                fHttpLog.createNewFile();
                fSipLog.createNewFile();
            } catch (IOException e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        final Context context = UCSApplication.getInstance();
        // The configuration files are copied to the files directory, and launchThreads receives
        // that directory. An IOException while copying is logged; libraries still load.
        try{
            // 将配置文件拷贝到文件系统中
            SystemUtil.copyStreamToFile(context.getAssets().open("softda.ini"),
             context.getFilesDir().getAbsolutePath() + File.separator +
             "softda.ini");
            // All three copies share one try, so an IOException on one skips the copies after it.
            SystemUtil.copyStreamToFile(context.getAssets().open("serverip.txt"),
             context.getFilesDir().getAbsolutePath() + File.separator +
             "serverip.txt");
            SystemUtil.copyStreamToFile(context.getResources().openRawResource(R.raw.ringback),
             context.getFilesDir().getAbsolutePath() + File.separator +
             "ringback.wav");
        }catch(IOException e){
            Logger.error(TAG, "copy config Exception:" + e.getMessage());
        }
        AgentController.loadZxinOSLibrary();
        System.loadLibrary("CameraControl");
        System.loadLibrary("BasicFunc");
        System.loadLibrary("zteexpat");
        System.loadLibrary("msrp");
        System.loadLibrary("sip");
        AudioMsg.loadMediaModuleLibrary();
        System.loadLibrary("zip");
        System.loadLibrary("ice");
        System.loadLibrary("rcscontroller");
        OcxNative.setRcsOCXEnv(1);
        // 启动线程
        LoginHelper.launchThreads(UCSApplication.getInstance().getFilesDir().getAbsolutePath());

        // Must be -1 before the network refresh so that NetWorkReceiver treats the app as not yet
        // logged in and may start an automatic login.
        SdkConfig.loginState = -1;
        // Seeds the previous network state and IP, so the first connectivity broadcast is compared
        // against the network at startup.
        NetWorkReceiver.refreshNetworkState();
        UpdateManager.instance = new UpdateManager();
        AvatarLoader.getInstance();
        // Loads the stored account list from the database into the RosterCache returned by
        // getSessionHelper.
        getSessionHelper().putItem(UCSApplication.getInstance().getDatabase().queryUserAccountList());

    }

    /**
     * Chooses the storage root and moves any older UCS folder into seeyou. It also creates the
     * working subfolders, writes the default camera-off image and records the version info and the
     * VGA flag.
     */
    private static void initFolders() {
        Process process = null;
        Context context = UCSApplication.getInstance();
        // 目录初始化
        // 获取SYSTEM SDCARD路经

        appFolder = SystemUtil.isSdcardMounted() ? StoragePaths.baseDir
                : context.getFilesDir().getAbsolutePath();
        String filePath = appFolder + "/seeyou/";
        File file = new File(filePath);
        File ucs_file = new File(appFolder + File.separator + "UCS" + File.separator);
        File ucs_client = new File(appFolder + File.separator + "UCS" + File.separator + "IMSClientLog.txt");
        // The old UCS folder counts only when it also holds IMSClientLog.txt; otherwise seeyou is
        // just created if missing.
        if (!ucs_file.exists() || !ucs_client.exists()) {
            // 不存在UCS目录
            // 检查是否存在seeyou目录
            if (!file.exists()) {
                // 不存在seeyou目录
                file.mkdirs();
            }
        } else {
            // 存在UCS目录且存在IMSClientLog.txt文件
            if (file.exists()) {
                // 同时存在seeyou目录，拷贝后删除ucs目录
                Runtime runtime = Runtime.getRuntime();

                try {
                    String[] cmd = { "sh", "-c", "" };
                    cmd[2] = "cp -rf " + ucs_file.getAbsolutePath() + "/* " + appFolder + "/seeyou/";
                    process = runtime.exec(cmd);
                    // Waits for the copy to finish before the UCS folder is removed, then waits
                    // for the removal.
                    process.waitFor();
                    process.destroy();
                    process = runtime.exec("rm -rf " + ucs_file.getAbsolutePath());
                    process.waitFor();
                } catch (Exception e) {
                    Logger.error(TAG, "initAppFolder Exception:" + e.getMessage());
                } finally {
                    if (process != null) {
                        // Destroys the last process started, including the rm process if it ran.
                        process.destroy();
                    }

                }

            } else {
                // 不存在seeyou目录，则重命名ucs目录为seeyou目录
                ucs_file.renameTo(file);
            }
        }
        seeyouFolder = appFolder + "/seeyou/" + StoragePaths.imageDir;
        // For each of the image, received-files and temp subfolders, the folder is created if
        // missing. A .nomedia file is created at the folder path with .nomedia appended, and
        // failures to create it are ignored.
        String[] fileArray = { StoragePaths.imageDir, StoragePaths.receiveFilesDir,
                StoragePaths.tempDir };
        for (int i = 0; i < fileArray.length; i++) {
            file = new File(appFolder + "/seeyou/" + fileArray[i]);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(appFolder + "/seeyou/" + fileArray[i] + ".nomedia");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
        }

        // The camera-off bitmap is decoded and saved only when the file is not already there, so
        // an existing file is kept.
        File f_seeyou = new File(seeyouFolder + "closecamera_bg.bmp");
        if (!f_seeyou.exists()) {
            Bitmap picFrame = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.closecamera_bg);
            ConfManager.saveBitmap(picFrame, seeyouFolder + "closecamera_bg.bmp");
        }

        PackageInfo pinfo = null;
        PackageManager manager = UCSApplication.getInstance().getPackageManager();

        try {
            pinfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        SdkConfig.versionName = pinfo.versionName;
        SdkConfig.versionCode = String.valueOf(pinfo.versionCode);
        Logger.warn("VersionInfo", "versionName = " + SdkConfig.versionName + ", versionCode = "
                + SdkConfig.versionCode);
        // Fewer than four CPUs forces the VGA camera size.
        if (ConfManager.getCpuCount() < 4) {
            forceVgaSize = true;
        }

    }

    public final HashMap getHashMap() {
        return hashMap;
    }

    public final Map getLruCache() {
        return lruCache;
    }

    public final ConcurrentHashMap getConcurrentMap() {
        return concurrentMap;
    }

    /**
     * Each helper getter creates its object on its first call and returns that same object
     * afterwards, for the life of this SdkConfig.
     */
    public final RosterCache getSessionHelper() {
        if (sessionHelper == null) {
            sessionHelper = new RosterCache();
        }

        return sessionHelper;
    }

    public final UserCache getRegisterHelper() {
        if (registerHelper == null) {
            registerHelper = new UserCache();
        }

        return registerHelper;
    }

    public final GroupCache getCallHelper() {
        if (callHelper == null) {
            callHelper = new GroupCache();
        }

        return callHelper;
    }

    public final SessionList getMessageHelper() {
        if (messageHelper == null) {
            messageHelper = new SessionList();
        }

        return messageHelper;
    }

    public final RecordCache getGroupHelper() {
        if (groupHelper == null) {
            groupHelper = new RecordCache();
        }

        return groupHelper;
    }

    public final UnreadCounter getPresenceHelper() {
        if (presenceHelper == null) {
            presenceHelper = new UnreadCounter();
        }

        return presenceHelper;
    }

    public final NotificationHelper getFileHelper() {
        if (fileHelper == null) {
            fileHelper = new NotificationHelper();
        }

        return fileHelper;
    }

    public final TimerManager getMediaHelper() {
        if (mediaHelper == null) {
            mediaHelper = new TimerManager();
        }

        return mediaHelper;
    }

    /**
     * The callers' other names for the helpers above.
     */
    public final UserCache getUserManager() {
        // These six aliases all return the same UserCache as getRegisterHelper.
        return getRegisterHelper();
    }

    public final UserCache getFriendManager() {
        return getRegisterHelper();
    }

    public final UserCache getFriendHelper() {
        return getRegisterHelper();
    }

    public final UserCache getContactManager() {
        return getRegisterHelper();
    }

    public final UserCache getContacts() {
        return getRegisterHelper();
    }

    public final UserCache getContactList() {
        return getRegisterHelper();
    }

    public final GroupCache getGroupManager() {
        // getGroupManager, getInviteManager, getMessageManager, getMessageCenter, getPhotoCache
        // and getReloginAlarm likewise return the same objects as the getters they call, so a
        // change made through one name is seen through the other.
        return getCallHelper();
    }

    public final RecordCache getInviteManager() {
        return getGroupHelper();
    }

    public final UnreadCounter getMessageManager() {
        return getPresenceHelper();
    }

    public final UnreadCounter getMessageCenter() {
        return getPresenceHelper();
    }

    public final Map getPhotoCache() {
        return getLruCache();
    }

    public final TimerManager getReloginAlarm() {
        return getMediaHelper();
    }

    public final void clearLoginSession() {
        // Does exactly what logout does.
        logout();
    }

    /**
     * 注销
     */
    public final void logout() {
        // Hangs up through the media engine first, then clears the notifications and unread
        // counters. Of the state here, only currentUser is cleared; loginState and the helper
        // objects stay as they are.
        ProxyLayer.engine().hangup();
        SdkConfig.notificationManager.cancelAll();
        getFileHelper().cancelNotification();
        getPresenceHelper().clearCounters();
        SdkConfig.currentUser = null;
    }

}
