package com.talletia.ucs.sdk.manager;

import android.graphics.Bitmap;

import com.talletia.ucs.sdk.action.ConfManager;

/**
 * 通话与会议的辅助方法，由ConfManager完成
 */
public final class CallManager {

    private CallManager() {
    }

    /**
     * CPU核数
     */
    public static int getNumCores() {
        return ConfManager.getCpuCount();
    }

    /**
     * 拒绝会议邀请：从会议中移除自己
     *
     * @param confUri  会议URI
     * @param confType 会议类型
     */
    public static boolean rejectConf(String confUri, String confType) {
        return ConfManager.removeMember(confUri, confType);
    }

    /**
     * 将图片保存为BMP文件
     */
    public static void saveBitmap2Bmp(Bitmap bitmap, String fileName) {
        ConfManager.saveBitmap(bitmap, fileName);
    }
}
