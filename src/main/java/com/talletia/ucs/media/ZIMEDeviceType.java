package com.talletia.ucs.media;

/**
 * <p>
 * Title: ZIMEDeviceType
 * </p>
 */
public final class ZIMEDeviceType {
    /** 摄像头 */
    public static final int ZIME_CAMERA = 0;

    /** 麦克风 */
    public static final int ZIME_MICROPHONE = 1;

    /**
     * <strong>设备类型</strong>: 麦克风+摄像头
     */
    public static final int ZIME_CAMERA_MICROPHONE = 2;

    /**
     * 类型最大值
     */
    public static final int ZIME_DEVICETYPEMAX = 3;
}
