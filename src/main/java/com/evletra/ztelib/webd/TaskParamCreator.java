/*
 * Parcelable.Creator that rebuilds TaskParam objects from a Parcel and makes TaskParam arrays of
 * the requested size.
 */
package com.evletra.ztelib.webd;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskParamCreator implements Parcelable.Creator {
	
	   TaskParamCreator(){
	   }

	   public final Object createFromParcel(Parcel parcel){
	    return new TaskParam(parcel, (byte)0);
	   }

	   public final Object[] newArray(int paramInt){
	    return new TaskParam[paramInt];
	   }
}
