package com.res;

/**
 * The anim ids of the home-network screens under the names that the code uses.
 */
public final class AnimResources {

    public static final int enterAnim = com.obvivio.tv.R.anim.enter_anim;
    public static final int exitAnim = com.obvivio.tv.R.anim.exit_anim;
}
