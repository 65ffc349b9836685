/*
 * Gathers device capability figures from Linux system files and turns conference operations into
 * native IMS conference calls. getNetworkLevel uses the active network type as a gate, then
 * combines getCpuCount, getMemTotal and readCpuMaxFreq into a level from 0 to 2. Most conference
 * methods fill a SendConfReqPara, which sendConfRequest maps onto a FireConfControlPara and passes
 * to OcxNative; setChairUser and setVideoMode instead call the native method directly with a
 * ConfVidoMethod. The static confStarted and confName are set after a successful create and
 * cleared by hangup. Each instance registers a Handler in the shared SdkConfig map under its key
 * until removeHandler is called.
 */
package com.talletia.ucs.sdk.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.ocx.ConfVidoMethod;
import com.talletia.ucs.ocx.FireConfControlPara;
import com.talletia.ucs.ocx.FireIMSConfMethodPara;
import com.talletia.ucs.ocx.FireQueryConfStruct;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.SendConfReqPara;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

public class ConfManager {
    private static final String TAG = ConfManager.class.getSimpleName();

    /**
     * Shared SdkConfig whose concurrent map holds the handler registered by the constructor; it is
     * looked up once per instance.
     */
    private SdkConfig sdkManager = UCSApplication.getInstance().getSdkConfig();
    /**
     * Process-wide flag shared by all instances, set by sendConfRequest only when a create
     * (sub-type 1) call succeeds and reset by hangup.
     */
    public static boolean confStarted = false;

    /**
     * ConfType string of the conference last created with success, such as "Video" or "Audio";
     * hangup resets it to empty.
     */
    public static String confName = "";

    /**
     * the message handler key.
     */
    private String handlerKey;

    private Handler handler;

    /**
     * Puts the handler into the shared map under key, replacing any handler already held for that
     * key, so messages routed by that key reach this handler until removeHandler.
     */
    public ConfManager(String key, Handler handler) {
        sdkManager.getConcurrentMap().put(key, handler);
        handlerKey = key;
        this.handler = handler;
    }

    /**
     * The result is the hardware level, with the network acting only as a gate: 0 when there is no
     * available Wi-Fi, Ethernet or LTE network, or when the device has 3 or fewer cores or 800000
     * or less from meminfo; otherwise 1 when cpu0's maximum frequency exceeds 1200000, else 2.
     */
    public static int getNetworkLevel(Context ctx) {
        int netLevel = 0;
        if (ctx != null) {
            ConnectivityManager conn = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = conn.getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.isAvailable()) {
                if ((activeInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        || (activeInfo.getType() == ConnectivityManager.TYPE_ETHERNET)) {
                    netLevel = 1;
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile networks count only when the subtype is LTE; any other mobile subtype
                    // leaves the level at 0.
                    int subType = activeInfo.getSubtype();
                    if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                        netLevel = 1;
                    }
                }
            }
        }
        int cpuLevel = 0;

        // Hardware files are read only after a qualifying network was found.
        if (netLevel != 0) {
            int cpu = getCpuCount();
            if (cpu > 3) {
                if (getMemTotal() > 800000) {
                    // Example: 8 cores, 3884332 from meminfo and a maximum of 1800000 give level
                    // 1; the same device at 1100000 gives 2, and so does the "0" returned for an
                    // unreadable frequency.
                    cpuLevel = Integer.parseInt(readCpuMaxFreq()) > 1200000 ? 1 : 2;
                }
            }
        }

        return cpuLevel;
    }

    /**
     * Counts entries under /sys/devices/system/cpu/ that CpuFilter accepts; any exception,
     * including a null listing, yields 1.
     */
    public static int getCpuCount() {
        Integer ret = 1;
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            ret = files.length;
        } catch (Exception e) {
            // Print exception
            Log.d(TAG, "CPU Count: Failed.");
            e.printStackTrace();
            // Default to return 1 core
            ret = 1;
        }
        return ret;
    }

    /**
     * Takes the second whitespace-separated token of the first /proc/meminfo line, in that file's
     * units: "MemTotal:  3884332 kB" splits into MemTotal:, 3884332 and kB, giving 3884332. An
     * IOException gives 0.
     */
    public static int getMemTotal() {
        int mTotal = 0;
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            firstLine = br.readLine();

            String[] arrayOfString = firstLine.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(firstLine, num + "\t");
            }

            totalRam = Integer.valueOf(arrayOfString[1]).intValue();// 转换为int类型
            br.close();
            mTotal = totalRam;
        } catch (IOException e) {
        }
        return mTotal;
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq and returns its trimmed output, or "0" when nothing was
     * read or the command failed, so getNetworkLevel always gets digits in the empty case.
     */
    public static String readCpuMaxFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = { "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            // Each 24-byte read appends the whole buffer; the final trim drops the newline and the
            // zero bytes, since String.trim removes every char at or below a space.
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "";
        }
        return result.trim().isEmpty() ? "0" : result.trim();
    }

    /**
     * save the bitmap's 24-bit pixel data, bottom row first, into the given file.
     * 
     * @param bitmap
     * @param filename
     */
    public static void saveBitmap(final Bitmap bitmap, final String filename) {
        if (bitmap == null || TextUtils.isEmpty(filename)) {
            Logger.error(TAG, "--- bitmap is NULL || filename is NULL ---");
            return;
        }
        // Three bytes per pixel in blue, green, red order; bfType is the BMP signature and pixel
        // data starts after the 14-byte file header and the 40-byte info header, at offset 54.
        int iBytes = 3;
        int bfType = 0x4d42;
        long bfOffBits = 54;

        int biSize = 40;
        int biPlanes = 1;
        int biCompression = 0;
        int biXPelsPerMeter = 0;
        int biYPelsPerMeter = 0;
        long biClrUsed = 0;
        long biClrImportant = 0;
        int bfSize;
        int biBitCount;

        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();

        int _iw = iWidth;
        int _ih = iHeight;

        // 24位图
        biBitCount = 24;
        // Each row is padded to a multiple of four bytes, and the padding needed after 3w bytes is
        // w mod 4, which w & 3 computes. Example: width 5 gives 15 + 1 = 16 bytes per row, so 10
        // rows give 160 data bytes and bfSize 214.
        int dataOffset = (_iw * iBytes + (_iw & 3)) * _ih;
        bfSize = (int) (dataOffset + bfOffBits);

        try {
            File f = new File(filename);
            // FileOutputStream truncates an existing file, so old content never remains past the
            // new data.
            if (!f.exists()) {
                f.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(filename);

            // File header, all little-endian: signature, total size, two reserved zero fields and
            // the pixel data offset.
            writeShort(fos, bfType);
            writeInt(fos, bfSize);
            writeShort(fos, 0);
            writeShort(fos, 0);
            writeInt(fos, bfOffBits);

            // Info header: its own size, width, positive height, one plane, 24 bits, no
            // compression, image size 0, zero resolution and no palette entries.
            writeInt(fos, biSize);
            writeLong(fos, iWidth);
            writeLong(fos, iHeight);
            writeShort(fos, biPlanes);
            writeShort(fos, biBitCount);
            writeInt(fos, biCompression);
            writeInt(fos, 0L);
            writeLong(fos, biXPelsPerMeter);
            writeLong(fos, biYPelsPerMeter);
            writeInt(fos, biClrUsed);
            writeInt(fos, biClrImportant);
            byte[] buffer = new byte[dataOffset];
            int bufferLength = _iw * iBytes + (_iw & 3);
            // iHeight1 counts down, so source row h lands at stored row height-1-h; the padding
            // bytes at each row end stay zero from the new array.
            int iHeight1 = iHeight - 1;
            for (int h = 0; h < iHeight; h++) {
                int iWIdx = 0;
                for (int w = 0; w < iWidth; w++) {
                    int clr = bitmap.getPixel(w, h);
                    buffer[iHeight1 * bufferLength + iWIdx] = (byte) (Color.blue(clr));
                    buffer[iHeight1 * bufferLength + iWIdx + 1] = (byte) (Color.green(clr));
                    buffer[iHeight1 * bufferLength + iWIdx + 2] = (byte) (Color.red(clr));
                    iWIdx += 3;
                }
                iHeight1--;
            }
            fos.write(buffer);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the low 16 bits of s, low byte first.
     */
    private static void writeShort(final FileOutputStream fos, final int s) throws IOException {
        byte[] mybyte = new byte[] {
                (byte) s, (byte) (s >> 8)
        };
        fos.write(mybyte);
    }

    /**
     * Writes the low 32 bits of n, low byte first.
     */
    private static void writeInt(final FileOutputStream fos, final long n) throws IOException {
        byte[] buf = new byte[] {
                (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)
        };
        fos.write(buf);
    }

    /**
     * Writes the same four little-endian bytes as writeInt, which matches the four-byte width,
     * height and resolution fields.
     */
    private static void writeLong(final FileOutputStream fos, final long n) throws IOException {
        fos.write(new byte[] {
                (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)
        });

    }

    /**
     * Joins every /proc/cpuinfo line containing Features, Hardware or part, tabs removed and no
     * separator between lines; result is set only after the whole file was read, so any read error
     * returns an empty string.
     */
    public static String readCpuInfo() {
        String result = "";

        FileReader fr = null;
        BufferedReader bufferedReader = null;
        StringBuffer cupInfo = new StringBuffer();

        try {
            fr = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fr);
            String str;
            while (true) {
                if ((str = bufferedReader.readLine()) == null) {
                    break;
                }
                if ((str.contains("Features")) || (str.contains("Hardware"))
                        || (str.contains("part"))) {
                    cupInfo.append(str.replaceAll("\t", ""));
                }
            }
            result = cupInfo.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Does nothing without a logged-in user. status 1 gives message type 4 and any other value 5,
     * and install becomes the read status.
     */
    public static void addConfMessage(String address, int type, int status, int install,
            String body) {
        SdkConfig sdkManager = UCSApplication.getInstance().getSdkConfig();
        UcsDatabase local = UCSApplication.getInstance().getDatabase();
        if (SdkConfig.currentUser == null) {
            return;
        }
        ChatMessage msg = new ChatMessage();
        msg.setMsgId(SystemUtil.generateUuid());
        msg.setUserId(SdkConfig.currentUser.getUserId());
        msg.setSenderId(address);
        msg.setSendTime(SystemUtil.getServerTime());
        msg.setMsgType(status == 1 ? 4 : 5);
        msg.setContent(body);

        msg.setSendType(type);
        msg.setReadStatus(install);
        // save the message to the local database.
        local.insertMsgRecord(msg.toContentValues());

        // If the sender is a known user, its last contact time is set from the server clock and
        // written back.
        UserInfo local2 = sdkManager.getRegisterHelper().getUser(address);
        if (local2 != null) {
            local2.setLastContactTime(SystemUtil.getServerTime());
            local.updateUserInfo(local2.getUserId(), local2.getOwnerId(),
                    local2.toContentValues());
        }

        // Only messages whose read status is 1 go to the presence helper.
        if (install == 1) {
            sdkManager.getPresenceHelper().addMessage(msg);
        }
        // add to message list.
        if (sdkManager.getMessageHelper().getMessageList() != null) {
            // The in-memory list receives only messages from the xcap domain address, and only
            // once the list exists.
            if (address.equals(SdkConfig.xcapDomain)) {
                sdkManager.getMessageHelper().getMessageList().add(msg);
            }
        }
    }

    /**
     * send the conference request.
     * 
     * @param reqPara
     * @return true of false.
     */
    private static boolean sendConfRequest(SendConfReqPara reqPara) {
        boolean bImsConfMethod = false;
        Logger.debug(TAG, "--- SendConfRequest confReqPara.iType = " + reqPara.iType + " ---");
        // iType 13 sends a conference query with a fixed filter; any other iType sends a control
        // request whose kind is reqPara.iSubType, and each sub-type copies only its own fields
        // from reqPara.
        if (reqPara.iType == 13) {
            FireQueryConfStruct statst = new FireQueryConfStruct();
            statst.iMediaType = -1;
            statst.iConfType = 1;
            statst.iStatus = 0;

            FireIMSConfMethodPara para = new FireIMSConfMethodPara(statst);

            bImsConfMethod = OcxNative.jni_bIMSConfMethod(reqPara.iType, para);
        } else {
            FireConfControlPara confReqPara = new FireConfControlPara();
            // para wraps confReqPara here and is given it once more after the fields are filled,
            // before the native call.
            FireIMSConfMethodPara para = new FireIMSConfMethodPara(confReqPara);
            confReqPara.iType = reqPara.iSubType;
            confReqPara.cConfURI = reqPara.ConfURI;
            // Sub-type 1 creates a conference: "Video" allows 4 members with 4 video streams,
            // "Audio" 6 members, and any other ConfType leaves size and type unset. ConfType must
            // be non-null, and the subject needs a logged-in user.
            if (confReqPara.iType == 1) {
                if (reqPara.ConfType.equals("Video")) {
                    confReqPara.iMaxNum = 4;// max conf members.
                    confReqPara.iConfType = 1;
                    confReqPara.iVideoNum = 4;
                } else if (reqPara.ConfType.equals("Audio")) {
                    confReqPara.iMaxNum = 6;// max conf members.
                    confReqPara.iConfType = 0;
                }
                confReqPara.iPeriod = 120;
                confReqPara.cConfPassword = newConfPassword();
                confReqPara.cMasterPass = newConfPassword();
                confReqPara.cMemberPass = "";
                confReqPara.cVisitorPass = "";
                confReqPara.iReleaseMode = 1;
                confReqPara.iLimiteTime = 10;
                confReqPara.iInitMemberNum = 0;
                confReqPara.cSubject = SdkConfig.currentUser.getDisplayName();
            } else if (confReqPara.iType == 2) {
                confReqPara.cMemberURI = reqPara.memberURI;
            } else if (confReqPara.iType == 3) {
                confReqPara.iDoType = reqPara.iDoType;
            } else if (confReqPara.iType == 4) {
                confReqPara.cMemberURI = reqPara.memberURI;
                confReqPara.iUserID = reqPara.iUserID;
            } else if (confReqPara.iType == 5) {
                // no extra parameters for this type
            } else if (confReqPara.iType == 6) {
                // Sub-type 6 uses the password built by setConfLock, empty to unlock, with
                // conference type 0 only when ConfType equals "Audio".
                if ("Audio".equals(reqPara.ConfType)) {
                    confReqPara.iConfType = 0;
                } else {
                    confReqPara.iConfType = 1;
                }
                confReqPara.cConfPassword = reqPara.cConfPassword;
                confReqPara.iDoType = reqPara.iDoType;
            }

            para.fireConfControlPara = confReqPara;
            bImsConfMethod = OcxNative.jni_bIMSConfMethod(reqPara.iType, para);
            // Only a successful create marks the conference as started and records its type; other
            // sub-types leave both statics as they were.
            if (bImsConfMethod && confReqPara.iType == 1) {
                confStarted = true;
                confName = reqPara.ConfType;
            }
            Logger.debug(TAG, "--- IMSConfMethod bResult = " + bImsConfMethod);
        }
        return bImsConfMethod;
    }

    /**
     * request to create conference.
     * 
     * @param title
     * @return
     */
    public static boolean createConf(String title) {
        SendConfReqPara reqPara = new SendConfReqPara();
        reqPara.ConfURI = null;
        reqPara.ConfType = title;
        reqPara.memberURI = null;
        reqPara.iType = 1;
        // While SdkConfig.inConference is set, sub-type 2 is sent instead of a create, with a null
        // member URI; title becomes ConfType, so "Video" or "Audio" picks the size.
        if (!SdkConfig.inConference) {
            reqPara.iSubType = 1;
        } else {
            reqPara.iSubType = 2;
        }
        reqPara.iUserID = -1;
        return sendConfRequest(reqPara);
    }

    /**
     * request to add a new user to a conference.
     * 
     * @param confSipAddr
     * @param user
     * @return
     */
    public static boolean inviteUser(String confSipAddr, String user) {
        SendConfReqPara reqPara = new SendConfReqPara();
        reqPara.ConfType = user;
        reqPara.ConfURI = confSipAddr;
        reqPara.memberURI = null;
        reqPara.iType = 1;
        // Sub-type 3 forwards no member field, so only the conference URI and do-type 1 reach the
        // native request.
        reqPara.iSubType = 3;
        reqPara.iDoType = 1;
        reqPara.iUserID = -1;
        return sendConfRequest(reqPara);
    }

    /**
     * set conf controller.
     * 
     * @param confId
     * @param user
     * @return
     */
    public static boolean setChairUser(String confId, String user, int id, int no) {
        // Calls native method 3 directly with a video-method record of type 5 and mode "chair",
        // passing id and no through as user id and number.
        ConfVidoMethod confVideoMethod = new ConfVidoMethod();
        confVideoMethod.iType = 5;
        confVideoMethod.cConfURI = confId;
        confVideoMethod.cUserURI = user;
        confVideoMethod.cVideoMode = "chair";
        confVideoMethod.iUserID = id;
        confVideoMethod.iNum = no;
        FireIMSConfMethodPara fireIMSConfMethodPara = new FireIMSConfMethodPara(confVideoMethod);
        return OcxNative.jni_bIMSConfMethod(3L, fireIMSConfMethodPara);
    }

    /**
     * add member to conference.
     * 
     * @param confSipAddr
     * @param user
     * @param title
     * @return
     */
    public static boolean addMember(String confSipAddr, String user, String title) {
        SendConfReqPara reqPara = new SendConfReqPara();
        reqPara.ConfType = user;
        reqPara.ConfURI = confSipAddr;
        // Sub-type 2 forwards title as the member URI; user only fills ConfType, which sub-type 2
        // does not use.
        reqPara.memberURI = title;
        reqPara.iType = 1;
        reqPara.iSubType = 2;
        reqPara.iUserID = -1;
        return sendConfRequest(reqPara);
    }

    /**
     * lock conf.
     * 
     * @param confSipAddr
     * @param user
     * @param islock
     * @return
     */
    public static boolean setConfLock(String confSipAddr, String user, boolean islock) {
        SendConfReqPara reqPara = new SendConfReqPara();
        reqPara.ConfURI = confSipAddr;
        reqPara.ConfType = user;
        // Needs a logged-in user. Each lock call creates a fresh six-digit password, and unlocking
        // sends an empty one.
        reqPara.memberURI = SdkConfig.currentUser.getUserId();
        if (islock) {
            reqPara.cConfPassword = newConfPassword();
        } else {
            reqPara.cConfPassword = "";
        }
        reqPara.iType = 1;
        reqPara.iSubType = 6;
        reqPara.iDoType = 1;
        reqPara.iUserID = -1;
        return sendConfRequest(reqPara);
    }

    /**
     * a password of six random digits, new for each conference and each lock.
     */
    private static String newConfPassword() {
        // nextInt(900000) gives 0 to 899999, so the result runs from 100000 to 999999 and always
        // has six digits.
        return String.valueOf(100000 + new SecureRandom().nextInt(900000));
    }

    /**
     * set video mode for joined member.
     * 
     * @param confSipAddr
     * @param mode
     * @return
     */
    public static boolean setVideoMode(String confSipAddr, String mode) {
        // Same native method 3 as setChairUser, with type 7 and the caller's own user id, so a
        // logged-in user is needed.
        ConfVidoMethod confVideoMethod = new ConfVidoMethod();
        confVideoMethod.iType = 7;
        confVideoMethod.cConfURI = confSipAddr;
        confVideoMethod.cUserURI = SdkConfig.currentUser.getUserId();
        confVideoMethod.cVideoMode = mode;
        FireIMSConfMethodPara fireIMSConfMethodPara = new FireIMSConfMethodPara(confVideoMethod);
        return OcxNative.jni_bIMSConfMethod(3L, fireIMSConfMethodPara);
    }

    /**
     * remove member from the conference.
     * 
     * @param confSipAddr
     * @param user
     * @return
     */
    public static boolean removeMember(String confSipAddr, String user) {
        SendConfReqPara reqPara = new SendConfReqPara();
        reqPara.ConfURI = confSipAddr;
        reqPara.ConfType = user;
        // ConfType keeps the given user before the parameter is reused for the caller's own SIP
        // address, which becomes memberURI.
        user = SystemUtil.buildSipAddress(SdkConfig.currentUser.getUserId());
        reqPara.memberURI = user;
        reqPara.iType = 1;
        reqPara.iSubType = 3;
        reqPara.iDoType = 0;
        reqPara.iUserID = -1;
        return sendConfRequest(reqPara);
    }

    /**
     * hangup or release conference.
     * 
     * @param confSipAddr
     * @param user
     * @return
     */
    public static boolean hangup(String confSipAddr, String user) {
        Logger.debug(TAG, "--- hangup ---");
        // State is cleared before the request, so it stays cleared even when the native call
        // fails.
        SdkConfig.inConference = false;
        confStarted = false;
        confName = "";
        SendConfReqPara reqPara = new SendConfReqPara();
        reqPara.ConfURI = confSipAddr;
        reqPara.ConfType = user;
        reqPara.memberURI = null;
        reqPara.iType = 1;
        // Sub-type 5 carries only the conference URI.
        reqPara.iSubType = 5;
        reqPara.iUserID = -1;
        return sendConfRequest(reqPara);
    }

    /**
     * remove this manager's message handler, while its key still holds it.
     * 
     */
    public final void removeHandler() {
        // The two-argument remove leaves the entry alone when another manager has since registered
        // under the same key.
        sdkManager.getConcurrentMap().remove(handlerKey, handler);
    }

    /**
     * release this manager, same as removeHandler.
     */
    public final void release() {
        removeHandler();
    }
}
