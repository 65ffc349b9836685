/*
 * Holds one pending request tied to an Activity: a weak reference to that Activity, a parameter
 * map and the callback for its result, so the request does not keep the Activity alive.
 */
package com.evletra.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ZteActivityRequest
{
  public WeakReference activityRef;
  public HashMap params;
  public ZteResultCallback callback;
  public com.evletra.app.DataBuffer resultHandler;
  
  public final String getActivityName()
  {
    // Returns an empty string when no Activity was given or it has already been garbage-collected.
    return this.activityRef != null && this.activityRef.get() != null ? ((Activity)this.activityRef.get()).getComponentName().toString() : "";
  }
  
  public ZteActivityRequest(Activity paramActivity, HashMap paramHashMap, ZteResultCallback paramResultCallback)
  {
    // A null Activity leaves activityRef null rather than wrapping null.
    this.activityRef = paramActivity != null ? new WeakReference(paramActivity) : null;
    this.params = paramHashMap;
    this.callback = paramResultCallback;
  }
}
