package com.resources;

/**
 * The raw ids of the home-network screens under the names that the code uses.
 */
public final class RawIds {

    public static final int device_types = com.obvivio.tv.R.raw.device_types;
}
