/*
 * Runnable that pops in MatteAnimationActivity's purple circle using the zoom-out animation
 * resource; it changes a view, so it runs on the main thread.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

/**
 * 第一个logo出现的效果
 */
final class ZoomOutFirstLogo implements Runnable {
    final MatteAnimationActivity activity;
    
    ZoomOutFirstLogo(MatteAnimationActivity matteanimationactivity) {
        activity = matteanimationactivity;
    }
    
    @Override
    public final void run() {
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.animation_zoom_out);
        // 200 ms overrides the resource's own duration, so this step plays quickly.
        animation.setDuration(200L);
        activity.purpleCircle.setAnimation(animation);
        activity.purpleCircle.setVisibility(View.VISIBLE);
    }
}
