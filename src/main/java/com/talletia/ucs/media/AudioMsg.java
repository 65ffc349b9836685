/*
 * Static bridge to the native media module. loadMediaModuleLibrary checks /proc/cpuinfo for NEON
 * support, loads the shared libraries with the matching H.264 codec builds, then sets the media
 * environment and codec type through native calls declared here. The other static methods log
 * resolution-switch and QoS notifications (a QoS notification also marks NetworkMonitor ready),
 * report device hardware details once through xcap, and pass native crash reports to CrashHandler.
 */
package com.talletia.ucs.media;

import android.os.Build;

import com.evletra.netmonitor.NetworkMonitor;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.CrashHandler;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.sdk.action.ConfManager;
import com.talletia.xcap.util.DateUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;

import zime.media.AudioDeviceCallBack;
import zime.media.ZMCEVideoGLRender;

public class AudioMsg {
    /**
     * Becomes true after updateHardwareInfo has reported successfully; while it is true, later
     * calls do nothing.
     */
    public static boolean isUpdate = false;
    private static final String TAG = AudioMsg.class.getSimpleName();
    /**
     * Cached result of CpuHasNeon. It picks the codec libraries and decides whether the
     * network-derived codec type is used.
     */
    private static boolean bHasneon = false;
    private static Timer timer = new Timer();
    private static boolean showFlag = false;

    public static native void JAVASetStartSend(int codecType);

    public static native void JAVASetStopSend(int codecType);

    public static native boolean JAVASetRecordMute(boolean bMute);

    public static native boolean JAVASetRecordMute0(boolean bMute);

    public static native int setMediaEnv(int mediaEnv);

    public static native int JAVASetCodecType(int type);

    public static native void bJAVAHasSetSurface();

    public static native void JAVASetZIMECameraNum(int cameraNum);

    public static native void JAVASetZIMEObject(Object AudioCallback);

    public static native void JAVASetZIMEHolderObject(Object AudioCallback, Object VideoCallback);

    public static native void JAVAStartCapFileAsCamera(String filename);

    public static native void JAVAStopCapFileAsCamera();

    /**
     * Reads every line of /proc/cpuinfo and logs it, without stopping at a match so the whole file
     * is logged. Any line that contains "neon" in any case makes the result true. A missing file
     * or a read error is logged and gives false, which selects the ARM11 libraries.
     */
    private static boolean CpuHasNeon() {
        boolean CPUHasNeon = false;
        FileReader fr;
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader aBufferedReader = new BufferedReader(fr,
                    8 * 1024);
            String line;
            while ((line = aBufferedReader.readLine()) != null) {
                Logger.info(TAG, "[---CPUINFO---]:" + line);
                if (line.toLowerCase(Locale.getDefault())
                        .indexOf("neon") >= 0) {
                    CPUHasNeon = true;
                }
            }
            aBufferedReader.close();
        } catch (FileNotFoundException aFileNotFoundException) {
            Logger.error(TAG, aFileNotFoundException.toString());
        } catch (IOException anIOException) {
            Logger.error(TAG, anIOException.toString());
        }
        return CPUHasNeon;
    }

    /**
     * Loads the libraries in a fixed sequence ending with MediaModule. The native setMediaEnv and
     * JAVASetCodecType calls come after that load, because native methods are only available once
     * their library is loaded.
     */
    public static void loadMediaModuleLibrary() {
        bHasneon = CpuHasNeon();

        System.loadLibrary("CommonUtilitiesLib");
        System.loadLibrary("LightLog");
        System.loadLibrary("RTCPLib");
        System.loadLibrary("RTPPackerLib");
        System.loadLibrary("RTPParser");
        // NEON devices get the ARMv7 encoder and decoder; other devices get the ARMv5 encoder and
        // the ARM11 decoder.
        if (bHasneon) {
            Logger.debug(TAG, "[--- loadLibrary Encode & Decode for NEON ---]");
            System.loadLibrary("zteH264EncARMv7Android");
            System.loadLibrary("zteH264DecARMv7Android");
        } else {
            Logger.debug(TAG, "[--- loadLibrary Encode & Decode for ARM11 ---]");
            System.loadLibrary("zteH264EncARMv5Android");
            System.loadLibrary("zteH264Dec_ARM11");
        }

        System.loadLibrary("AEC_PHONE_ARM_ANDROID");
        System.loadLibrary("AEC_FUNBOX_ARM_ANDROID");
        System.loadLibrary("RTPFECLib");
        System.loadLibrary("yuv_static");
        System.loadLibrary("ZIMEClientSDKAndroid");
        System.loadLibrary("ZIMECodecDevCallBack");

        System.loadLibrary("MediaModule");

        // The value returned by setMediaEnv(1) is logged as the media module version.
        int version = setMediaEnv(1);
        Logger.warn(TAG, "--- current meida module version is : " + version);

        int availableSize = ConfManager
                .getNetworkLevel(UCSApplication.getInstance());

        Logger.debug(TAG, "--- codecSize = " + availableSize);

        // Only NEON devices use the network level as the codec type; other devices are forced to
        // 0. For example, a level of 2 gives JAVASetCodecType(2) with NEON and JAVASetCodecType(0)
        // without it.
        if (bHasneon) {
            JAVASetCodecType(availableSize);
        } else {
            JAVASetCodecType(0);
        }

        AudioDeviceCallBack.setAudioSource(5);
    }

    /**
     * Builds one description string from the CPU info, the Android release and the model. It
     * passes that with the GPU renderer and vendor, total memory, max CPU frequency and CPU count.
     * If readCpuMaxFreq does not return integer text, parseInt throws before the flag is set.
     */
    public static void updateHardwareInfo() {
        if (!isUpdate) {
            OcxEventCallBack.xcap.updateHardwareMsg(
                    ConfManager.readCpuInfo() + " RELEASE:"
                            + android.os.Build.VERSION.RELEASE + " MODEL:"
                            + android.os.Build.MODEL,
                    ZMCEVideoGLRender.gpurenderer,
                    ZMCEVideoGLRender.gpuvendor,
                    ConfManager.getMemTotal(), Integer
                            .parseInt(ConfManager.readCpuMaxFreq()),
                    ConfManager.getCpuCount());
            // The flag is set only after the report call returns, so a report that throws is tried
            // again on the next call.
            isUpdate = true;
        }
    }

    public static void java_ResolutionSwitchNotify(int old_res, int new_res,
            int switchview, int res_switch_type) {
        Logger.info(TAG, "--- ResolutionSwitchNotify tOldRes = [" + old_res
                + "], tNewRes = [" + new_res + "], eSwitchView = ["
                + switchview + "], eResSwitchTrigger = [" + res_switch_type
                + "] ---");
    }

    public static void java_FireQoSNotify(int s32LostRate, int s32RoundTripTime,
            int s32MacroDecodeErr) {
        Logger.info(TAG, "--- FireQoSNotify s32LostRate = [" + s32LostRate
                + "], s32RoundTripTime = [" + s32RoundTripTime
                + "], s32MacroDecodeErr = [" + s32MacroDecodeErr + "]---");
        // Every QoS notification calls markReady, not only the first one.
        NetworkMonitor.getInstance().markReady();
    }
    
    /**
     * @param lib 引起崩溃的库名称
     * @param where 崩溃位置
     */
    public static void onNativeCrashed(final String lib, final String where){
    	// Logs the library and crash location with a timestamp from DateUtil, then passes both
    	// strings to CrashHandler.
    	Logger.error(TAG, "--- onNativeCrashed which module:"+lib+", where:"+where+", when:"+DateUtil.geGMT8Date());
    	CrashHandler crashHandler=CrashHandler.getInstance();
    	crashHandler.handleNativeCrash(lib,where);
    }
}
