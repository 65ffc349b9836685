package com.talletia.ucs.sdk.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.NameValuePair;
import org.apache.http.util.LangUtils;

/**
 * http通信参数类
 *
 */
public class DefaultValuePair implements NameValuePair
{
	
	private final String name;
	private String value;

	/**
	 * Default Constructor taking a name and a value.
	 * 
	 * @param name
	 *            The name.
	 * @param value
	 *            The value.
	 */
	public DefaultValuePair(String name, String value)
	{
	    this(name, value, "UTF-8");
	}
	
	public DefaultValuePair(String name, String value, String encode)
    {
        if (name == null || encode == null)
        {
            throw new IllegalArgumentException("name or encode is null");
        }
        this.name = name;
        try
        {
            this.value = new String(value.getBytes(), encode);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }
	
	public String getName()
	{
		return this.name;
	}

	
    public String getValue()
    {
        return this.value;
    }

	/**
	 * Get a string representation of this pair.
	 * 
	 * @return A string representation.
	 */
	public String toString()
	{

		// don't call complex default formatting for a simple toString

		StringBuilder buffer = new StringBuilder(this.name + ":" + this.value);
		return buffer.toString();
	}

	public boolean equals(final Object object)
	{

		boolean equals = false;

		if (object == null)
		{
			equals = false;
		}
		else if (this == object)
		{
			equals = true;
		}
		else if (object instanceof DefaultValuePair)
		{
			DefaultValuePair that = (DefaultValuePair) object;
			equals = this.name.equals(that.name)
					&& this.value.equals(that.value);
		}

		return equals;

	}

	public int hashCode()
	{

		// CHECKSTYLE:OFF
		int hash = LangUtils.HASH_SEED;
		hash = LangUtils.hashCode(hash, this.name);
		hash = LangUtils.hashCode(hash, this.value);
		return hash;
		// CHECKSTYLE:ON
	}

}
