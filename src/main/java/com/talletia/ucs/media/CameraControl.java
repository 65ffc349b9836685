/*
 * Native pan, tilt and zoom controls for the camera, plus two helpers that store and read an int
 * position for each key in the user preferences; the CAMERA_* constants are those keys.
 */
package com.talletia.ucs.media;

import com.talletia.ucs.media2.SystemUtil;

/**
 * <p>
 * Title: CameraControl
 * </p>
 */
public class CameraControl {

  /** ZOOM键 */
  public static final String CAMERA_ZOOM = "camera_zoom";

  /** PAN键 */
  public static final String CAMERA_PAN = "camera_pan";

  /** TITL键 */
  public static final String CAMERA_TITL = "camera_title";

  public static native String GetCameraVersion();

  public static native int PanLeft();

  public static native int PanRight();

  public static native int Tiltup();

  public static native int Tiltdown();

  public static native int SetTilt(int data);

  public static native int SetPan(int data);

  public static native int SetZoomIn();

  public static native int SetZoomOut();

  public static native int SetZoom(int data);

  public static native int GetCurrentZoom();

  public static native int GetCurrentPan();

  public static native int GetCurrentTilt();

  public static native int GetZoomRange(Object max);

  public static native int GetPanRange(Object max);

  public static native int GetTiltRange(Object max);

  public static native int Init();

  public static native int UnInit();

  public static native int SetBack2DefaultPosition();

  
  /**
   * 获取摄像头控制位置
   * @param key 键
   * @return int 数据
   */
  public static int getCameraCRTLByKey(String key) {
    // Returns -100 when nothing has been saved under the key. A stored value of -100 looks the
    // same as a missing one.
    return SystemUtil.getUserPreferences().getInt(key, -100);
  }
  
  /**
   * 存入键值，表示摄像头操作位置
   * @param key 键
   * @param value int值
   */
  public static void saveCameraCRTL(String key, int value){
    // commit() writes to disk synchronously and blocks the caller; its success result is ignored.
    SystemUtil.getUserPreferences().edit().putInt(key, value).commit();
  }
}
