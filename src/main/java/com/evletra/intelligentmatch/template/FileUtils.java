/*
 * Deletes a file, or a directory with everything under it by recursing into subdirectories, and
 * reports whether the target is gone.
 */
package com.evletra.intelligentmatch.template;

import android.util.Log;

import java.io.File;

public final class FileUtils {

    public static boolean deleteFile(String filePath) {
        boolean deleteOk = false;
        if (StringUtils.isEmpty(filePath)) {
            Log.e("FileUtils", "删除文件：" + filePath + "出错");
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                deleteOk = true;// 如果待删除文件本身就不存在,直接返回true
            } else {
                if (file.isFile()) {
                    deleteOk = file.delete();
                } else if (file.isDirectory()) {
                    // 如果它是一个目录
                    // 目录下所有的文件
                    File files[] = file.listFiles();
                    // listFiles returns null on an I/O error; in that case only the directory
                    // itself is deleted.
                    if (files != null)
                    for (File f : files) {
                        if (f.isFile()) { // 判断是否为文件
                            f.delete(); // 删除文件
                        } else if (f.isDirectory()) {
                            // 否则如果它是一个目录
                            deleteFile(f.getAbsolutePath());
                        }
                    }
                    // Only this final delete decides the result. Child deletions are not checked,
                    // so the directory delete fails and false is returned if any entry remained.
                    deleteOk = file.delete();
                }
            }
        }
        return deleteOk;
    }
}
