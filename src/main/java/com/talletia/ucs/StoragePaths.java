package com.talletia.ucs;

/**
 * Storage locations under the names that the newer files use. The values are the ones of
 * {@link Constants}: the SD card base path and the sub folder names, each ending with the separator.
 */
public class StoragePaths {
    // SD卡根目录
    public static final String baseDir = Constants.SDCARD_PATH;
    public static final String externalStorage = Constants.SDCARD_PATH;

    public static final String imageDir = Constants.IMAGE_DIR;
    public static final String receiveFilesDir = Constants.RECEIVE_DIR;
    public static final String tempDir = Constants.TEMP_DIR;
    public static final String photoDir = Constants.PHOTO_DIR;
    public static final String logDir = Constants.LOG_DIR;
}
