/*
 * Callback that receives an integer result code and a DataBuffer payload.
 */
package com.evletra.app;

public abstract interface ZteResultCallback
{
  public abstract void onResult(int paramInt, DataBuffer paramDataBuffer);
}
