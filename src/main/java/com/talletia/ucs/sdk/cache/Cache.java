/*
 * Sets up process-wide configuration and shared caches when constructed. The constructor reads
 * server settings from two asset property files into static fields and chooses a storage root. It
 * then prepares the app folders and creates the log files, copies the config assets into internal
 * storage, loads the native libraries and starts their threads. Last, it fills the account table
 * from the database. Static fields hold addresses, login and network state and paths for the whole
 * process. Instance fields hold the validation, avatar and handler maps plus tables that are
 * created on first request; exit() clears part of this state.
 */
package com.talletia.ucs.sdk.cache;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.obvivio.tv.R;
import com.talletia.ucs.Constants;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.assist.AgentController;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.cache.table.AlarmTable;
import com.talletia.ucs.sdk.cache.table.GroupInfoTable;
import com.talletia.ucs.sdk.cache.table.GroupMemberTable;
import com.talletia.ucs.sdk.cache.table.MsgRecordTable;
import com.talletia.ucs.sdk.cache.table.NewInviteTable;
import com.talletia.ucs.sdk.cache.table.NotifyTable;
import com.talletia.ucs.sdk.cache.table.PhoneRegisterTable;
import com.talletia.ucs.sdk.cache.table.ScheduleTable;
import com.talletia.ucs.sdk.cache.table.UserAccountTable;
import com.talletia.ucs.sdk.cache.table.UserBehaviourTable;
import com.talletia.ucs.sdk.cache.table.UserInfoTable;
import com.talletia.ucs.sdk.entity.MsgRecord;
import com.talletia.ucs.sdk.entity.Schedule;
import com.talletia.ucs.sdk.entity.UserAccount;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.interf.UcsLoginUiInterface;
import com.talletia.ucs.sdk.manager.CallManager;
import com.talletia.ucs.sdk.manager.update.Updator;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/*
 * caches and static variables
 */
public class Cache
{
    /**
     * Log tag used by this class's error and warning messages.
     */
    private static final String TAG = Cache.class.getSimpleName();
    
    /**
     * Each construction overwrites every static field set by the init steps, so the last instance
     * built decides the global configuration.
     */
    public Cache()
    {
        nm = (NotificationManager) UCSApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs before anything reads DOMAIN, SBC_PORT or the other server fields; until then those
        // fields keep their declared defaults.
        initSystemDomain() ;
        initAppInfo() ;
        
        // create log files
        createLogFile();
        
        // Must come after initAppInfo, because the native side is launched only once the copied
        // config files and folders are in place.
        initOcxSetting();
        // Resets the login state to -1 on every construction, whatever an earlier instance had
        // set.
        loginFlag = -1;
        
        // init network flags and updater
        NetWorkReceiver.refreshNetworkState();
        // Replaces the shared static updater, so any earlier instance's updater is dropped.
        Updator.updator = new Updator();
        // Calling the getter creates the account table if needed, and the table is then filled
        // with every account the database proxy returns.
        getUserAccountTable().setList(UCSApplication.getInstance().getDatabaseProxy().getAllUserAccount());
    }

    /*
     * Initialize System domain
     */
    private void initSystemDomain()
    {
        InputStream is = null;
        InputStream dis = null;
        Properties prop = null; 
        // All fields come from one try block. The first missing or non-numeric value (for example
        // an absent "videomode", since Integer.valueOf(null) throws) stops the block. Fields
        // assigned before that point keep their new values, and every later field keeps its
        // declared default.
        try
        {
            is = UCSApplication.getInstance().getAssets().open("softda.ini");
            prop = Utils.readFromProperties(is);

            /*important*/
            DOMAIN = "@" + prop.getProperty("IMSDomain");
            WEBIP = prop.getProperty("AccountWebIP");
            WEBPORT = prop.getProperty("AccountWebPort");
            ACCOUNT_WEB_ADDR = "http://" + WEBIP + ":" + WEBPORT + "/SmartTV/";
            GROUP_DOMAIN = "@" + prop.getProperty("GroupDomain");
            TERMINAL_TYPE = prop.getProperty("TerminalType");
            VIDEO_MODE = Integer.valueOf(prop.getProperty("videomode"));
            AP_DOMAIN = prop.getProperty("XCAPDomain");
            SBC_DOMAIN = prop.getProperty("p-cscf");
            SBC_PORT = Long.valueOf(prop.getProperty("IMSSSPort"));
            HTTP_PORT = Long.valueOf(prop.getProperty("HttpPort"));
            String ispaceIp = prop.getProperty("p-netspace");
            String ispacePort = prop.getProperty("NetSpacePort");
            ISPACE_URL = "http://" +ispaceIp + ":"+ispacePort+"/ispace/";
            
            // Read after the required keys, so it is applied only if all of them parsed; otherwise
            // 1536 stays.
            BAN_WIDTH = Integer.parseInt(prop.getProperty("BanWidth"));
            
            /*optional*/
            WRITE_LOG = prop.getProperty("WriteLogInFile");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Kept separate from the first file, so a failure there still lets the SIP server settings
        // load, and the reverse.
        try
        {
            dis = UCSApplication.getInstance().getAssets().open("serverip.txt");
            prop = Utils.readFromProperties(dis);
            SIP_SERVER_PORT = Long.valueOf(prop.getProperty("sip_server_port"));
            SIP_SERVER_IP = prop.getProperty("sip_server_ip");
            SS_PORT = Long.valueOf(prop.getProperty("ss_port"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // This finally closes both streams, including the one opened in the first try block.
            if(is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                }
            }
            if(dis != null)
            {
                try
                {
                    dis.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
    
    /*
     * init application infor: path...
     */
    private void initAppInfo()
    {
        Context mContext = UCSApplication.getInstance();
        // Falls back to the app's private files directory when external storage is not writable.
        // Every later path, and PIC_PATH, derives from this choice.
        RESOURCE_PATH = Utils.isSdcardWritable() ? Constants.SDCARD_PATH : mContext.getFilesDir().getAbsolutePath(); 

        // create Main directory
        initAppFolder();
        
        // Later file names are appended directly to this path with no separator, so
        // Constants.IMAGE_DIR decides where they land.
        PIC_PATH = RESOURCE_PATH + "/seeyou/" + Constants.IMAGE_DIR;
        String[] path = {Constants.IMAGE_DIR,
                        Constants.RECEIVE_DIR,
                        Constants.TEMP_DIR};
        File file,noMedia;
        // Each folder is created if missing and gets an empty ".nomedia" marker; failures to
        // create the marker are ignored.
        for(int i = 0; i < path.length; i++)
        {
            file = new File(RESOURCE_PATH + "/seeyou/" + path[i]);
            if (!file.exists())
            {
                file.mkdirs();
            }
            
            // hide media from the media scanner
            noMedia = new File(RESOURCE_PATH + "/seeyou/" + path[i] + ".nomedia");
            if(!noMedia.exists())
            {
                try
                {
                    noMedia.createNewFile();
                }
                catch (IOException e)
                {
                }
            }
        }
        
        // close-camera background image
        file = new File(PIC_PATH + "closecamera_bg.bmp");
        // The bitmap is decoded and saved only when the file is absent, so an existing copy is
        // never refreshed.
        if(!file.exists())
        {
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.closecamera_bg);
            CallManager.saveBitmap2Bmp(bm, PIC_PATH + "closecamera_bg.bmp");
        }
        
        PackageManager pm = UCSApplication.getInstance().getPackageManager();
        PackageInfo pi = null;
        try
        {
            // Flag 0 asks for basic package data only; versionName and versionCode are part of
            // that.
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
        }
        catch (Exception e)
        {
            UcsLog.e(TAG, e.toString());
        }
        
        // get app version infor
        versionName = pi.versionName;
        // Stored as a string, for example code 42 becomes "42".
        versionCode = String.valueOf(pi.versionCode);
        UcsLog.w("VersionInfo", "versionName = " + versionName + ", versionCode = " + versionCode);
        
        // use VAG on devices with fewer than 4 cpu cores
        if(CallManager.getNumCores() < 4)
        {
            isUseVAG = true ;
        }
    }
     
    
    /**
     * Moves content from the older "UCS" folder into "seeyou". Migration happens only when the old
     * folder and its IMSClientLog.txt both exist; otherwise it just ensures the new folder exists.
     */
    private void initAppFolder()
    {
        String filePath = RESOURCE_PATH + "/seeyou/";
        File newPathFile = new File(filePath);
        File oldPathFile = new File(RESOURCE_PATH + File.separator + "UCS" + File.separator);
        File sympleFile = new File(RESOURCE_PATH + File.separator + "UCS" + File.separator
                + "IMSClientLog.txt");
        if (!oldPathFile.exists() || !sympleFile.exists())
        {
            if (!newPathFile.exists())
            {
                newPathFile.mkdirs();
            }
            return;
        }
        if(!newPathFile.exists())
        {
            // With no new folder yet, a rename moves everything in one step.
            oldPathFile.renameTo(newPathFile);
        }
        else
        {
            Process process = null;
            Runtime runtime = Runtime.getRuntime();
            try
            {
                String[] command = { "sh", "-c", "" };
                // The shell does the recursive copy because File has no recursive copy; "-f"
                // overwrites files already in the new folder.
                command[2] = "cp -rf " + oldPathFile.getAbsolutePath() + "/* "
                        + RESOURCE_PATH + "/seeyou/";
                process = runtime.exec(command);
                // The copy must finish before the old folder is removed. The removal itself is not
                // waited for.
                process.waitFor();
                String cmd = "rm -rf " + oldPathFile.getAbsolutePath();
                runtime.exec(cmd);
            }
            catch (Exception e)
            {
                UcsLog.e(TAG, "initAppFolder Exception:" + e.getMessage());
            }
            finally
            {
                if(process != null)
                {
                    // Releases the copy process whether or not the commands succeeded.
                    process.destroy();
                }
            }
        }
    }
    
    /**
     * Creates empty log files on external storage only. createNewFile leaves existing files
     * untouched, so logs survive restarts.
     */
    private void createLogFile()
    {
        if (!Utils.isSdcardWritable())
            return;
        String filePath = Constants.SDCARD_PATH + "/seeyou/";
        File ocxFile = new File(filePath + "IMSClientLog.txt");
        File msrpFile = new File(filePath + "MsrpLog.txt");
        File httpFile = new File(filePath + "HttpLog.txt");
        File sipFile = new File(filePath + "SipLog.txt");

        try
        {
            // One failure aborts the remaining creations, and it is logged but not rethrown.
            ocxFile.createNewFile();
            msrpFile.createNewFile();
            httpFile.createNewFile();
            sipFile.createNewFile();
        }
        catch (IOException e)
        {
            UcsLog.e(TAG, e.getMessage());
        }
    }
    
    /*
     * init OCX configer
     */
    private void initOcxSetting()
    {
        String softda = "softda.ini";
        String serverip = "serverip.txt";
        Context mContext = UCSApplication.getInstance();
        
        try
        {
            // Copies both config files into the files directory, whose path is then passed to the
            // launched threads.
            Utils.copyFileToFile(mContext.getAssets().open(softda), mContext.getFilesDir().getAbsolutePath() + File.separator
                        + softda);
            Utils.copyFileToFile(mContext.getAssets().open(serverip), mContext.getFilesDir().getAbsolutePath() + File.separator
                        + serverip);
            
            // An IOException from either copy skips library loading and thread launch without any
            // log entry.
            loadLibs();
            UcsLoginUiInterface.launcherThreads(UCSApplication.getInstance().getFilesDir().getAbsolutePath());
        }
        catch (IOException e)
        {
        }
    }
    
    /*
     * load so libs
     */
    private void loadLibs(){
        
            // Libraries load in this fixed order, and the first one comes from AgentController's
            // own loader.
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
            // Called after all loads so its native library is already linked; a load failure
            // throws an Error that the IOException catch in the caller does not handle.
            OcxNative.setRcsOCXEnv(1);
    }
    
    /** system domain infor */
    public static String DOMAIN = "@seecom.com.cn";
    public static String WEBIP = "";
    public static String WEBPORT = "";
    public static String GROUP_DOMAIN = "";
    public static String ACCOUNT_WEB_ADDR = "";
    public static String ISPACE_URL = "";
    public static String TERMINAL_TYPE = "";
    /**
     * Default used when the optional WriteLogInFile key is absent or is never reached.
     */
    public static String WRITE_LOG = "2";   
    /**
     * Used when "videomode" is missing or fails to parse.
     */
    public static int VIDEO_MODE = 2 ;
    public static int BAN_WIDTH = 1536 ;
    public static String AP_DOMAIN = "";
    public static String SBC_DOMAIN = "";
    public static long SBC_PORT = 0L;
    public static long HTTP_PORT = 0L;
    
    public static long SIP_SERVER_PORT= 0L;
    public static String SIP_SERVER_IP = "";
    public static long  SS_PORT  = 0L;

    /* user login infor */
    /* user remote number */
    public static String remoteId;
    /* user remote password */
    public static String remotePwd;
    public static String rootId;
    /* user id */
    public static String loginId;
    /* current user info */
    public static UserInfo currentUser;

    /* record current network flag */
    public static int curNetworkFlag;
    /* record new network flag */
    public static int newNetworkFlag;
    public static String curNetworkIP = "";
    public static String newNetworkIP = "";
    
    /**
     * Replaced in initAppInfo by either external storage or the internal files path.
     */
    public static String RESOURCE_PATH = Constants.SDCARD_PATH;
    public static String PIC_PATH = "";
    public static String versionName = "";
    public static String versionCode = "";
    /* server current time */
    public static long serverTime = 0l;
    public static long eclipseTime = 0l;
    /* record login state */
    public static int loginFlag = -1;
    /**
     * Shared UserInfo instance, created once when the class loads.
     */
    public static UserInfo para = new UserInfo();
    /* session cookie */
    public static String jSession = null;

    public static boolean isCalling = false;
    public static boolean isMediaChannelCreateOK = true ;
    public static boolean bForceLogout = false ;
    public static boolean isAutoBoot = false ;
    public static boolean isUseVAG = false ;
    /* ALL NOTIFICATION MANAGER */
    public static NotificationManager nm ;
    
    /** validation cache */
    private HashMap<String, String> validationMap = new HashMap<String, String>();
    public static String DialoguingUri = null;
    public static String rlsUri = null;
    /* avatar cache */
    private Map<String, WeakReference<Bitmap>> mPortraitMap = Collections.synchronizedMap(
            new LinkedHashMap<String, WeakReference<Bitmap>>(50,0.75f,true));
    /* cache all handlers */
    private ConcurrentHashMap<String, Handler> mHandlerMap = new ConcurrentHashMap<String, Handler>();


    /** caches */
    private UserAccountTable<UserAccount> mUserAccountTable;
    private UserInfoTable mUserInfoTable;
    private GroupInfoTable mGroupInfoTable;
    private GroupMemberTable mGroupMemberTable;
    private MsgRecordTable<MsgRecord> mMsgRecordTable;
    private UserBehaviourTable mUserBehaviourTable;
    private PhoneRegisterTable mPhoneRegisterTable;
    private NewInviteTable mNewInviteTable;
    private ScheduleTable<Schedule> mScheduleTable;
    private NotifyTable mNotifyTable;
    private AlarmTable mAlarmTable;


    /**
     * validation caches
     */
    public HashMap<String, String> getValidationMap()
    {
        return validationMap;
    }

    /**
     * avatar caches
     */
    public Map<String, WeakReference<Bitmap>> getPortraitMap()
    {
        return mPortraitMap;
    }

    /**
     * handler map
     */
    public ConcurrentHashMap<String, Handler> getHandlerMap()
    {
        return mHandlerMap;
    }

    /**
     * Each table getter creates its table on first call and returns the same object afterwards.
     */
    public UserAccountTable<UserAccount> getUserAccountTable()
    {
        if (mUserAccountTable == null)
        {
            mUserAccountTable = new UserAccountTable<UserAccount>();
        }
        return mUserAccountTable;
    }

    public UserInfoTable getUserInfoTable()
    {
        if (mUserInfoTable == null)
        {
            mUserInfoTable = new UserInfoTable();
        }
        return mUserInfoTable;
    }

    public GroupInfoTable getGroupInfoTable()
    {
        if (mGroupInfoTable == null)
        {
            mGroupInfoTable = new GroupInfoTable();
        }
        return mGroupInfoTable;
    }

    public GroupMemberTable getGroupMemberTable()
    {
        if (mGroupMemberTable == null)
        {
            mGroupMemberTable = new GroupMemberTable();
        }
        return mGroupMemberTable;
    }

    public MsgRecordTable<MsgRecord> getMsgRecordTable()
    {
        if (mMsgRecordTable == null)
        {
            mMsgRecordTable = new MsgRecordTable<MsgRecord>();
        }
        return mMsgRecordTable;
    }

    public UserBehaviourTable getUserBehaviourTable()
    {
        if (mUserBehaviourTable == null)
        {
            mUserBehaviourTable = new UserBehaviourTable();
        }
        return mUserBehaviourTable;
    }

    public PhoneRegisterTable getPhoneRegisterTable()
    {
        if (mPhoneRegisterTable == null)
        {
            mPhoneRegisterTable = new PhoneRegisterTable();
        }
        return mPhoneRegisterTable;
    }

    public NewInviteTable getNewInviteTable()
    {
        if (mNewInviteTable == null)
        {
            mNewInviteTable = new NewInviteTable();
        }
        return mNewInviteTable;
    }

    
    /**
     * get schedule table
     */
    public ScheduleTable<Schedule> getScheduleTable()
    {
        if (mScheduleTable == null)
        {
            mScheduleTable = new ScheduleTable<Schedule>();
        }
        return mScheduleTable;
    }

    /**
     * get notify table
     */
    public NotifyTable getNotifyTable()
    {
        if (mNotifyTable == null)
        {
            mNotifyTable = new NotifyTable();
        }
        return mNotifyTable;
    }

    /**
     * get alarm table
     */
    public AlarmTable getAlarmTable()
    {
        if (mAlarmTable == null)
        {
            mAlarmTable = new AlarmTable();
        }
        return mAlarmTable;
    }

    /**
     * clear the cache while exit app
     */
    public void exit()
    {
        // Hangs up any call through the media engine first. Only the notify and schedule tables
        // are then cleared; the other tables and the static fields other than currentUser keep
        // their contents.
        ProxyLayer.engine().hangup();
        getNotifyTable().clear();
        getScheduleTable().clear();
        Cache.currentUser = null;
    }
}
