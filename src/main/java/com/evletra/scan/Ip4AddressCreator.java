/*
 * Rebuilds an Ip4Address from the four octet bytes writeToParcel wrote, and makes typed arrays for
 * Parcel.
 */
package com.evletra.scan;

import android.os.Parcel;
import android.os.Parcelable;

final class Ip4AddressCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source)
	{
		byte[] octets = new byte[4];
		source.readByteArray(octets);
		return new Ip4Address(octets);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new Ip4Address[size];
	}
}
