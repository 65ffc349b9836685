/*
 * Static file helpers: recursive delete, a readable size string, and free-space checks via StatFs.
 * enoughSpaceOnSystem is the check DownloadUtils.download uses before writing. The SD-card check
 * first requires the external storage state to be MEDIA_MOUNTED.
 */
package com.evletra.intelligentmatch.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class FileUtils {

    private static final String Tag = "FileUtils";

    /**
     * delete a file or dir(file)
     * 
     * @param file
     *            the path of the file
     * @return true if delete succeed, or fail.
     */
    public static boolean deleteFile(String file) {
        boolean state = false;

        if (StringUtils.isEmpty(file)) {
            Log.e(Tag,"删除文件：" + file + "出错");
            return state;
        }
        File deleteFile = new File(file);
        // A path that does not exist counts as already deleted and returns true.
        if(!deleteFile.exists()){
            return true;
        }
        if (deleteFile.isFile()) {
            return deleteFile.delete();
        }

        if (deleteFile.isDirectory()) {
            // Files are deleted directly and subdirectories by a recursive call. Per-child results
            // are ignored, so a child that stays behind only shows up as a false from the final
            // delete of this directory.
            for (File f : deleteFile.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteFile(f.getAbsolutePath());
                }
            }
            return deleteFile.delete();
        }
        // Reached only for an existing path that is neither a regular file nor a directory.
        return state;
    }

    /** 1024 */
    private static final double KB = 1024.0;
    /** 1024 * 1024 */
    private static final double MB = KB * KB;
    /** 1024 * 1024 * 1024 */
    private static final double GB = KB * KB * KB;

    /**
     * 根据文件大小转换成方便读取的大小
     */
    public static String showFileSize(long size) {
        // Example: 1023 gives "1023B", and 1536 gives 1536 / 1024 = "1.5KB". String.format uses
        // the default locale, so the decimal separator may be a comma.
        String fileSize;
        if (size < KB)
            fileSize = size + "B";
        else if (size < MB)
            fileSize = String.format("%.1f", size / KB) + "KB";
        else if (size < GB)
            fileSize = String.format("%.1f", size / MB) + "MB";
        else {
            fileSize = String.format("%.1f", size / GB) + "GB";
        }
        return fileSize;
    }

    /**
     * 测试SD卡上是否有足够存储空间，updateSize文件大小,单位字节
     */
    public static boolean enoughSpaceOnSdCard(long updateSize) {
        String storageState = Environment.getExternalStorageState();

        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            // The comparison is strict, so free space must exceed updateSize by at least one byte.
            return (updateSize < getRealSizeOnSdcard());
        } else {
            return false;
        }
    }

    /**
     * 获取SD卡上真实可用空间
     */
    public static long getRealSizeOnSdcard() {
        File sdcardDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long blockNums = sf.getAvailableBlocks();
        // Both operands are long, so the product cannot overflow int.
        return blockNums * blockSize;
    }


    /**
     * 测试path所在分区上是否有足够存储空间，updateSize文件大小,单位字节
     */
    public static boolean enoughSpaceOnSystem(String path, long updateSize) {
        StatFs sf = new StatFs(path);
        long blockSize = sf.getBlockSize();
        long blockNums = sf.getAvailableBlocks();
        long realSize = blockSize * blockNums;
        // The comparison is strict, and an updateSize of -1 (unknown length) always passes.
        return (updateSize < realSize);
    }
}
