package com.res;

/**
 * The drawable ids of the home-network screens under the names that the code uses.
 */
public final class AnimationIds {

    public static final int loading = com.obvivio.tv.R.drawable.loading;
}
