/*
 * Runnable that reveals MatteAnimationActivity's subtitle with the fade-in animation resource; it
 * changes views, so it has to run on the main thread.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvivio.tv.R;

final class FadeInLogo implements Runnable {
    final MatteAnimationActivity activity;
    
    FadeInLogo(MatteAnimationActivity matteanimationactivity) {
        activity = matteanimationactivity;
    }
    
    @Override
    public final void run() {
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.animation_fade_in);
        // The animation is attached before the view becomes visible, so the subtitle shows up with
        // the fade applied.
        activity.subtitle.setAnimation(animation);
        activity.subtitle.setVisibility(View.VISIBLE);
    }
}
