/*
 * Holds an IPv4 address as four octets in dotted order, built from a packed int or a byte array,
 * compared by value and passed through a Parcel. The int constructor and formatIpString read the
 * int's low byte first on little-endian platforms and its high byte first otherwise, so both give
 * the same dotted text for the same int.
 */
package com.evletra.scan;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteOrder;
import java.util.Arrays;

public class Ip4Address implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new Ip4AddressCreator();
	public byte[] octets = new byte[4];

	public Ip4Address(int ip4)
	{
		// On a little-endian platform 0x0101A8C0 yields octets 192, 168, 1, 1.
		if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
		{
			this.octets[0] = ((byte) (ip4 & 0xFF));
			this.octets[1] = ((byte) (ip4 >> 8 & 0xFF));
			this.octets[2] = ((byte) (ip4 >> 16 & 0xFF));
			this.octets[3] = ((byte) (ip4 >> 24 & 0xFF));
		} else
		{
			this.octets[0] = ((byte) (ip4 >> 24 & 0xFF));
			this.octets[1] = ((byte) (ip4 >> 16 & 0xFF));
			this.octets[2] = ((byte) (ip4 >> 8 & 0xFF));
			this.octets[3] = ((byte) (ip4 & 0xFF));
		}
	}

	public Ip4Address(byte[] ip4Octets)
	{
		// Any length other than 4 is ignored, leaving the default four zero octets; a four-byte
		// array is kept as given, not copied.
		if (ip4Octets.length == 4)
			this.octets = ip4Octets;
	}

	public static final String formatIpString(int ip4)
	{
		String data = "";
		if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
		{
			data = new StringBuilder(String.valueOf(data)).append(String.valueOf(ip4 & 0xFF)).toString();
			data = new StringBuilder(String.valueOf(data)).append(".").toString();
			data = new StringBuilder(String.valueOf(data)).append(String.valueOf(ip4 >> 8 & 0xFF)).toString();
			data = new StringBuilder(String.valueOf(data)).append(".").toString();
			data = new StringBuilder(String.valueOf(data)).append(String.valueOf(ip4 >> 16 & 0xFF)).toString();
			data = new StringBuilder(String.valueOf(data)).append(".").toString();
			data = new StringBuilder(String.valueOf(data)).append(String.valueOf(ip4 >> 24 & 0xFF)).toString();
		} else
		{
			data = new StringBuilder(String.valueOf(data)).append(String.valueOf(ip4 >> 24 & 0xFF)).toString();
			data = new StringBuilder(String.valueOf(data)).append(".").toString();
			data = new StringBuilder(String.valueOf(data)).append(String.valueOf(ip4 >> 16 & 0xFF)).toString();
			data = new StringBuilder(String.valueOf(data)).append(".").toString();
			data = new StringBuilder(String.valueOf(data)).append(String.valueOf(ip4 >> 8 & 0xFF)).toString();
			data = new StringBuilder(String.valueOf(data)).append(".").toString();
			data = new StringBuilder(String.valueOf(data)).append(String.valueOf(ip4 & 0xFF)).toString();
		}
		return data;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object anotherObj)
	{
		boolean isEquals = false;
		// Equal when both hold the same four octet values, matching hashCode, so instances work as
		// hash keys.
		if ((anotherObj != null) && ((anotherObj instanceof Ip4Address)))
		{
			Ip4Address another = (Ip4Address) anotherObj;
			isEquals = Arrays.equals(this.octets, another.octets);
		}
		return isEquals;
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(this.octets);
	}

	@Override
	public String toString()
	{
		StringBuilder ip = new StringBuilder();
		for (int i = 0; i < 4; i++)
		{
			// Bytes are signed in Java, so the mask turns -64 into 192.
			ip.append(Integer.toString(this.octets[i] & 0xFF));
			if (i < 3)
				ip.append('.');
		}
		return ip.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// writeByteArray records the length with the bytes; the creator reads them back into a
		// four-byte array.
		dest.writeByteArray(this.octets);
	}
}
