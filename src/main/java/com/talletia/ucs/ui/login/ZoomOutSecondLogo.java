/*
 * Runnable that pops in MatteAnimationActivity's green circle using the zoom-out animation
 * resource; it changes a view, so it runs on the main thread.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class ZoomOutSecondLogo implements Runnable {
    
    final MatteAnimationActivity activity;
    
    ZoomOutSecondLogo(MatteAnimationActivity matteanimationactivity) {
        activity = matteanimationactivity;
    }
    
    @Override
    public final void run() {
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.animation_zoom_out);
        // A 200 ms duration replaces the one from the resource.
        animation.setDuration(200L);
        activity.greenCircle.setAnimation(animation);
        activity.greenCircle.setVisibility(View.VISIBLE);
    }
}
