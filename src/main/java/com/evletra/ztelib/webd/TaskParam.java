package com.evletra.ztelib.webd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One field of a router object: its name (key) and value, kept in a task's Bundle.
 */
public final class TaskParam implements Parcelable {
	public static final Parcelable.Creator CREATOR = new TaskParamCreator();

	private final String key;
	private final String value;

	public TaskParam(String key, String value) {
		this.key = key;
		this.value = value;
	}

	TaskParam(Parcel in, byte unused) {
		this.key = in.readString();
		this.value = in.readString();
	}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(key);
		out.writeString(value);
	}
}
