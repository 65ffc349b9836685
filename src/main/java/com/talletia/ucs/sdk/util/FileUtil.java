package com.talletia.ucs.sdk.util;

import android.graphics.Bitmap;

import com.talletia.ucs.sdk.manager.ChatManager;

/**
 * 文件工具
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 读取本地图片；路径为空、"loading"或无法解码时返回默认图片
     *
     * @param filePath 图片路径
     */
    public static Bitmap getBitmap(String filePath) {
        return ChatManager.getImage(filePath);
    }
}
