/*
 * Static helpers for an Android client, covering bitmap effects, file and stream copying, HTTP
 * downloads, SIP address formatting, per-account preferences, dial and network checks, and toasts.
 * Almost every method reaches the app through the UCSApplication singleton and reads global state
 * from static SdkConfig fields such as currentUser, loginState, the domains and the server time.
 * Many of them come as pairs: the short overload reads those fields and delegates to a longer
 * overload that takes the values as arguments. Per-account settings sit in a preferences file
 * named after the account plus "_pref". That file is shared by getUserPreferences,
 * applySkinBackground, saveEtag and getEtag. The static toast field makes showToast replace the
 * previous toast instead of queueing behind it.
 */
package com.talletia.ucs.media2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.sdk.entity.ContactEntity;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 系统基础功能工具类
 */
public class SystemUtil
{
    private static final String TAG = SystemUtil.class.getSimpleName();

    /**
     * Shared generator used only by generateUniqueId; getVerifyCode makes its own SecureRandom
     * instead.
     */
    private static Random random = new Random();

    /**
     * Holds the most recently shown toast so the next showToast call can cancel it first; it is
     * shared by all callers.
     */
    private static Toast toast;

    /**
     * 生成Dialog Context
     * 
     * @param context 要生成dialog的context
     * @return
     */
    public static Dialog createDialog(Context context)
    {
        // The dialog takes its look from the app's myDialogTheme style; the caller still has to
        // set content and show it.
        return new Dialog(context, R.style.myDialogTheme);
    }

    /**
     * 对给定的图片进行灰度化
     * 
     * @param originalBitmap 原图
     * @return 灰度图
     */
    public static Bitmap toGrayscale(Bitmap originalBitmap)
    {
        // The result is a new ARGB_8888 bitmap of the same size, so the original is left untouched
        // and the caller owns both.
        Bitmap resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 drops all colour, and the filter is applied while the original is drawn
        // onto the new canvas.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(cf);
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * 对给定图片进行圆角化处理
     * 
     * @param original 原始图片
     * @param roundPx 圆角化半径
     * @return 圆角化后的图片
     */
    public static Bitmap roundCorners(Bitmap original, float roundPx)
    {
        // The output always uses ARGB_8888 so the cut-off corners can be transparent, even when
        // the source has no alpha channel.
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, original.getWidth(), original.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so everything outside the rounded shape stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Paints the rounded-rectangle mask. Only its covered area matters for the SRC_IN step
        // below, not the colour chosen.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // With SRC_IN the bitmap drawn next survives only where the mask was painted, which gives
        // the rounded corners. Changing this mode or drawing the mask after the bitmap would lose
        // the effect.
        Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(original, rect, rect, paint);
        return result;
    }

    /**
     * 生成ProgressDialog Context
     * 
     * @param context 要生成dialog的context
     * @return
     */
    public static CommonProgressDialog createProgressDialog(Context context, String msg)
    {
        // The dialog cannot be cancelled by the back key or by touching outside, so the caller
        // must dismiss it itself when the work ends.
        CommonProgressDialog commonProgressDialog = new CommonProgressDialog(context);
        commonProgressDialog.setMessage(msg);
        commonProgressDialog.setCancelable(false);
        commonProgressDialog.setCanceledOnTouchOutside(false);
        return commonProgressDialog;
    }

    /**
     * 从SDK获取路径(兼容4.2)
     * 
     * @return 路径链接
     */
    public static String getSdcardPath()
    {
        // On devices where external storage is under "storage/emulated/N", the path is rewritten.
        // For example "/storage/emulated/0" becomes "/storage/sdcard0". Any other path is returned
        // as is.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String REGEX = "/?storage/emulated/\\d{1,2}";

        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(path);
        // 匹配成功
        if (m.find())
        {
            path = path.replaceAll("storage/emulated/", "storage/sdcard");
        }
        return path;
    }

    /**
     * 根据错误码获取错误信息的提示
     * 
     * @param errorCode 错误码
     * @return 错误提示信息
     */
    public static String getErrorMessage(int errorCode)
    {
        // Unknown codes fall back to a generic network error text with the code in brackets,
        // followed by a try-later hint. Codes 1002, 1003 and 1004 each replace this with their own
        // string resource.
        Context ctx = UCSApplication.getInstance();
        String errorMessage = ctx.getString(R.string.network_error) + "(" + errorCode + "), "
                + ctx.getString(R.string.try_later);
        switch (errorCode)
        {
            case 1002:
                errorMessage = ctx.getString(R.string.network_unavailable);
                break;

            case 1003:
                errorMessage = ctx.getString(R.string.connect_timeout);
                break;

            case 1004:
                errorMessage = ctx.getString(R.string.data_parse_error);
                break;

            default:
                break;
        }
        return errorMessage;
    }

    /**
     * 格式化文件大小
     * 
     * @param l 要格式化得文件大小
     * @param df 格式化大小要用的DecimalFormat对象
     * @return 格式化后得文件大小Str
     */
    public static String formatFileSize(long l, DecimalFormat df)
    {
        // Picks the largest unit the size reaches, using thresholds of 1024, 1024², and 1024³. For
        // example, 1536 bytes with a "0.0" pattern gives "1.5K". Anything of 1024³ bytes or more
        // is shown in G.
        String str = null;

        if (l < 1024)
        {
            str = df.format((double) l) + "B";
        }
        else if (l < 1048576)
        {
            str = df.format((double) l / 1024) + "K";
        }
        else if (l < 1073741824)
        {
            str = df.format((double) l / 1048576) + "M";
        }
        else
        {
            str = df.format((double) l / 1073741824) + "G";
        }
        return str;
    }

    /**
     * 读取输入流,得到Properties
     * 
     * @param inputStream 要读取的输入流
     * @return 读取结果Properties
     */
    public static Properties loadProperties(InputStream inputStream)
    {
        // Returns null instead of a partial object when loading fails. Properties.load does not
        // close the stream, so the caller still owns it.
        Properties properties = new Properties();
        try
        {
            properties.load(new BufferedInputStream(inputStream));
        }
        catch (Exception e)
        {
            properties = null;
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 应用皮肤
     * 
     * @param srcActivity 需要应用皮肤的Activity
     */
    public static void applySkinBackground(Activity srcActivity)
    {
        // The background drawable name comes from the current user's preferences. When there is no
        // current user, it comes from the preferences of the first entry returned by
        // queryUserInfoList("0").
        String bgResId = "";
        SharedPreferences preferences = SystemUtil.getUserPreferences();
        if (preferences == null)
        {
            // This fallback covers the case where getUserPreferences returns null, which happens
            // when SdkConfig has neither a current user nor a current user id.
            List<UserInfo> userInfos = UCSApplication.getInstance().getContactDb().queryUserInfoList("0");
            if (userInfos != null && userInfos.size() > 0)
            {
                String spName = userInfos.get(0).getAccount() + "_pref";
                preferences = UCSApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
                bgResId = preferences.getString("background_res", "");
            }
        }
        else
        {
            bgResId = preferences.getString("background_res", "");
        }
        // An unset or empty preference, or no stored user at all, falls back to the bg_skin_01
        // drawable.
        if (bgResId.equals(""))
        {
            bgResId = "bg_skin_01";
        }
        // The name is resolved at runtime; getIdentifier returns 0 when no drawable has that name.
        int resId = srcActivity.getResources().getIdentifier(bgResId, "drawable", srcActivity.getPackageName());
        srcActivity.getWindow().getDecorView().setBackgroundResource(resId);
    }

    /**
     * 保存图片到sdcard
     * 
     * @param bitmap 图片
     * @param path 路径
     * @param name 名称
     */
    public static void saveBitmap(Bitmap bitmap, String path, String name)
    {
        // A null bitmap is silently ignored, and no folder or file is created.
        if (bitmap != null)
        {
            File fileFolder = new File(path);
            if (!fileFolder.exists())
            {
                fileFolder.mkdirs();
            }
            FileOutputStream fileOutputStream = null;
            try
            {
                // The path and name are joined as is, so the path must already end with a
                // separator for the file to land inside the folder.
                path = path + name;
                fileOutputStream = new FileOutputStream(path);
            }
            catch (FileNotFoundException e)
            {
                Logger.error(TAG, "file not found: " + path);
                return;
            }
            // Written as JPEG at quality 90 whatever the file name's extension. Flush and close
            // errors are swallowed, so the caller gets no failure signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            try
            {
                fileOutputStream.flush();
            }
            catch (IOException e)
            {
            }
            finally
            {
                try
                {
                    fileOutputStream.close();
                }
                catch (IOException e1)
                {
                }
            }
        }
    }

    /**
     * Synchronized on the class, so two broadcasts through this overload never interleave. It
     * sends to every Handler currently registered in SdkConfig's concurrent map.
     */
    public static synchronized void broadcastMessage(Message message)
    {
        ConcurrentMap<String, Handler> concurrentMap = UCSApplication.getInstance().getSdkConfig().getConcurrentMap();
        broadcastMessage(concurrentMap.values(), message);
    }

    /**
     * Sends a copy of the message to each of the given handlers.
     */
    public static void broadcastMessage(Collection<Handler> handlers, Message message)
    {
        // Message.obtain(message) gives each handler its own copy, because one Message instance
        // can only be queued once. The caller's message itself is never sent.
        Iterator<Handler> intermediate = handlers.iterator();
        while (intermediate.hasNext())
        {
            Handler handler = intermediate.next();
            handler.sendMessage(Message.obtain(message));
        }
    }

    /**
     * 拷贝inputstream文件到需要的目录
     * 
     * @param is 需要拷贝的文件
     * @param outfile 目标文件
     */
    public static void copyStreamToFile(InputStream is, String outfile)
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        // Takes over the given stream: it is closed in the finally block whether or not the copy
        // succeeds.
        File file = new File(outfile);

        try
        {

            in = new BufferedInputStream(is);
            out = new BufferedOutputStream(new FileOutputStream(file));
            int len = -1;
            byte[] b = new byte[1024];
            // Copies in 1 KB chunks until read returns -1, which marks end of stream.
            while ((len = in.read(b)) != -1)
            {
                out.write(b, 0, len);
            }
        }
        catch (Exception e)
        {
            // Errors are only logged and not rethrown, so a partly written target file may be left
            // behind.
            Logger.debug(TAG, "copyfile error = " + e.getMessage());
        }
        finally
        {
            try
            {
                // The output is closed first so its buffer is flushed to the file before the
                // inputs are closed.
                if (out != null)
                {
                    out.close();
                }
                if (in != null)
                {
                    in.close();
                }
                if (is != null)
                {
                    is.close();
                }
            }
            catch (Exception e)
            {
            }
        }

    }

    /**
     * Records the event for the current user; does nothing without a current user.
     */
    public static void saveMessage(String num)
    {
        // The behaviour row is tied to the current user's account as owner, so without a logged-in
        // user nothing can be stored.
        if (SdkConfig.currentUser != null)
        {
            ContactEntity contactEntity = new ContactEntity();
            contactEntity.setNumber(num);
            contactEntity.setOwner(SdkConfig.currentUser.getAccount());
            UCSApplication.getInstance().getContactDb().insertUserBehaviour(contactEntity.getContentValues());
        }
    }

    /**
     * 拷贝指定路径的文件到需要的目录
     * 
     * @param is 需要拷贝的文件路径
     * @param outfile 目标文件
     */
    public static void copyFileFromPath(String is, String outfile)
    {
        // Only a missing source file is reported here. Copy errors are logged inside
        // copyStreamToFile, which also closes this stream.
        FileInputStream inputFrom;
        try
        {
            inputFrom = new FileInputStream(is);
            copyStreamToFile(inputFrom, outfile);
        }
        catch (FileNotFoundException e)
        {
            Logger.error(TAG, "file not exist: " + is);
        }
    }

    /**
     * 判断手机是否能够拨号
     * 
     * @return true可以， false不可以
     */
    public static boolean canDial(String sipNumber, int callType)
    {
        boolean canDial = false;
        Context context = UCSApplication.getInstance();
        // On a terminal of type TV_NV without any camera, dialling is refused outright and the
        // user checks are never reached.
        if ("TV_NV".equals(SdkConfig.terminalType)
                && (Camera.getNumberOfCameras() <= 0))
        {
            SystemUtil.showToast(context.getString(R.string.toast_camera_initial_failed));
        }
        else
        {
            // The callee must be a known user from the register helper. An unknown number shows a
            // no-friend hint and returns false.
            UserInfo calluserInfo = UCSApplication.getInstance().getSdkConfig().getRegisterHelper().findUser(sipNumber);

            if (null != calluserInfo)
            {
                // Checks run in order, and only the first match shows its hint. The final
                // callStarted check refuses silently.
                if (calluserInfo.getStatus().equals("offline") || calluserInfo.getStatus().equals("hide"))
                {
                    SystemUtil.showToast(context.getString(R.string.toast_offline_hint));
                }
                else if (calluserInfo.getStatus().equals("don't hinder"))
                {
                    SystemUtil.showToast(context.getString(R.string.toast_nohinder_hint));
                }
                else if (calluserInfo.getStatus().equals("talking"))
                {
                    SystemUtil.showToast(context.getString(R.string.toast_busy_hint));
                }
                else if (callType == 1 && calluserInfo.getDeviceModel().contains("iPhone4"))
                {
                    SystemUtil.showToast(context.getString(R.string.toast_no_support_video));
                }
                else if (SdkConfig.callStarted)
                {
                    Logger.debug(TAG,"--- SdkConfig.callStarted ---");
                }
                else
                {
                    canDial = true;
                }
            }
            else
            {
                SystemUtil.showToast(context.getString(R.string.no_friend_cannot_dial));
            }
        }
        return canDial;
    }

    /**
     * 检查网络状态
     * 
     * @param isShowHint 是否需要展示Toast 提示
     * @return true表示网络正常，否则网络错误
     */
    public static boolean checkNetwork(boolean isShowHint)
    {
        // Treats the user as logged in only when SdkConfig.loginState equals 1.
        return checkNetwork(isShowHint, SdkConfig.loginState == 1);
    }

    /**
     * 检查网络状态
     * 
     * @param isShowHint 是否需要展示Toast 提示
     * @param isLoggedIn 是否已登录服务器
     * @return true表示网络正常，否则网络错误
     */
    public static boolean checkNetwork(boolean isShowHint, boolean isLoggedIn)
    {
        // Two layers are checked in order: device connectivity as last seen by NetWorkReceiver,
        // then the server login state. It returns true only when both pass. Each failure can show
        // its own hint.
        boolean isNetworkConnected = false;
        Context context = UCSApplication.getInstance();
        // 监测网络状态
        if (!NetWorkReceiver.wasNetworkAvailable())
        {
            if (isShowHint)
            {
                showToast(context.getString(R.string.network_error));
            }
        }
        else
        {
            // 监测服务器状态
            if (!isLoggedIn)
            {
                if (isShowHint)
                {
                    showToast(context.getString(R.string.connect_error));
                }
            }
            else
            {
                isNetworkConnected = true;
            }
        }
        return isNetworkConnected;
    }

    /**
     * 对给定图片按默认半径进行圆角化处理
     * 
     * @param original 原始图片
     * @return 圆角化后的图片
     */
    public static Bitmap roundCornersDefault(Bitmap original)
    {
        // Uses a fixed 8-pixel corner radius.
        return roundCorners(original, 8.0F);
    }

    /**
     * 获取上一次登陆用户
     * 
     * @return 用户信息
     */
    public static AccountInfo getLastLoginUser()
    {
        Context context = UCSApplication.getInstance();
        // The last login name is read from the app's default preferences, not from a per-account
        // file. An empty or missing value returns null without asking the session helper.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String lastLoginName = sp.getString("last_login", "");
        return TextUtils.isEmpty(lastLoginName) ? null : UCSApplication.getInstance().getSdkConfig().getSessionHelper().findAccount(lastLoginName);
    }

    /*
     * show tv toast.
     */
    public static void showToast(String Hint)
    {
        // Builds a fresh custom-layout toast centred on screen each time. Like any Toast, it has
        // to be created on a thread with a Looper.
        View inflate = LayoutInflater.from(UCSApplication.getInstance()).inflate(R.layout.view_custom_toast,
                null);
        if (toast != null)
        {
            // Cancelling the previous toast makes quick calls show only the newest hint instead of
            // queueing several.
            toast.cancel();
        }
        toast = new Toast(UCSApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(inflate);
        TextView myToast = (TextView) toast.getView().findViewById(R.id.tv_toast);

        myToast.setText(Hint);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * 下载WEB服务器图片
     * 
     * @param url 图片在Web服务器的URL地址
     * @param filePath 图片保存在本地的路径
     * @return 下载结果
     */
    public static boolean downloadFile(String url, String filePath)
    {
        // Uses SdkConfig.pendingUser as the session value, so no cookie is sent when that field is
        // null.
        return downloadFile(url, filePath, SdkConfig.pendingUser);
    }

    /**
     * 下载WEB服务器图片
     * 
     * @param url 图片在Web服务器的URL地址
     * @param filePath 图片保存在本地的路径
     * @param sessionId 作为JSESSIONID发送的会话, null则不发送
     * @return 下载结果
     */
    public static boolean downloadFile(String url, String filePath, String sessionId)
    {
        boolean dlSuc = false;
        // Uses the application's shared HttpClient, so cookies or settings on that client also
        // apply to this request.
        DefaultHttpClient client = UCSApplication.getInstance().getHttpClient();

        HttpGet rq;
        try
        {
            rq = new HttpGet(url);
            // Adds a JSESSIONID cookie only while a session is given.
            if (sessionId != null)
            {
                rq.setHeader("Cookie", "JSESSIONID=" + sessionId);
            }

            HttpResponse rp = client.execute(rq);
            // Only status 200 is treated as success. Any other status returns false and creates no
            // file.
            if (rp != null && rp.getStatusLine().getStatusCode() == 200)
            {
                InputStream in = rp.getEntity().getContent();
                File f = new File(filePath);
                // Creates missing parent folders first, so the FileOutputStream below does not
                // fail on a new path.
                if (!f.getParentFile().exists())
                {
                    f.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(f);
                byte[] buf = new byte[1024];
                int s;
                while (true)
                {
                    s = in.read(buf);
                    // Stops when read returns 0 or -1, so the loop ends at end of stream.
                    if (s <= 0)
                    {
                        break;
                    }
                    fos.write(buf, 0, s);
                }
                fos.flush();
                fos.close();
                // True is set only after the whole body is written and closed. Any IOException on
                // the way leaves the result false.
                dlSuc = true;
            }
        }
        catch (IOException e)
        {
        }
        return dlSuc;
    }

    /**
     * 对图片进行居中圆形裁剪处理
     * 
     * @param bitmap 原始图片
     * @return 裁剪后的圆图片
     */
    public static Bitmap cropCircle(Bitmap bitmap)
    {
        // Crops the centred square whose side is the shorter edge and masks it with a round
        // rectangle of half that side, which makes a circle.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left, top, right, bottom;
        float roundPx;
        if (width <= height)
        {
            // Integer division happens before the conversion to float, so an odd width of 301
            // gives radius 150.
            roundPx = width / 2;

            left = 0;
            top = 0;
            right = width;
            bottom = width;

            height = width;
        }
        else
        {
            roundPx = height / 2;

            // The crop is centred horizontally: for a 300×200 image clip is 50, the source square
            // is (50,0)-(250,200), and the output is 200×200. Only wider-than-tall images are
            // cropped from both sides; tall images are cut from the top.
            float clip = (width - height) / 2;

            left = (int) clip;
            top = 0;
            right = (int) (width - clip);
            bottom = height;
            width = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect(left, top, right, bottom);
        final Rect dst = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the drawn image only inside the circular mask painted just above; the mask
        // must be drawn before this step.
        Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * 生成UUID
     * 
     * @return
     */
    public static String generateUuid()
    {
        // Removing the dashes leaves 32 hex characters.
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "");
    }

    /**
     * 去除掉sip:与域名部分
     *
     * @return
     */
    public static String stripSipAddress(String sipNumber)
    {
        // Strips using the current domains from SdkConfig.
        return stripSipAddress(sipNumber, SdkConfig.imsDomain, SdkConfig.groupDomain);
    }

    /**
     * 去除掉sip:与给定的两个域名部分
     *
     * @return
     */
    public static String stripSipAddress(String sipNumber, String imsDomain, String groupDomain)
    {
        if (!TextUtils.isEmpty(sipNumber))
        {
            // Removes every occurrence of "sip:" and of each domain, not only a leading or
            // trailing one. Null or empty input is returned unchanged.
            sipNumber = sipNumber.replace("sip:", "").replace(imsDomain, "")
                    .replace(groupDomain, "");
        }
        return sipNumber;
    }

    /**
     * 生成UNIQUEID
     * 
     * @return
     */
    public static String generateUniqueId()
    {
        // The millisecond time is followed by a random 0–999 with no padding, so the ID length
        // varies; for example "…123" + "7" gives "…1237".
        String timestamp = String.valueOf(System.currentTimeMillis());

        return timestamp + random.nextInt(1000);
    }

    /**
     * 构造Sip用户
     * 
     * @return
     */
    public static String buildSipAddress(String userName)
    {
        // Null or empty names are returned unchanged. Otherwise the group domain is used for group
        // IDs, as judged by the call helper, and the IMS domain for everything else.
        String sipNumber = userName;
        if (!TextUtils.isEmpty(userName))
        {
            SdkConfig sdkConfig = UCSApplication.getInstance().getSdkConfig();
            if (sdkConfig.getCallHelper().isGroupId(userName))
            {
                sipNumber = buildSipAddress(userName, SdkConfig.groupDomain);
            }
            else
            {
                sipNumber = buildSipAddress(userName, SdkConfig.imsDomain);
            }
        }

        return sipNumber;
    }

    /**
     * 构造Sip用户: "sip:" + 用户名 + 域名. Null or empty input is returned unchanged.
     * 
     * @return
     */
    public static String buildSipAddress(String userName, String domain)
    {
        String sipNumber = userName;
        if (!TextUtils.isEmpty(userName))
        {
            // The domain is joined directly after the user name, so it must already start with
            // whatever separator the address needs.
            sipNumber = "sip:" + userName + domain;
        }
        return sipNumber;
    }

    /**
     * 获取文件大小
     * 
     * @param path
     * @return
     */
    public static long getFileSize(String path)
    {
        // Returns 0 when the file does not exist or cannot be opened; otherwise it returns what
        // available() reports for a freshly opened stream.
        long size = 0;
        File file = new File(path);
        if (file.exists())
        {
        	try
			{
				@SuppressWarnings("resource")
				FileInputStream fis = new FileInputStream(file);
				size = fis.available();
			}
			catch (Exception e)
			{
				Logger.error(TAG, e.getMessage());
			}
        }

        return size;
    }

    /**
     * 是否在前台
     * 
     * @return
     */
    public static boolean isAppInForeground()
    {
        ActivityManager am = (ActivityManager) UCSApplication.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Only the topmost task is asked for. The app counts as foreground when that task's top
        // activity belongs to this package, and as not foreground when no task is returned.
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty())
        {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(UCSApplication.getInstance().getPackageName()))
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * 获取栈顶Activity
     * 
     * @return
     */
    public static ComponentName getTopActivity()
    {
    	ComponentName topActivity=null;
        ActivityManager am = (ActivityManager) UCSApplication.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Returns null when the system reports no running task.
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty())
        {
             topActivity = tasks.get(0).topActivity;
        }
        return topActivity;
    }

    /**
     * 保存etag
     * 
     * @param etag
     */
    public static void saveEtag(String etag)
    {
        // As in getEtag, there are no user prefs to keep it in while no user is known.
        SharedPreferences preferences = getUserPreferences();
        // Empty etags are not stored, and nothing is saved without a user, so getEtag keeps
        // returning the earlier value or "0".
        if (!TextUtils.isEmpty(etag) && preferences != null)
        {
            preferences.edit().putString("etag_uetag", etag).commit();
        }
    }

    /**
     * 根据路径获取图片的旋转方向
     * 
     * @param filepath
     * @return
     */
    public static int getExifRotation(String filepath)
    {
    	ExifInterface exif=null;
    	try
		{
			// An unreadable file is only logged, and the method falls through to return 0.
			exif = new ExifInterface(filepath);
		}
		catch (IOException e)
		{
			Logger.debug(TAG, "cannot read exif" + e);
		}
        if (exif != null)
        {
            {
                // A missing orientation tag yields -1, and both that and any non-rotating
                // orientation map to 0 degrees. Only the 90, 180 and 270 orientations return their
                // angle.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

                if (orientation != -1)
                {
                    switch (orientation)
                    {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            return 90;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            return 180;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            return 270;
                        default:
                            return 0;

                    }
                }
            }
        }
        return 0;
    }

    /**
     * 判断SDCardMounted()
     * 
     * @return
     */
    public static boolean isSdcardMounted()
    {
        // True only for the fully mounted state; read-only or other states count as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 生成验证码，三分钟内对同一号码返回相同验证码
     * 
     * @return
     */
    public static String getVerifyCode(String sipNumber)
    {
        SdkConfig sdkConfig = UCSApplication.getInstance().getSdkConfig();
        // Entries in SdkConfig's map hold "timestamp-code", with the time in milliseconds of when
        // the code was made.
        String verifyCode = (String) sdkConfig.getHashMap().get(sipNumber);

        if (verifyCode != null && !verifyCode.equals(""))
        {
            String[] codeInfo = verifyCode.split("-");
            long lastCodeTime = Long.parseLong(codeInfo[0]);
            long currentTime = System.currentTimeMillis();
            // A code younger than 180000 ms (three minutes) is reused, so repeated requests for
            // the same number within that window return the same code.
            if ((currentTime - lastCodeTime) < 180000L)
            {
                verifyCode = codeInfo[1];
            }
            else
            {
                verifyCode = "";
            }

        }

        if (verifyCode == null || verifyCode.equals(""))
        {
            Random random = new SecureRandom();
            // nextInt(9900) + 100 gives 100 to 9999. The "0000".substring trick left-pads to four
            // digits, so 123 becomes "0123" and 4567 stays "4567".
            String tempCode = "" + (random.nextInt(9900) + 100);
            verifyCode = ("0000".substring(tempCode.length())) + tempCode;
            // The new code is stored with the current time, which starts a fresh three-minute
            // window for this number.
            sdkConfig.getHashMap().put(sipNumber,
                    System.currentTimeMillis() + "-" + verifyCode);
        }
        return verifyCode;

    }

    /**
     * 判断是否屏幕黑屏
     * 
     * @return
     */
    public static boolean isScreenOff()
    {
        PowerManager pm = (PowerManager) UCSApplication.getInstance().getSystemService(
                Context.POWER_SERVICE);
        // Inverts isScreenOn, so an interactive screen gives false.
        boolean result = pm.isScreenOn();
        return !result;
    }

    /**
     * 获取当前时间戳<br/>
     * 格式为 yyyyMMddHHmmss
     * 
     * @return
     */
    public static String getCurrentTimestamp()
    {
        // For example, 2:05:09 pm on 3 March of a given year yields the year followed by
        // "0303140509", in the device's locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date curDate = new Date();
        return simpleDateFormat.format(curDate);
    }

    /**
     * 判断是否手机号码
     * 
     * @param phoneNumber
     * @return
     */
    public static boolean isValidPhoneNumber(String phoneNumber)
    {
        boolean isValid = false;

        // Requires exactly 11 digits starting with 13, 14, 15, 17 or 18. Any other prefix, a
        // non-digit character, or null/empty input gives false.
        if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber))
        {
            if (phoneNumber.length() == 11
                    && (phoneNumber.startsWith("13") || phoneNumber.startsWith("15")
                            || phoneNumber.startsWith("18") || phoneNumber.startsWith("17") || phoneNumber
                            .startsWith("14")))
            {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 
     * 获取服务器时间
     * 
     * @return
     */

    public static long getServerTime()
    {
        // Uses the server time and elapsed-realtime snapshot stored in SdkConfig at the last sync.
        return getServerTime(SdkConfig.serverTime, SdkConfig.serverElapsedTime);
    }

    /**
     * 由同步时的服务器时间和当时的开机时长计算当前服务器时间
     * 
     * @return
     */
    public static long getServerTime(long serverTime, long serverTimeElapsed)
    {
        // A server time of 0 means no sync has happened, so the local clock is used instead.
        if (serverTime == 0)
        {
            return System.currentTimeMillis();
        }
        else
        {
            // Adds the boot-clock time passed since the sync to the synced server time. For
            // example, a sync at server time T with elapsed 5000 ms, read now at elapsed 8000 ms,
            // gives T + 3000. This is not affected by changes to the device clock.
            return serverTime + (SystemClock.elapsedRealtime() - serverTimeElapsed);

        }
    }

    /**
     * 获取指定路径的可用空间大小，以MB为单位
     * 
     * @param filePath
     * @return 可用空间(MB)
     */
    public static long getAvailableSpaceMb(String filePath)
    {
        StatFs statFs = new StatFs(filePath);
        long availableBlocks = (long) statFs.getAvailableBlocks();
        long size = statFs.getBlockSize();
        // Available blocks times block size is converted to MB with integer division. For example,
        // 2560 blocks of 4096 bytes give 10, and anything under 1 MB gives 0.
        return size * availableBlocks / 1024 / 1024;
    }

    /**
     * 获取本终端用户个人配置信息
     * 
     * @return SharedPreferences
     */
    public static SharedPreferences getUserPreferences()
    {
        SharedPreferences preferences = null;
        // Returns null when SdkConfig has neither a current user nor a non-empty current user id.
        // Callers such as getEtag and saveEtag check for that.
        if (!TextUtils.isEmpty(SdkConfig.currentUserId) || SdkConfig.currentUser != null)
        {
            // currentUser's account wins over currentUserId.
            String account = (SdkConfig.currentUser == null ? SdkConfig.currentUserId : SdkConfig.currentUser
                    .getAccount());
            preferences = getUserPreferences(account);
        }

        return preferences;
    }

    /**
     * 获取给定账号的个人配置信息: the file is "<account>_pref" in private mode (0).
     * 
     * @return SharedPreferences
     */
    public static SharedPreferences getUserPreferences(String account)
    {
        // Every account gets its own file, so settings like the skin background and the etag never
        // mix between accounts.
        String spName = account + "_pref";
        return UCSApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 获取本地保存的ETAG
     * 
     * @return ETAG
     */
    public static String getEtag()
    {
        // "0" is returned both when no user is known and when the user has no stored etag.
        String etag = "0";
        SharedPreferences preferences = getUserPreferences();
        if (preferences != null)
        {
            etag = preferences.getString("etag_uetag", "0");
        }
        return etag;
    }

    /**
     * 获取字符（汉字，全角，半角，如' ' '[' '&' ','）过滤器
     */

    public static InputFilter getCharInputFilter()
    {
        // Returns a new filter each call. It removes characters outside the allowed ranges from
        // plain input and lets Spanned input through unchanged by returning null.
        return new InputCharFilter();
    }

    /**
     * 获取名称输入过滤器
     */

    public static InputFilter getNameInputFilter()
    {
        return new VisibleCharFilter();
    }

}
