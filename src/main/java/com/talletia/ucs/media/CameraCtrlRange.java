package com.talletia.ucs.media;

/**
 * <p>
 * Title: CameraCtrlRange
 * </p>
 */
public class CameraCtrlRange {
    /** 最小值 */
    int min;

    /** 最大值 */
    int max;

    /**
	 * 获取最小值
	 */
    public int GetMin() {
        return this.min;
    }

    /**
	 * 获取最大值
	 */
    public int GetMax() {
        return this.max;
    }
}
